/*
 * Delegates decoding and JPEG thumbnail creation to an ImageDecoder built per call from the source
 * extension, after extension_map rewrites jpg to jpeg and tif to tiff. Decoded images also pass
 * through the base class scaleBufferedImage, and byte arrays are wrapped as streams to take the
 * stream path. Beyond the static map no state is kept between calls, and every entry point logs
 * because debug is the constant true.
 */
package com.bridevik.imaging.adapter2;

import com.bridevik.imaging.Imaging;
import com.bridevik.imaging.ImagingAdapter2;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import vlc.content.image.ImageDecoder;

public class ImagingAdapter2ImageLoader extends ImagingAdapter2 {
	//	===============================================================
	//	===== Static	=====	Constructor Methods	=======
	//	===============================================================
	//	===== Header =======
	private static final boolean debug = true;
	
	//	===== Static Constructor Methods =======
	public static ImagingAdapter2ImageLoader factoryMethod() {
		return new ImagingAdapter2ImageLoader();
	}
	
	//	===============================================================
	//	===== Subclass Methods	=====	Must Implement	=======
	//	===============================================================
	public String getName() {
		return "ImageLoader";
	}
	
	protected final int getMemoryFlushFrequency() {
		return 3;
	}
	
	/**
	 * Returns false without touching dst when src does not exist; otherwise the result is whatever
	 * the decoder's thumbnail call reports.
	 */
	public final boolean createJPEGThumbnail(File src, File dst, Dimension d, int quality) throws Exception {
		if(!src.exists()) return false;
		if(debug) com.dordefen.shared.util.Debug.debug("ImageAdapter2ImageLoader.createJPEGThumbnail 1", src.getAbsolutePath());
		String ext = getExtension(src);
		if(extension_map.get(ext)!=null) ext = (String)extension_map.get(ext);
		ImageDecoder decoder = new ImageDecoder(ext);
		return decoder.thumbnail(src, dst, d);
	}
	
	public final boolean createJPEGThumbnail(File src, File[] dst_filenames, Dimension[] max_dimensions, int quality) throws Exception {
		if(!src.exists()) return false;
		if(debug) com.dordefen.shared.util.Debug.debug("ImageAdapter2ImageLoader.createJPEGThumbnail 2", src.getAbsolutePath());
		int count = Math.min(dst_filenames.length, max_dimensions.length);
		// Exactly two outputs go to the decoder's two-target thumbnail in one call; any other
		// count falls back to one single-output call per entry and stops at the first false, and a
		// count of zero skips the loop and returns true.
		if(count==2) {
			String ext = getExtension(src);
			if(extension_map.get(ext)!=null) ext = (String)extension_map.get(ext);
			ImageDecoder decoder = new ImageDecoder(ext);
			return decoder.thumbnail(src, dst_filenames[0], max_dimensions[0], dst_filenames[1], max_dimensions[1]);
		} else {
			for(int i=0; i<count; i++) {
				File dst = dst_filenames[i];
				Dimension d = max_dimensions[i];
				if(!createJPEGThumbnail(src, dst, d, quality)) return false;
			}
			return true;
		}
	}
	
	/**
	 * Decodes and scales through getBufferedImage, then encodes with Imaging's shared JPEG
	 * byte-array writer.
	 */
	public final byte[] createThumbnailAsJPEGByteArray(File src, Dimension d, int quality) throws Exception {
		BufferedImage bi = getBufferedImage(src, d);
		return Imaging.writeImageToJPEGByteArray(bi);
	}
	
	public BufferedImage getBufferedImage(byte[] bytes, String filename, Dimension d) throws Exception {
		return getBufferedImage(new ByteArrayInputStream(bytes), filename, d);
	}
	
	public BufferedImage getBufferedImage(InputStream is, String filename, Dimension d) throws Exception {
		if(debug) com.dordefen.shared.util.Debug.debug("ImageAdapter2ImageLoader.getBufferedImage(is)", filename);
		String ext = getExtension(filename);
		if(extension_map.get(ext)!=null) ext = (String)extension_map.get(ext);
		ImageDecoder decoder = new ImageDecoder(ext);
        // The decoder already receives d, and the result is then scaled again by the base class.
        BufferedImage result = (BufferedImage)decoder.decode(is, d);
		result = scaleBufferedImage(result, d);
		return result;
	}
	
	public BufferedImage getBufferedImage(File f, Dimension d) throws Exception {
		if(debug) com.dordefen.shared.util.Debug.debug("ImageAdapter2ImageLoader.getBufferedImage", f.getAbsolutePath());
		// A missing file yields null rather than an exception.
		if(!f.exists()) return null;
		String ext = getExtension(f);
		if(extension_map.get(ext)!=null) ext = (String)extension_map.get(ext);
		ImageDecoder decoder = new ImageDecoder(ext);
        BufferedImage result = (BufferedImage)decoder.decode(f, d);
		result = scaleBufferedImage(result, d);
		return result;
	}
	public Image getImage(File f, Dimension d) throws Exception {
		return getBufferedImage(f, d);
	}
	/**
	 * This adapter does not report image size; callers always get null.
	 */
	public final Dimension getImageSize(File f) throws Exception {
		return null;
	}

	//	===============================================================
	//	===== Overriding Protected Methods	=====
	//	===============================================================
	private static final String[] filetypes = {"jpg", "jpeg"};
	protected final String[] getFiletypes() {
		return filetypes;
	}

    //	===============================================================
    //	===== Extension Map
    //	===============================================================
    private final static Map extension_map = new Hashtable();
    static {
        extension_map.put("jpg", "jpeg");
        extension_map.put("tif", "tiff");
    }

}
