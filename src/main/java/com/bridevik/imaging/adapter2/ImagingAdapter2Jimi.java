/*
 * Adapts the Jimi library to ImagingAdapter2: files and streams are decoded through Jimi raster
 * images, scaled with an AWT AreaAveragingScaleFilter sized by fitInDimensions, and JPEG and TIFF
 * are written with Jimi.putImage. The decoders choose a MIME type from the file extension, or let
 * Jimi detect the format when the extension is unknown. Decoded BufferedImages have their color
 * space relabeled from an ICC profile that ImageParsing reads from the file or from the raw bytes.
 * getFiletypes is left to the platform subclasses that factoryMethod returns.
 */
package com.bridevik.imaging.adapter2;

import com.dordefen.shared.porting.PortingLite;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.imaging.ImageUtils2;
import com.bridevik.imaging.ImagingAdapter2;
import com.bridevik.imaging.TIFFWriter;
import com.bridevik.imaging.macstubs.MacImagingAdapter2Jimi;
import com.bridevik.imaging.winstubs.WindowsImagingAdapter2Jimi;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.raster.JimiRasterImage;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.color.ICC_Profile;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.sanselan.image.ImageParsing;

public abstract class ImagingAdapter2Jimi extends ImagingAdapter2 implements TIFFWriter {
	//	===============================================================
	//	===== Static Variables
	//	===============================================================
	private static final Toolkit toolkit = Toolkit.getDefaultToolkit();
	private static final boolean useMethod1 = false;

	//	===============================================================
	//	===== Static	=====	Constructor Methods	=======
	//	===============================================================
	public static ImagingAdapter2Jimi factoryMethod() {
		if(PortingLite.getPlatform()==PortingLite.kWindows) {
			return new WindowsImagingAdapter2Jimi();
		} else if(PortingLite.getPlatform()==PortingLite.kMac) {
			return new MacImagingAdapter2Jimi();
		}
		return null;
	}
	//	===============================================================
	//	===== Abstract Methods =======
	//	===============================================================
	protected abstract String[] getFiletypes();
	
	//	===============================================================
	//	===== SubClass Methods
	//	===============================================================
	public String getName() { return "Jimi"; }

	/**
	 * Only the first entry is decoded from source; each later entry rescales the image kept from
	 * the previous one. An entry whose image is null is skipped without error, and true is
	 * returned whenever nothing threw.
	 */
	public boolean createJPEGThumbnail(File source, File[] dsts, Dimension[] ds, int jpeg_quality) throws Exception {
		sortOutputInfoInDecreasingOrder(dsts, ds);
		int count = Math.min(dsts.length, ds.length);
		BufferedImage bi = null;
		for(int i=0; i<count; i++) {
			Dimension d = ds[i];
			if(bi==null) {
				bi = getBufferedImage(source, d); // should set scale
			} else {
				BufferedImage scaled = scaleBufferedImage(bi, d);
				bi.flush();
				bi = scaled;
			} if(bi==null) {
				// ?, break, continue, throw Exception
			} else {
				File dst = dsts[i];
				// Jimi picks the encoder from the MIME type and writes straight to the destination
				// path.
				Jimi.putImage("image/jpeg", bi, dst.getPath());
			}
		}
		if(bi!=null) bi.flush();
		bi = null;
		reclaimMemory();
		return true;	// it worked if it didn't toss!
	}

	public boolean createJPEGThumbnail(File src, File dst, Dimension d, int jpeg_quality) throws Exception {
		// Wraps the single target in one-element arrays so the multi-output method does the work.
		File[] dsts = {dst};
		Dimension[] ds = {d};
		createJPEGThumbnail(src, dsts, ds, jpeg_quality);
		return true;	// it worked if it didn't toss!
	}

	public byte[] writeImageToTIFF(BufferedImage src) throws Exception {
		byte[] result = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes the whole image as TIFF into memory and returns those bytes.
		Jimi.putImage("image/tiff", src, baos);
		result = baos.toByteArray();
		baos.close();
		reclaimMemory();
		return result;
	}
	
	public byte[] createThumbnailAsJPEGByteArray(File src, Dimension d, int jpeg_quality) throws Exception {
		byte[] result = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// writeJPEG decodes src, scales it to d and encodes JPEG into the in-memory buffer.
		writeJPEG(src, baos, d, jpeg_quality);
		result = baos.toByteArray();
		baos.close();
		reclaimMemory();
		return result;
	}

	private final String getImageType(File file) {
		return getImageType(file.getName());
	}
	/**
	 * Lower-cases the extension and maps known aliases to a Jimi MIME type, e.g. "TIF" becomes
	 * "tif" and then "image/tiff"; an unknown extension gives null so the callers let Jimi detect
	 * the format itself.
	 */
	private final String getImageType(String filename) {
		String extension = getExtension(filename).toLowerCase();
		if(extension.compareTo("jpeg")==0 || extension.compareTo("jpg")==0) {
			return "image/jpg";
		} else if(extension.compareTo("tiff")==0 || extension.compareTo("tif")==0) {
			return "image/tiff";
		} else if(extension.compareTo("tga")==0 || extension.compareTo("targa")==0) {
			return "image/targa";
		} else if(extension.compareTo("pct")==0 || extension.compareTo("pict")==0) {
			return "image/pict";
		} else if(extension.compareTo("bmp")==0) {
			return "image/bmp";
		} else if(extension.compareTo("ico")==0) {
			return "image/ico";
		} else if(extension.compareTo("pcx")==0) {
			return "image/pcx";
		} else {
			return null;
		}
	}

	private final ImageProducer getImageProducer(File file, InputStream is) {
		return getImageProducer(file.getName(), is);
	}
	private final ImageProducer getImageProducer(String filename, InputStream is) {
		String type = getImageType(filename);
		if(type != null) {
			return Jimi.getImageProducer(is, type);
		} else {
			return Jimi.getImageProducer(is);
		}
	}

	private final JimiRasterImage getRasterImage(String filename, InputStream is) throws Exception {
		String type = getImageType(filename);
		if(type != null) {
			return Jimi.getRasterImage(is, type);
		} else {
			return Jimi.getRasterImage(is);
		}
	}

	private final void writeJPEG(File src, OutputStream dst, Dimension d, 
			int jpeg_quality) throws Exception
	{
		write(src, dst, d, "image/jpeg");
	}
	/**
	 * Shared decode, scale and encode step: the producer is rendered to a BufferedImage, scaled
	 * through the base class, then encoded in the given MIME type into dst. The input stream is
	 * closed on success and on failure, and the exception is rethrown; dst stays open for the
	 * caller.
	 */
	private final void write(File src, OutputStream dst, Dimension d, 
			String format_mimetype) throws Exception
	{
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(src);
			ImageProducer ip = getImageProducer(src, fis);
			//	TODO: take jpeg_quality into account
			BufferedImage result = ImageUtils2.createBufferedImage(ip);
            //	It is very questionable to scale a downsized image.
            BufferedImage scaled = scaleBufferedImage(result, d);
            result.flush();
            result = scaled;
			Jimi.putImage(format_mimetype, result, dst);
			result.flush();
			fis.close();
		} catch(Exception e) {
			try { if(fis!=null) fis.close(); } catch(Exception e2) { ; }
			throw e;
		}
		reclaimMemory();
	}

	/**
	 * Builds a Jimi raster image only to read its width and height; on failure the file stream is
	 * closed and the exception rethrown.
	 */
	public final Dimension getImageSize(File f) throws Exception {
		Dimension result = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			BufferedInputStream bis = new BufferedInputStream(fis);
			JimiRasterImage jri = getRasterImage(f.getName(), bis);
			result = new Dimension(jri.getWidth(), jri.getHeight());
			bis.close();
			fis.close();
			reclaimMemory();
		} catch(Exception e) {
			try { fis.close(); } catch(Exception e2) { ; }
			throw e;
		}
		return result;
	}

	public BufferedImage getBufferedImage(File f, Dimension d) throws Exception {
		BufferedImage result = null;
		FileInputStream fis = null;
		// The file is opened before the try, so a missing file throws straight to the caller with
		// nothing to close.
		fis = new FileInputStream(f);
		try {
			BufferedInputStream bis = new BufferedInputStream(fis);
			JimiRasterImage jri = getRasterImage(f.getName(), bis);
			//          d = (dst scale, dst baseline) must collapse to scale only  <-- in a controlling scale method only!
			Dimension size = new Dimension(jri.getWidth(), jri.getHeight());
			// fitInDimensions gives the target size for d; a null result adds no filter, and the
			// image is built at its full decoded size.
			size = fitInDimensions(size, d);
			ImageProducer ip = jri.getImageProducer();
			if(size!=null) {
				// Area averaging resamples as pixels stream out of the producer, so the full-size
				// image is not built as a BufferedImage first.
				AreaAveragingScaleFilter resize = new AreaAveragingScaleFilter(size.width, size.height);
				ip = new FilteredImageSource(ip, resize);
			}
			result = ImageUtils2.createBufferedImage(ip);
			bis.close();
			fis.close();
            result.flush();
			reclaimMemory();
			
			// relabel the color space from the file's color profile
			result = (new ImageParsing()).relabelColorSpace(result, f);

			return result;
		} catch (Exception e) {
			try { fis.close(); } catch(Exception e2) { ; }
			throw e;
		}
	}

    public final BufferedImage getBufferedImage(InputStream is, String filename, Dimension d) throws Exception {
        return getBufferedImage((new FileIO()).getBytes(is), filename, d);
    }

    public final BufferedImage getBufferedImage(byte[] bytes, String filename, Dimension d) throws Exception {
        // The profile is read from the bytes first, then a fresh stream over the same bytes is
        // decoded, so the buffer is parsed twice.
        ICC_Profile icc_profile = (new ImageParsing()).getICCProfileSimple(bytes);
        return getBufferedImage(new ByteArrayInputStream(bytes), filename, d, icc_profile);
    }
    
    /**
     * filename, not the file's own name, decides the Jimi format, so a file whose name has no
     * useful extension can still be typed. The finally block closes the stream on every exit.
     */
    public final BufferedImage getBufferedImage(File file, String filename, Dimension d) throws Exception {
        ICC_Profile icc_profile = (new ImageParsing()).getICCProfileSimple(file);
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            return getBufferedImage(is, filename, d, icc_profile);
        } finally {
            try { if(is!=null) is.close(); } catch(Exception e) { Debug.debug(e); }
        }
    }
    private final BufferedImage getBufferedImage(InputStream is, String filename, Dimension d, ICC_Profile icc_profile) throws Exception {
        BufferedImage result = null;
        is = new BufferedInputStream(is);
        JimiRasterImage jri = getRasterImage(filename, is);

        //          d = (dst scale, dst baseline) must collapse to scale only  <-- in a controlling scale method only!
        Dimension size = new Dimension(jri.getWidth(), jri.getHeight());
        size = fitInDimensions(size, d);
        ImageProducer ip = jri.getImageProducer();
        if(size!=null) {
            AreaAveragingScaleFilter resize = new AreaAveragingScaleFilter(size.width, size.height);
            ip = new FilteredImageSource(ip, resize);
        }
        result = ImageUtils2.createBufferedImage(ip);
        is.close();
        result.flush();
        reclaimMemory();

        // relabel the color space from the given color profile
        result = (new ImageParsing()).relabelColorSpace(result, icc_profile);

        return result;
	}
	
	/**
	 * Same decode and scale as getBufferedImage(File, Dimension), but the producer goes to the AWT
	 * toolkit, so the result is a plain Image with no ICC relabeling.
	 */
	public Image getImage(File f, Dimension d) throws Exception {
		Image result = null;
		FileInputStream fis = null;
		fis = new FileInputStream(f);
		try {
			BufferedInputStream bis = new BufferedInputStream(fis);
			JimiRasterImage jri = getRasterImage(f.getName(), bis);
			
			//          d = (dst scale, dst baseline) must collapse to scale only  <-- in a controlling scale method only!
			//          creating a set of a dst scale for a dst baseline is overkill and unnecessary.
			Dimension size = new Dimension(jri.getWidth(), jri.getHeight());
			size = fitInDimensions(size, d);
			ImageProducer ip = jri.getImageProducer();
			if(size!=null) {
				AreaAveragingScaleFilter resize = new AreaAveragingScaleFilter(size.width, size.height);
				ip = new FilteredImageSource(ip, resize);
			}
			result = toolkit.createImage(ip);
			bis.close();
			fis.close();
			result.flush();
			reclaimMemory();
		} catch (Exception e) {
			try { fis.close(); } catch(Exception e2) { ; }
			throw e;
		}
		return result;
	}
}
