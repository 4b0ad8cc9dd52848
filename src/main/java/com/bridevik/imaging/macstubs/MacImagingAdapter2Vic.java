/*
 * Stands in for the Vic adapter by reporting no file types and the name VicStub. Every thumbnail
 * method returns false or null, and every size or image query returns null, so callers must handle
 * absent results.
 */
package com.bridevik.imaging.macstubs;

import com.bridevik.imaging.adapter2.ImagingAdapter2Vic;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;

public class MacImagingAdapter2Vic extends ImagingAdapter2Vic
{
  /**
   * An empty list, so getFiletypes names no format.
   */
  private static final String[] filetypes = { };
  
  protected final String[] getFiletypes ()
  {
    return filetypes;
  }

  @Override
  public boolean createJPEGThumbnail(File source, File destination, Dimension max_dimension, int jpeg_quality) throws Exception
  {
    return false;
  }

  @Override
  public byte[] createThumbnailAsJPEGByteArray(File source, Dimension max_dimension, int jpeg_quality) throws Exception
  {
    return null;
  }

  @Override
  public String getName() {
	return "VicStub";
  }
  
  
  @Override
  public final Dimension getImageSize(File f) throws Exception
  {
    return null;
  }
  
  /**
   * Declared final, so subclasses cannot replace these null results.
   */
  @Override
  public final Image getImage(File fpath, Dimension max_dimension) throws Exception
  {
    return null;
  }
  

  @Override
  public BufferedImage getBufferedImage(byte imagedata[], String filename, Dimension max_dimension) throws Exception
  {
    return null;
  }
  
  @Override
  public BufferedImage getBufferedImage(InputStream is, String filename, Dimension max_dimension) throws Exception
  {
    return null;
  }
  
  @Override
  public BufferedImage getBufferedImage(File filepath, Dimension max_dimension) throws Exception
  {
    return null;
  }
  
  
}
