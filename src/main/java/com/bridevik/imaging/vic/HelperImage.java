/*
 * Base for Vic image wrappers that hold one file name and a loaded flag. Subclasses supply
 * loading, width and height, scaling to a target width, and the BufferedImage. The base chains
 * these as load, then scale, then save as JPEG through Imaging.writeImageToJPEG. Finalization
 * calls FreeImage, which does nothing here.
 */
package com.bridevik.imaging.vic;

import com.bridevik.imaging.Imaging;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Abstract Image class for Vics
 */
abstract public class HelperImage
{
  protected String fImageFileName;
  /**
   * Subclasses set this after a successful load, and ImageLoaded reports it.
   */
  protected boolean fImageLoaded = false;
  public static final int RESIZEFAST = 0;
  public static final int RESIZEBILINEAR = 1;
  
  public HelperImage (String fileName)
  {
    fImageFileName = fileName;
  }
  
  public String GetFileName()
  {
    return fImageFileName;
  }
  
  abstract public void LoadImage() throws IOException;
  public boolean ImageLoaded()
  {
    return this.fImageLoaded;
  }
  public void LoadScaledImage ( int wantedWidth) throws IOException
  {
    LoadImage();
    ScaleImage( wantedWidth);
  }
  
  public void CreateThumbnailFile( String outFile, int wantedWidth, int jpegQuality) throws Exception
  {
    LoadScaledImage( wantedWidth);
    SaveAsJpeg( outFile, jpegQuality);
  }
  
  public int GetResizeMode()
  {
    return RESIZEBILINEAR;
  }
  
  abstract public int GetImageWidth() throws IOException;
  abstract public int GetImageHeight() throws IOException;
  public void FreeImage() {}
  
  /**
   * Loads first because the width is needed. The product is truncated, so scale 0.3 on an
   * 801-pixel-wide image gives 240.
   */
  public int ScaleImage( double scale) throws IOException
  {
    LoadImage();
    int wantedWidth = (int) ( GetImageWidth()  * scale);
    return ScaleImage( wantedWidth);
  }
  
  public abstract int ScaleImage ( int wantedWidth) throws IOException;
  abstract public BufferedImage GetBufferedImage() throws Exception;
  
  public void SaveAsJpeg ( String fileName, int quality) throws Exception
  {
    Imaging.writeImageToJPEG( GetBufferedImage(), new File( fileName), quality);
  }
  
  public void finalize( ) throws Throwable
  {
    FreeImage();
    super.finalize();
  }
}
