/*
 * Decodes image files and byte buffers with javax.imageio, scales them through the ImagingAdapter2
 * base, and encodes JPEG and PNG output. File and stream inputs are read fully into bytes and
 * funnel into getBufferedImage(byte[], ...), which picks a reader from the file extension, applies
 * the ImageParsing correction, then scales. The thumbnail methods decode through that path and
 * write with writeImageToJPEG, which chooses a writer, clamps quality and disposes the writer and
 * its image stream. Most paths call reclaimMemory from the base class before returning.
 */
package com.bridevik.imaging.adapter2;

import com.dordefen.shared.porting.PortingLite;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.imaging.ImageUtils3;
import com.bridevik.imaging.Imaging;
import com.bridevik.imaging.ImagingAdapter2;
import com.bridevik.imaging.JPEGWriter;
import com.bridevik.imaging.PNGWriter;
import com.bridevik.imaging.macstubs.MacImagingAdapter2ImageIO;
import com.bridevik.imaging.winstubs.WindowsImagingAdapter2ImageIO;

import java.awt.Dimension;
import java.awt.Image;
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
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.sanselan.image.ImageParsing;

public abstract class ImagingAdapter2ImageIO extends ImagingAdapter2 implements JPEGWriter, PNGWriter {
	//	===============================================================
	//	===== Static	=====	Constructor Methods	=======
	//	===============================================================
	public static ImagingAdapter2ImageIO factoryMethod() {
		if(PortingLite.getPlatform()==2) {
			return new WindowsImagingAdapter2ImageIO();
		} else if(PortingLite.getPlatform()==1) {
			return new MacImagingAdapter2ImageIO();
		}
		return null;
	}

	//	===============================================================
	//	===== SubClass Methods
	//	===============================================================
	public String getName() {
		return "ImageIO";
	}
	protected final int getMemoryFlushFrequency() {
		return 3;
	}

	/**
	 * Decodes and scales the source to d in one pass, then streams JPEG into dst; on failure the
	 * file stream is closed before the exception is rethrown.
	 */
	public final boolean createJPEGThumbnail(File filename, File dst, Dimension d, int quality) throws Exception {
		System.out.println("ImageIO.createJPEGThumbnail: "+filename.getPath());
		BufferedImage src = getBufferedImage(filename, d);
		// A null image here means no ImageIO reader matched the source file's extension.
		if(src==null) throw new Exception("bad format");
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(dst);
			writeImageToJPEG(src, stream, quality);
			stream.close();
			src.flush();
		} catch(Exception e) {
			try { if(stream!=null) stream.close(); } catch(Exception e2) { ; }
			throw e;
		}
		reclaimMemory();
		return true;
	}
	
	public final boolean createJPEGThumbnail(File src_filename, File[] dst_filenames, Dimension[] max_dimensions, int jpeg_quality) throws Exception {
		com.dordefen.shared.util.Debug.debug("ImageIO.createJPEGThumbnail[]: "+src_filename.getPath());
		// The caller's arrays are reordered in place. Only the first pass decodes the file; each
		// later output is scaled from the image made for the previous one rather than read from
		// disk again.
		sortOutputInfoInDecreasingOrder(dst_filenames, max_dimensions);
		// Extra entries in the longer array are ignored, e.g. 3 destinations with 2 dimensions
		// write only 2 files.
		int count = Math.min(dst_filenames.length, max_dimensions.length);
		BufferedImage bi = null;
		for(int i=0; i<count; i++) {
			File dst = dst_filenames[i];
			Dimension d = max_dimensions[i];
			if(bi==null) {
				bi = getBufferedImage(src_filename, d);
			} else {
				// The previous image is flushed as soon as its scaled copy exists, so one image is
				// carried from step to step.
				BufferedImage scaled = Imaging.scaleImage(bi, d);
				bi.flush();
				bi = scaled;
			} if(bi==null) throw new Exception("bad format");
			FileOutputStream stream = null;
			try {
				stream = new FileOutputStream(dst);
				writeImageToJPEG(bi, stream, jpeg_quality);
				stream.close();
				bi.flush();
			} catch(Exception e) {
				System.out.println("ImageIO.createJPEGThumbnail[]: exception.");
				try { if(stream!=null) stream.close(); } catch(Exception e2) { ; }
				throw e;
			}
		} bi.flush();
		com.dordefen.shared.util.Debug.debug("ImageIO.createJPEGThumbnail[]: success.");
		reclaimMemory();
		return true;
	}

	public final byte[] createThumbnailAsJPEGByteArray(File src, Dimension d, int quality) throws Exception {
		byte[] result = null;
		BufferedImage bi;
		// Returns null rather than throwing when no reader matches the extension; 4096 is only the
		// starting buffer size and it grows as needed.
		if((bi=getBufferedImage(src, d))==null) return null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream(4096);
		writeImageToJPEG(bi, stream, quality);
		result = stream.toByteArray();
		stream.close();
		reclaimMemory();
		return result;
	}

	/**
	 * Keeps the first writer ImageIO offers for this image type and format and disposes every
	 * other one, so the caller only has to dispose the returned writer; returns null when none
	 * match.
	 */
	private ImageWriter getBestWriter(ImageTypeSpecifier imageType, String type) throws Exception {
		Iterator writers = ImageIO.getImageWriters(imageType, type);
		ImageWriter result = null;
		// prefer only 1 writer
		int i=0;
		while(writers.hasNext()) {
			ImageWriter writer = (ImageWriter)writers.next();
			if(result==null) {
				result = writer;
			} else { // well if we have extras, just ignore them...
				writer.dispose();
			} i++;
		}
		return result;
	}
	
	public void writeImageToJPEG(BufferedImage src, OutputStream output, int quality) throws Exception {
		// JPEG carries no alpha, so an image with an alpha channel is replaced by an alpha-free
		// copy first, and the type specifier below is taken from that copy.
		if(src.getColorModel().hasAlpha()) src = ImageUtils3.discardAlphaChannel(src);
		ImageTypeSpecifier imageType = ImageTypeSpecifier.createFromRenderedImage(src);
		ImageWriter imageWriter = getBestWriter(imageType, "jpeg");
		ImageOutputStream ios = ImageIO.createImageOutputStream(output);
		imageWriter.setOutput(ios);
		JPEGImageWriteParam wparam = new JPEGImageWriteParam(java.util.Locale.getDefault());
		// Explicit mode must be set before setCompressionQuality; ImageIO rejects a quality
		// setting in the other modes.
		wparam.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
		// Quality is clamped to 0..100 and mapped onto ImageIO's 0.0..1.0 scale: 85 becomes 0.85f,
		// 150 becomes 1.0f, -5 becomes 0.0f.
		quality = Math.max(0, Math.min(100, quality));
		wparam.setCompressionQuality((float)(float)((float)quality/100.00));
		wparam.setDestinationType(imageType);
		imageWriter.write(null, new IIOImage(src,null,null), wparam);
		// Flushing before dispose and close pushes buffered bytes into output; output itself stays
		// open and belongs to the caller.
		ios.flush();
		imageWriter.dispose();
		ios.close();
		reclaimMemory();
	}

	public void writeImageToPNG(BufferedImage src, OutputStream output) throws IOException {
		// The PNG writer is found through the first reader registered for the png suffix and its
		// paired writer from ImageIO.getImageWriter, and it is used with default write parameters.
		Iterator readers = ImageIO.getImageReadersBySuffix("png");
		ImageReader aReader = (ImageReader)readers.next();
		ImageWriter imageWriter = ImageIO.getImageWriter(aReader);
		ImageOutputStream ios = ImageIO.createImageOutputStream(output);
		imageWriter.setOutput(ios);
		ImageWriteParam wparam = imageWriter.getDefaultWriteParam();
		imageWriter.write(null, new IIOImage(src,null,null), wparam);
		ios.flush();
		imageWriter.dispose();
		aReader.dispose();
		ios.close();
		reclaimMemory();
	}

	private final ImageReader getReader(File f) throws Exception {
		return getReader(f.getName());
	}
	/**
	 * Returns the first ImageIO reader registered for the name's extension, or null if there is
	 * none; the caller owns the reader and must dispose it.
	 */
	private final ImageReader getReader(String filename) throws Exception {
		String extension = getExtension(filename);
		Iterator readers = ImageIO.getImageReadersBySuffix(extension);
		if(!readers.hasNext()) return null;
		ImageReader fImageReader = (ImageReader)readers.next();
		return fImageReader;
	}
	
	public final Dimension getImageSize(File f) throws Exception {
		Dimension result = null;
		ImageReader fImageReader = getReader(f);
		if(fImageReader==null) return null;
		ImageInputStream iis = ImageIO.createImageInputStream(f);
		try {
			// Width and height of image 0 come from the header, so pixels need not be decoded; the
			// finally block disposes the reader and closes the stream even when the header cannot
			// be read.
			fImageReader.setInput(iis, true);
			int w = fImageReader.getWidth(0);
			int h = fImageReader.getHeight(0);
			result = new Dimension(w, h);
		} finally {
			fImageReader.dispose();
			iis.close();
		}
		reclaimMemory();
		return result;
	}

	public Image getImage(File f, Dimension d) throws Exception {
		return getBufferedImage(f, d);
	}

	//	===============================================================
	//	===== TIFF Handling
	//	===============================================================
	public static BufferedImage LoadImageFromBuffer(byte[] buf, String ext) throws Exception {
		BufferedImage result = null;
		Iterator readers = ImageIO.getImageReadersBySuffix(ext);
		if(!readers.hasNext()) return null;
		ImageReader imageReader = (ImageReader)readers.next();
		ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(buf));
		imageReader.setInput(iis, true);
		result = imageReader.read(0);
		imageReader.dispose();
		iis.close();
		return result;
	}
	public static BufferedImage LoadTIFFFromBuffer(byte[] buf) throws Exception {
		return LoadImageFromBuffer(buf, "tiff");
	}

	public BufferedImage getBufferedImage(InputStream is, String filename, Dimension d) throws Exception {
		return getBufferedImage((new FileIO()).getBytes(is), filename, d);
	}
	public BufferedImage getBufferedImage(File file, Dimension d) throws Exception {
		return getBufferedImage((new FileIO()).getBytes(file), file.getName(), d);
	}
	/**
	 * The reader is chosen by filename's extension alone, not by the bytes; the true flag to
	 * setInput allows forward-only seeking, and read(0) takes only the first image of a
	 * multi-image file.
	 */
	public final BufferedImage getBufferedImage(byte[] bytes, String filename, Dimension d) throws Exception {
		ImageReader fImageReader = getReader(filename);
        if(fImageReader==null) return null;
		ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes));
		fImageReader.setInput(iis, true);
		BufferedImage result = fImageReader.read(0);
		try {
			// Any failure in the ImageParsing correction, Errors included, is logged, and the
			// uncorrected image is kept.
			result = (new ImageParsing()).correctImageX2(result, bytes);
		} catch(Throwable e) {
			com.dordefen.shared.util.Debug.debug(this.getClass(), e);
		}

        // Scaling to d comes after the correction, so the correction works on the full-size
        // decode.
        BufferedImage scaled = scaleBufferedImage(result, d);
        result.flush();
        result = scaled;

		fImageReader.dispose();
		iis.close();
        result.flush();

        reclaimMemory();
		return result;
	}
}
