/*
 * Loads a GIF file into the inherited native image handle. gifinfo reads the width, length and bit
 * counts, allocimage reserves an image of that size and depth, and loadgif fills it. A nonzero
 * code at any step is logged, skips the later steps and is passed to throwImageError. The loaded
 * flag makes repeat calls after a success do nothing, and GetImageSize reads only the GIF data
 * without allocating.
 */
package com.bridevik.imaging.vic;

import com.dordefen.shared.util.Debug;

import java.awt.Dimension;
import java.io.IOException;

import vic.GifData;
import vic.vic32jni;

/**
 * Vic Image class for Gifs
 */
public class VicGifImage extends VicImage
{
  public VicGifImage(String fileName)
  {
    super(fileName);
  }
  
  public void LoadImage() throws IOException
  {
    if (!ImageLoaded())
    {
      int rcode = 0;
      GifData gifData = new GifData();
      rcode = vic32jni.gifinfo(fImageFileName,gifData);
      if (rcode != 0)
      {
      	Debug.debug(this.getClass().getName() + " LoadImage() vic.vic32jni.gifinfo: '" + this.fImageFileName + "' (" + rcode + ")");
      }
      if (rcode == 0)
      {
        // The length field serves as the height, both here and in GetImageSize.
        rcode = vic32jni.allocimage(fTheImage,
                                    gifData.width,
                                    gifData.length,
                                    gifData.vbitcount);
        if (rcode != 0)
        {
        	Debug.debug(this.getClass().getName() + " LoadImage() vic.vic32jni.allocimage: '" + this.fImageFileName + "' (" + rcode + ")");
        }
        if (rcode == 0)
        {
          // The recorded depth comes from BitsPPixel rather than the vbitcount used for
          // allocation, and it is set only after allocation succeeds.
          this.fBitsPerPixel = gifData.BitsPPixel;
          rcode = vic32jni.loadgif(fImageFileName,fTheImage);
          if (rcode != 0)
          {
          	Debug.debug(this.getClass().getName() + " LoadImage() vic.vic32jni.loadgif: '" + this.fImageFileName + "' (" + rcode + ")");
          }
          if (rcode == 0)
            this.fImageLoaded = true;
          else
          {
        	// A failed loadgif is logged a second time, and then the allocation made above is
        	// freed.
        	Debug.debug("VicGifImage.LoadImage e: rcode: " + rcode);
        	vic32jni.freeimage(this.fTheImage);
          }
        }
      }
      if (rcode != 0)
          throwImageError( "Erorr loading file",this.fImageFileName,rcode);
    } // if (!ImageLoaded())
 } // LoadImage()

  public Dimension GetImageSize() throws IOException
  {
    int rcode = 0;
    GifData gifData = new GifData();
    rcode = vic32jni.gifinfo(fImageFileName,gifData);
    if (rcode != 0)
      throwImageError( "Erorr in vic.vic32jni.gifinfo",fImageFileName,rcode);
    return new Dimension( gifData.width, gifData.length );
  }
  
}
