/*
 * Adapts image work to a native library loaded as MyQT, producing JPEG thumbnails as files or
 * bytes and decoded images as ARGB pixels wrapped in a BufferedImage. Thumbnail and decode methods
 * turn a null bound into -1 for both width and height and pass file paths to native methods. The
 * thumbnail methods also convert percent quality through ImagingAdapter2QT and treat a zero native
 * return as success. The file-writing methods create each destination first and delete it when the
 * native call fails or throws. Byte and stream input goes to the inherited
 * getBufferedImageWritingToTemp.
 */
package com.bridevik.imaging.macstubs;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.ImageUtils3;
import com.bridevik.imaging.adapter2.ImagingAdapter2MyQT2;
import com.bridevik.imaging.adapter2.ImagingAdapter2QT;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class MacImagingAdapter2MyQT2 extends ImagingAdapter2MyQT2
{
  /**
   * File extensions handed out by getFiletypes, lower case and without a leading dot.
   */
  private static final String[] filetypes = { 
          "jpg",
          "jpeg",
          "psd",
          "pct",
          "pict",
           
          
          "png",
          
          "bmp",
          
          "tga",
          "targa",
          
          "tif",
          "tiff",
  };
  private final MacImagingAdapter2ImageIO fMacImagingAdapter2ImageIO = new MacImagingAdapter2ImageIO();
  

  
  /**
   * Runs once when the class is initialized, before any native method can be called. An Exception
   * is only logged. An Error, such as a library that cannot be linked, is logged and rethrown, so
   * class initialization fails.
   */
  static
  {
    try
    {
      System.loadLibrary("MyQT");
    }
    catch (Exception ex)
    {
      Debug.debug(MacImagingAdapter2MyQT2.class, ex);
    }
    catch (Error ex)
    {
      Debug.debug(MacImagingAdapter2MyQT2.class, ex);
      throw ex;
    }
  }

  protected final String[] getFiletypes ()
  {
    return filetypes;
  }
  
  public String getName() {
	  return "MyQT";
  }
  
  /**
   * Callers treat an int result of 0 as success and a null array as no image. One-element width
   * and height arrays act as out-parameters.
   */
  native int native_createJPEGThumbnail(String inputFilePath, String inputOutPath, int width, int height, int qualityPerCent);
  native int native_createJPEGThumbnail(String inputFilePath, 
		    							String inputOutPath, int width, int height,
		    							String inputOutPath2, int width2, int height2,
		    							int qualityPerCent);

  
  native byte[] native_createThumbnailAsJPEGByteArray(String inputFilePath, int max_width, int max_height, int qualityPerCent);
  
  native int[] native_getImageAsARGBIntArray(String inputFilePath, int max_width, int max_height, int[] width, int[] height);
  native byte[] native_getImageAsARGBByteArray(String inputFilePath, int max_width, int max_height, int[] width, int[] height);
  
  native int native_getImageSize(String inputFilePath, int[] width, int[] height);
  native int native_writeARGBIntArrayToJPEG(String filepath, int[] argb, int width, int height);
  
  @Override
  public boolean createJPEGThumbnail(File source, File destination, Dimension max_dimension, int jpeg_quality) throws Exception
  {
    int width = max_dimension == null ? -1 : max_dimension.width;
    int height = max_dimension == null ? -1 : max_dimension.height;
    int quality = ImagingAdapter2QT.convertPercentQualityToQTQuality(jpeg_quality);
    
    // Because result starts at -1, a throw from createNewFile or from the native call still leaves
    // it nonzero, so the finally block deletes the destination.
    int result = -1;
    
    try
    {
      destination.createNewFile();
      result = native_createJPEGThumbnail(source.getAbsolutePath(), destination.getAbsolutePath(), width, height, quality);
    }
    finally
    {
      if (result != 0)
        destination.delete();
    }
    
    return (result == 0);
  }

  public boolean createJPEGThumbnail(File source, File destination[], Dimension max_dimension[], int jpeg_quality) throws Exception
  {
    // Both arrays are read up to index count - 1, so they need the same length. Empty arrays return
    // false without touching any file.
    final  int count = Math.max(destination.length, max_dimension.length);
    
    if (count < 1)
    {
      return false;
    }
    else if (count == 1)
    {
      // A single target goes through the one-file overload and follows its cleanup rule.
      return createJPEGThumbnail(source, destination[0], max_dimension[0], jpeg_quality);
    }
    
    else if (count == 2)
    {
      // both thumbnails are written in a single native call
      Dimension max_dimension1 = max_dimension[0];
      Dimension max_dimension2 = max_dimension[1];
      File destination1 = destination[0];
      File destination2 = destination[1];
      
      int width1 = max_dimension1 == null ? -1 : max_dimension1.width;
      int height1 = max_dimension1 == null ? -1 : max_dimension1.height;
      int width2 = max_dimension2 == null ? -1 : max_dimension2.width;
      int height2 = max_dimension2 == null ? -1 : max_dimension2.height;
      int quality = ImagingAdapter2QT.convertPercentQualityToQTQuality(jpeg_quality);
      
      // If either createNewFile or the native call throws, result stays -1 and both destinations
      // are deleted. A native failure also removes both, so the pair succeeds or fails together.
      int result = -1;
      
      try
      {
        destination1.createNewFile();
        destination2.createNewFile();
        result = native_createJPEGThumbnail(source.getAbsolutePath(), destination1.getAbsolutePath(), width1, height1,
                                            destination2.getAbsolutePath(), width2, height2, quality);
      }
      finally
      {
        if (result != 0)
        {
          destination1.delete();
          destination2.delete();
        }
      }
      
      return (result == 0);
    }
    
    else
    {
      // Three or more targets use the inherited implementation.
      return super.createJPEGThumbnail(source, destination, max_dimension, jpeg_quality);
    }
  }
  
  @Override
  public byte[] createThumbnailAsJPEGByteArray(File source, Dimension max_dimension, int jpeg_quality) throws Exception
  {
    int width = max_dimension == null ? -1 : max_dimension.width;
    int height = max_dimension == null ? -1 : max_dimension.height;
    int quality = ImagingAdapter2QT.convertPercentQualityToQTQuality(jpeg_quality);
    
    // Example: a 200x150 bound at 80 percent passes 200, 150 and the converted quality, while a
    // null bound passes -1 and -1.
    return this.native_createThumbnailAsJPEGByteArray(source.getAbsolutePath(), width, height, quality);
  }
  
  
  /**
   * Reads only the size into one-element arrays that the native call fills. Any nonzero result
   * gives null instead of a Dimension.
   */
  private Dimension getImageSizeNative(File f) throws Exception
  {
    int[] width = new int[1];
    int[] height = new int[1];

    int result = this.native_getImageSize(f.getAbsolutePath(), width, height);
    if (result != 0)
      return null;
    
    return new Dimension(width[0], height[0]);
  }

  
  @Override
  public final Dimension getImageSize(File f) throws Exception
  {
    return null;
  }
  
  @Override
  public final Image getImage(File fpath, Dimension max_dimension) throws Exception
  {
    // Returns the File overload's BufferedImage, typed as Image.
    return getBufferedImage(fpath, max_dimension);
  }


  @Override
  public BufferedImage getBufferedImage(byte imagedata[], String filename, Dimension max_dimension) throws Exception
  {
    // Wrapping the bytes in a stream lets both in-memory inputs share one path.
    return getBufferedImage(new ByteArrayInputStream(imagedata), filename, max_dimension);
  }
  
  @Override
  public BufferedImage getBufferedImage(InputStream is, String filename, Dimension max_dimension) throws Exception
  {
    return getBufferedImageWritingToTemp(is, filename, max_dimension);
  }

  
  @Override
  public BufferedImage getBufferedImage(File filepath, Dimension max_dimension) throws Exception
  {
    int[] width = new int[] {0};
    int[] height = new int[] {0};
    
    int max_width = max_dimension == null ? -1 : max_dimension.width;
    int max_height = max_dimension == null ? -1 : max_dimension.height;
        
    // Unlike the thumbnail methods, this passes getPath, so a relative path reaches the native
    // code unchanged. The native call fills width[0] and height[0] with the size of the returned
    // pixels, one int each, and ImageUtils3 uses that size to shape the image. A null array gives
    // null.
    int[] argb = this.native_getImageAsARGBIntArray(filepath.getPath(), max_width, max_height, width, height);
    if (argb == null)
      return null;

    Dimension result_dimension = new Dimension(width[0], height[0]);
    
    return ImageUtils3.createBufferedImage(argb, result_dimension);
  }
  
  
}
