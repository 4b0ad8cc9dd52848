/*
 * Decodes images through javax.imageio and writes them back out as JPEG or PNG, giving an imaging
 * adapter its thumbnails, image sizes and decoded images. Reading goes through ImageioImageReader
 * wrappers, which borrow readers from a shared cache and must be disposed so the reader goes back
 * to it. A file is read by checking it for CMYK first, then decoding through the ImageInputStream
 * overload, which picks an sRGB destination type when one is offered and then scales to the
 * requested size. If that fails, a raster-only reader is tried, and an OutOfMemoryError gets one
 * retry after memory is freed. The thumbnail methods decode first and then hand the image to
 * writeImageToJPEG.
 */
package com.bridevik.imaging.adapter2;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.porting.PortingLite;
import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.ImageUtils3;
import com.bridevik.imaging.Imaging;
import com.bridevik.imaging.ImagingAdapter2;
import com.bridevik.imaging.JPEGWriter;
import com.bridevik.imaging.PNGWriter;
import com.bridevik.imaging.macstubs.MacImagingAdapter2ImageIO;
import com.bridevik.imaging.winstubs.WindowsImagingAdapter2ImageIO;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JPanel;

public abstract class ImagingAdapter2ImageIO extends ImagingAdapter2 implements JPEGWriter, PNGWriter {
	
	/**
	 * Chooses the subclass from PortingLite.getPlatform(): 2 gives the Windows one, 1 the Mac one,
	 * and any other value returns null, so callers must handle null.
	 */
	public static ImagingAdapter2ImageIO factoryMethod() {
		if (PortingLite.getPlatform() == 2) {
			return new WindowsImagingAdapter2ImageIO();
		}
		else if (PortingLite.getPlatform() == 1) {
			return new MacImagingAdapter2ImageIO();
		}
		else {
			return null;
		}
	}
		
	@Override
	public String getName() {
		return "ImageIO";
	}
	
	protected final int getMemoryFlushFrequency() {
		return 3;
	}
	
	@Override
	public final boolean createJPEGThumbnail(File filename, File dst, Dimension d, int quality) throws Exception {
		System.out.println("ImageIO.createJPEGThumbnail: " + filename.getPath());
		BufferedImage src = null;
		src = getBufferedImage(filename, d);
		if (src == null) {
			throw new Exception("bad format");
		} else {
			FileOutputStream stream = null;
			try {
				stream = new FileOutputStream(dst);
				writeImageToJPEG(src, stream, quality);
			}
			catch (Exception e) {
				// Rethrowing here still lets the finally block flush and close the file and flush
				// the decoded image before the error reaches the caller.
				throw e;
			}
			finally {
				try { 
					if (stream != null) {
						stream.flush();
						stream.close();
					}
				} catch (Exception e2) {
					Debug.debug("ImagingAdapter2ImageIO.createJPEGThumbnail: failed to close stream: " + e2.getMessage());
				}
				// src cannot be null here, because the null case threw before the try.
				src.flush();
			}
		}
		
		reclaimMemory();

		return true;
	}
	
	@Override
	public final boolean createJPEGThumbnail(File src_filename, File[] dst_filenames, Dimension[] max_dimensions, int jpeg_quality) throws Exception {
		Debug.debug("ImageIO.createJPEGThumbnail[]: " + src_filename.getPath());
		// Only the first pass reads the file; each later pass scales the previous pass's image, so
		// the pairs must run largest first for smaller thumbnails to come from a larger image,
		// e.g. decode at 800, then 800 to 200, then 200 to 100.
		sortOutputInfoInDecreasingOrder(dst_filenames, max_dimensions);
		// Arrays of different lengths are cut to the shorter, e.g. three files and two dimensions
		// write only two thumbnails.
		int count = Math.min(dst_filenames.length, max_dimensions.length);
		BufferedImage scaled;
		BufferedImage bi = null;
		for (int i = 0; i < count; i++) {
			File dst = dst_filenames[i];
			Dimension d = max_dimensions[i];
			if (bi == null) { // first time
				bi = getBufferedImage(src_filename, d);
			}
			else {
				// The old image is flushed after scaling because only the scaled copy feeds the
				// next pass.
				scaled = Imaging.scaleImage(bi, d);
				bi.flush();
				bi = scaled;
			}
			if (bi == null) {
				throw new Exception("bad format");
			} else {
				FileOutputStream stream = null;
				try {
					stream = new FileOutputStream(dst);
					writeImageToJPEG(bi, stream, jpeg_quality);
					// The stream is closed here on success; on failure the catch closes it before
					// rethrowing.
					stream.close();
					bi.flush();
				}
				catch (Exception e) {
					System.out.println("ImageIO.createJPEGThumbnail[]: exception.");
					try {
						if (stream != null) stream.close();
					}
					catch (Exception e2) {}
					throw e;
				}
			}
		}
		bi.flush();
		Debug.debug("ImageIO.createJPEGThumbnail[]: success.");
		
		reclaimMemory();

		return true;
	}
    
    @Override
    public final byte[] createThumbnailAsJPEGByteArray(final File src, final Dimension d, final int quality) throws Exception {
        byte[] result = null;
        final BufferedImage bi = getBufferedImage(src, d);
        
        if (bi == null) {
            return null;
        }
        
        final ByteArrayOutputStream stream = new ByteArrayOutputStream(4096);
		writeImageToJPEG(bi, stream, quality);
		result = stream.toByteArray();
        stream.close();

		reclaimMemory();

	    return result;
    }

	/**
	 * Keeps the first writer the ImageIO registry lists for this type and format and disposes
	 * every other one it yields; returns null when none match.
	 */
	private ImageWriter getBestWriter(ImageTypeSpecifier imageType, String type) throws Exception {
		Iterator writers = ImageIO.getImageWriters(imageType, type);

		ImageWriter result = null;
		int i = 0;
		while (writers.hasNext()) {
			ImageWriter writer = (ImageWriter) writers.next();
			if (result == null) {
				result = writer;
			} else {
				writer.dispose();
			}
			i++;
		}
		return result;
	}
    
	public void writeImageToJPEG(BufferedImage src, OutputStream output, int quality) throws Exception {
		
		// JPEG has no alpha channel, so images with alpha are first converted with
		// ImageUtils3.discardAlphaChannel; only the local reference changes, not the caller's
		// image.
		if (src.getColorModel().hasAlpha()) {
			src = ImageUtils3.discardAlphaChannel(src);
		}
		
        ImageWriter imageWriter = null;
        ImageOutputStream ios = null;
		try {
			// Clamps quality to 0..100 and maps it to ImageIO's 0.0..1.0 scale, e.g. 85 gives
			// 0.85, 150 gives 1.0 and -5 gives 0.0.
			float compressionQuality = ((float) Math.max(0, Math.min(100, quality))) / 100;

			Iterator iterator = ImageIO.getImageWritersByFormatName( "jpeg" );
			imageWriter = (ImageWriter) iterator.next();
			ImageWriteParam p = imageWriter.getDefaultWriteParam();
			// setCompressionQuality throws IllegalStateException unless the mode is MODE_EXPLICIT,
			// so this call must come first.
			p.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionQuality(compressionQuality);
			
			ios = ImageIO.createImageOutputStream(output);
			imageWriter.setOutput(ios);
			imageWriter.write(null, new IIOImage(src, null, null), p);
			
	        ios.flush();
	        output.flush();
		}
		finally {
			// Disposes the writer and closes the ImageOutputStream on every path; the thumbnail
			// methods close their own OutputStream afterwards.
			if (imageWriter != null) imageWriter.dispose();
			if (ios != null) ios.close();
			reclaimMemory();
		}
	}
	
	public void writeImageToPNG(BufferedImage src, OutputStream output) throws IOException {
		ImageioImageReader aReader = null;
		ImageWriter imageWriter = null;
		ImageOutputStream ios = null;
		try {
			// A PNG reader is borrowed only so that ImageIO.getImageWriter can find the writer
			// that matches it; it goes back to the reader cache in the finally block.
			aReader = getReaderBySuffix("png");
			imageWriter = ImageIO.getImageWriter(aReader.getReader());

			ios = ImageIO.createImageOutputStream(output);
			imageWriter.setOutput(ios);

			ImageWriteParam wparam = imageWriter.getDefaultWriteParam();
			imageWriter.write(null, new IIOImage(src, null, null), wparam);
			ios.flush();
		} finally {
			if (imageWriter != null) imageWriter.dispose();
			if (aReader != null) aReader.dispose();
			try {
				if (ios != null) {
					ios.close();
				}
			} catch (Exception e) {
			}
		}

		reclaimMemory();
	}
    
	/**
	 * These helpers differ only in the flags given to ImageioImageReader: native (third argument),
	 * plain, or raster-only (second argument); none asks for CMYK.
	 */
	private final static  ImageioImageReader getNativeReaderBySuffix(final String suffix) {
		return new ImageioImageReader(suffix, false, true, false);
	}
	
	private final static  ImageioImageReader getReaderBySuffix(final String suffix) {
		return new ImageioImageReader(suffix, false, false, false);
	}
	
	private final static ImageioImageReader getReader(File f) {
		return getReader(f.getName());
	}

	private static ImageioImageReader getReader(ImageInputStream is, String suffix, boolean cmyk) throws Exception {
		return new ImageioImageReader(is, suffix, cmyk);
	}

	private final static ImageioImageReader getReader(final String filename) {
		return getReaderBySuffix(getExtension(filename));
	}

	private final static ImageioImageReader getRasterReader(final String filename) {
		return new ImageioImageReader(getExtension(filename), true, false, false);
	}

	/**
	 * get image size without reading the image
	 * note is up to the caller to close the InputStream
	 */
	@Override
	public final Dimension getImageSize(final InputStream in, final String name) throws Exception {
		Dimension result = null;
		final String      extension = getExtension(name);
		final ImageioImageReader reader    = getNativeReaderBySuffix(extension);

		// When no reader matches the extension, this returns null rather than throwing.
		if (reader.getReader() == null) {
			return null;
		}

		try {
			reader.setInput(in);
			int w = reader.getReader().getWidth(0);
			int h = reader.getReader().getHeight(0);
			result = new Dimension(w, h);
		} finally {
			reader.dispose();
		}

		reclaimMemory();
		return result;
	}
	
	/**
	 * get a buffered image from a file, subsampled towards the requested size
	 */
	public static final BufferedImage getBufferedImageFast(final File file, Dimension d) throws Exception {
		BufferedImage result = null;
		ImageioImageReader reader = null;
		
		try {
			String fileName = file.getName().toLowerCase();
			// TIFF files skip the sRGB search and decode with the reader's default type.
			boolean tiff    = fileName.endsWith(".tif") || fileName.endsWith(".tiff");
			reader = getReader(file);
			reader.setInput(file);

			ImageReadParam param = reader.getReader().getDefaultReadParam();
			ImageTypeSpecifier typeToUse = null;
			
			if (!tiff) {
				Iterator i = reader.getReader().getImageTypes(0);

				// The loop does not stop at the first match, so the last sRGB type listed is the
				// one used.
				while (i.hasNext()) {
					ImageTypeSpecifier type = (ImageTypeSpecifier) i.next();
	
					if (type.getColorModel().getColorSpace().isCS_sRGB()) {
						typeToUse = type;
					}
				}
			}
			
			if (typeToUse != null) {
				param.setDestinationType(typeToUse);
			}

			int imgHeight   = reader.getReader().getHeight(0);
			int imgWidth    = reader.getReader().getWidth(0);
			int imageMax    = Math.max(imgHeight, imgWidth);
			int readMax     = Math.max(d.width, d.height);
			// The factor is the longest image side divided by the longest requested side, rounded
			// down, e.g. 4000x3000 into 700x525 gives 5.71, so 5, and the result is 800x600, which
			// is still larger than requested; a factor of 1 or less reads full size.
			int subSample   = (int) ((float) imageMax / readMax);
			
			// subsample if possible
			if (subSample > 1) {
				param.setSourceSubsampling(subSample, subSample, 0, 0);
			}
			
			result = reader.getReader().read(0, param);
		} finally {
			if (reader != null) {
				reader.dispose();
			}
		}
		
		return result;
	}
	
	
	@Override
	public Image getImage(File f, Dimension d) throws Exception {
		return getBufferedImage(f, d);
	}

	
	public static BufferedImage LoadImageFromBuffer(byte[] buf, String ext) throws Exception {
		javax.imageio.stream.ImageInputStream is = ImageIO.createImageInputStream(new ByteArrayInputStream(buf));
		// ext takes the place of a filename and is used only to look up the reader; no target size
		// is passed.
		return getBufferedImage(is, ext, null);
	}
	
	public static BufferedImage LoadTIFFFromBuffer(byte[] buf) throws Exception {
		return LoadImageFromBuffer(buf, "tiff");
	}

	@Override
	public BufferedImage getBufferedImage(InputStream is, String filename, Dimension d) throws Exception {
		javax.imageio.stream.ImageInputStream imgis = ImageIO.createImageInputStream(is);
		return getBufferedImage(imgis, filename, d);
	}

	private static void waitForLoading(BufferedImage image) throws Exception {
		MediaTracker mediatracker = new MediaTracker(new JPanel());
		mediatracker.addImage(image, 0);
		
		// Waits at most 15000 ms for the image; if it is still loading after that, no exception is
		// thrown unless the tracker reports an error.
		mediatracker.waitForID(0, 15000);

		if (mediatracker.isErrorID(0)) {
			throw new Exception("Error loading image file");
		}
	}
	
	public static BufferedImage getBufferedImage(ImageInputStream is, String filename, Dimension d) throws Exception {
		return getBufferedImage(is, filename, d, false);
	}
	
	/**
	 * Returns two entries: index 0 holds the last sRGB type listed, or null if there is none, and
	 * index 1 holds the first type listed, used as the fallback.
	 */
	private static ImageTypeSpecifier[] chooseRedaerType(ImageReader reader, ImageInputStream is) throws Exception {
		reader.setInput(is);
		Iterator i = reader.getImageTypes(0);
		ImageTypeSpecifier typeToUse = null;
		ImageTypeSpecifier defaultType = null;
		while (i.hasNext()) {
            ImageTypeSpecifier type = (ImageTypeSpecifier) i.next();
            defaultType = (defaultType == null) ? type : defaultType;
            if (type.getColorModel().getColorSpace().isCS_sRGB()) {
                typeToUse = type;
            }
		}
		ImageTypeSpecifier[] result = {typeToUse, defaultType};
		return result;
	}

	public static BufferedImage getBufferedImage(ImageInputStream is, String filename, Dimension d, boolean cmyk) throws Exception {
        BufferedImage result = null;
        is.mark();
		ImageioImageReader          reader = null;
		ImageReadParam              param  = null;
		ImageTypeSpecifier[] types    = null;
		BufferedImage bi;
		try {
			// The reader is found from the filename's extension, and the cmyk flag makes
			// ImageioImageReader look for a CMYK JPEG reader.
			reader = getReader(is, getExtension(filename), cmyk); 

            reader.setInput(is);
			param = reader.getReader().getDefaultReadParam();
			
			types = chooseRedaerType(reader.getReader(), is);
			ImageTypeSpecifier typeToUse = types[0];
			
			if (typeToUse != null) {
				param.setDestinationType(typeToUse);
			}
			bi = reader.getReader().read(0, param);
		} catch (Exception e) {
			if (reader == null || types == null) {
				throw e;
			}
			param.setDestinationType(types[1]); //use the default type
			bi = reader.getReader().read(0, param);
        } finally {
			if (reader != null) {
				reader.dispose();
			}
		}
		// Scaling runs after the reader has been disposed, so only the decoded image is held here.
		result = scaleBufferedImage(bi, d); // scale to the requested size
		return result;
	}

	@Override
	public BufferedImage getBufferedImage(File file, Dimension d) throws Exception {
		BufferedImage result = null;
		boolean cmyk = false;
		BufferedImage bi = null;
		ImageInputStream stream = null;
		ImageInputStream input = null;
		ImageioImageReader reader = null;

		try {
			// CMYK detection runs before ImageIO so that the stream overload can choose a
			// CMYK-capable reader.
			cmyk = ImagingAdapter2Sanselan.isCMYKImage(file);
			stream = ImageIO.createImageInputStream(file);
			result = getBufferedImage(stream, file.getName(), d, cmyk);
			stream = null;
        } catch (Exception e) {
			stream = null;
			reader = getRasterReader(file.getName());
			// If no raster reader exists, the original exception is rethrown.
			if (reader.getReader() == null) {
				throw e;
			}

            // fall back to reading the raster directly
            reader.setInput(file);
            java.awt.image.Raster raster = reader.getReader().readRaster(0, null);
            int bands = raster.getNumBands();

            // Three bands map to TYPE_INT_RGB and any other band count maps to TYPE_INT_ARGB.
            bi = new BufferedImage(raster.getWidth(), raster.getHeight(), (bands == 3) ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
            bi.getRaster().setRect(raster);
            result = bi;
        } catch (OutOfMemoryError e) {
            Debug.debug("Image IO getBufferedImage OOM:" + e.getMessage());
            Debug.debug("File: " + file.getPath());
            Debug.debug("File Size: " + Imaging.getImageSize(file));

            Debug.TempMemoryStatus2("Image IO getBufferedImage OOM (memory report):");

            try {
            	if (stream != null) {
            		stream.close();
            		stream = null;
            	}
            } catch (Throwable ioe) {
            }
			
			try {
	            if (input != null) {
	            	input.close();
	            	input = null;
            	}
			}
			catch(Throwable ioe) {
				Debug.debug("IOException caught (2): " + ioe.getMessage());
			}
			
            if (reader != null) {
                reader.dispose();
            }
            
            bi = null;
            
            MemoryManager.cleanSomeMemory();
			Debug.TempMemoryStatus2("Image IO getBufferedImage OOM:");
			Debug.brief_pause();
            
			stream = ImageIO.createImageInputStream(file);
            result = getBufferedImage(stream, file.getName(), d, cmyk);
        } finally {
			// This also covers a reader left over from the raster fallback;
			// ImageioImageReader.dispose clears its reference, so a second call does nothing.
			if (reader != null) {
				reader.dispose();
			}
		}

		reclaimMemory();

		return result;
	}
    
    @Override
    public final BufferedImage getBufferedImage(final byte[] bytes, final String filename, Dimension d) throws Exception {
    	javax.imageio.stream.ImageInputStream is = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes));
		BufferedImage result = getBufferedImage(is, getExtension(filename), d);
		reclaimMemory();
		return result;
	}
}
