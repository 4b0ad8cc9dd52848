/*
 * Implements every imaging operation as a no-op. No file types are claimed, thumbnail creation
 * returns false, the image, size and byte methods return null, and JPEG writing does nothing.
 */
package com.bridevik.imaging.adapter2;

import com.bridevik.imaging.ImagingAdapter2;
import com.bridevik.imaging.JPEGWriter;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagingAdapter2Stub extends ImagingAdapter2 implements JPEGWriter
	{
	/**
	 * An empty array rather than null, so code that loops over the file types runs zero times.
	 */
	private final static String[] filetypes = new String[0];
	protected final String[] getFiletypes()
		{
		return filetypes;
	  }

	public String getName()
		{
	  return "Stub";
		}
	
	public boolean createJPEGThumbnail(File src, File destination, Dimension dimension, int jpeg_quality) throws Exception
		{
		return false;
		}

	public byte[] createThumbnailAsJPEGByteArray(File source, Dimension max_dimension, int jpeg_quality) throws Exception
		{
		return null;
		}

  public final Dimension getImageSize(File f) throws Exception
		{
	  return null;
		}

	public final Image getImage(File src, Dimension c) throws Exception
		{
		return null;
		}

	public BufferedImage getBufferedImage(byte[] bytes, String filename, Dimension c) throws Exception
		{
		return null;
		}

	public BufferedImage getBufferedImage(InputStream is, String filename, Dimension c) throws Exception
		{
		return null;
		}

	public BufferedImage getBufferedImage(File f, Dimension c) throws Exception
		{
		return null;
		}

	/**
	 * Writes nothing to dst and leaves the stream as it was. The image and quality are ignored.
	 */
	public final void writeImageToJPEG(BufferedImage src_bi, OutputStream dst, int quality) throws Exception
		{
		}
	}
