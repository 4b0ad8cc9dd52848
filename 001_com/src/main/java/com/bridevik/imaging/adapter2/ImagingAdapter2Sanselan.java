/*
 * Decodes images with the Sanselan ImageParsing class and scales the result with the inherited
 * scaleBufferedImage, for png, gif, bmp, tif and tiff files. Stream, byte-array and file input all
 * end in the same decode-then-scale step. Thumbnail creation and size lookup are not provided and
 * report false or null.
 */
package com.bridevik.imaging.adapter2;

import com.dordefen.shared.util.io.FileIO;
import com.bridevik.imaging.ImagingAdapter2;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;

import org.sanselan.image.ImageParsing;

public class ImagingAdapter2Sanselan extends ImagingAdapter2
	{
	public static ImagingAdapter2Sanselan factoryMethod()
	  {
	  return new ImagingAdapter2Sanselan();
	  }
	
	public String getName()
		{
	  return "Sanselan";
		}
	
	protected final int getMemoryFlushFrequency()
		{ // flush often
		return 3;
		}
	
	/**
	 * Always returns false, and being final it cannot be given a body in a subclass.
	 */
	public final boolean createJPEGThumbnail(File src, File dst, Dimension d, int quality) throws Exception
		{
		return false;
		}

	public final boolean createJPEGThumbnail(File src,File[] dst_filenames,Dimension[] max_dimensions,int jpeg_quality) throws Exception
		{
		return false;
		}

	public final byte[] createThumbnailAsJPEGByteArray(File src, Dimension d, int quality) throws Exception
		{
		return null;
		}

	/**
	 * Reads the whole stream into a byte array and hands it to the byte-array overload, so both
	 * in-memory inputs share one decoding path.
	 */
	public BufferedImage getBufferedImage(InputStream is, String filename, Dimension d) throws Exception
		{
		byte[] bytes = new FileIO().getInputStreamBytes(is);
		return getBufferedImage(bytes,filename,d);
		}
	
  /**
   * The filename is not used. A null from the parser ends the call with null before any scaling.
   */
  public BufferedImage getBufferedImage(byte[] bytes, String filename, Dimension d) throws Exception
   	{  
    BufferedImage bi = new ImageParsing().getBufferedImage(bytes);
    if ( bi == null )
       return null;
    return scaleBufferedImage(bi,d);
	  }

  public BufferedImage getBufferedImage(File f, Dimension d) throws Exception
   	{  
    // A missing file yields null instead of reaching the parser.
    if ( !f.exists() )
    	return null;
    BufferedImage bi = new ImageParsing().getBufferedImage(f);
    if ( bi == null )
       return null;
    return scaleBufferedImage(bi,d);
	  }

	public Image getImage(File f, Dimension d) throws Exception
		{
  	return getBufferedImage(f,d);
		}
	
  public final Dimension getImageSize(File f) throws Exception
		{
	  return null;
		}

	private final static String[] filetypes = {"png", "gif", "bmp", "tif", "tiff"};

	protected final String[] getFiletypes()
		{
		return filetypes;
	  }
	}
