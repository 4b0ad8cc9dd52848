/*
 * Loads a BMP file into the inherited native image handle in three vic32jni steps. bmpinfo reads
 * the header, allocimage reserves an image of the header's width, height and bit count, and
 * loadbmp fills it. Each nonzero return code is logged with its step name and skips the later
 * steps, then reaches throwImageError at the end. A repeat call after a successful load does
 * nothing, and GetImageSize reads only the header.
 */
package com.bridevik.imaging.vic;

import com.dordefen.shared.util.Debug;

import java.awt.Dimension;
import java.io.IOException;

import vic.BITMAPINFOHEADER;
import vic.vic32jni;

/**
 * Vic Image class for Bitmaps
 */
public class VicBmpImage extends VicImage
{
  public VicBmpImage(String fileName)
  {
    super(fileName);
  }
  
  public void LoadImage() throws IOException
  {
    if (!ImageLoaded())
    {
      int rcode = 0;
      BITMAPINFOHEADER bmpData = new BITMAPINFOHEADER();
      rcode = vic32jni.bmpinfo(this.fImageFileName,bmpData);
      if (rcode != 0)
      {
      	Debug.debug(this.getClass().getName() + " LoadImage() vic.vic32jni.bmpinfo: '" + this.fImageFileName + "' (" + rcode + ")");
      }
      if (rcode == 0)
      {
        // The bit depth is recorded before allocation, so it is set even when allocimage fails.
        this.fBitsPerPixel = bmpData.biBitCount;
        rcode = vic32jni.allocimage(this.fTheImage,
                                    bmpData.biWidth,
                                    bmpData.biHeight,
                                    bmpData.biBitCount);
        if (rcode != 0)
        {
        	Debug.debug(this.getClass().getName() + " LoadImage() vic.vic32jni.allocimage: '" + this.fImageFileName + "' (" + rcode + ")");
        }
        if (rcode == 0)
        {
          rcode = vic32jni.loadbmp(this.fImageFileName,this.fTheImage);
          if (rcode != 0)
          {
          	Debug.debug(this.getClass().getName() + " LoadImage() vic.vic32jni.loadbmp: '" + this.fImageFileName + "' (" + rcode + ")");
          }
          // Only a full load sets the flag. A failed loadbmp frees what allocimage reserved.
          if (rcode == 0)
            this.fImageLoaded = true;
          else
            vic32jni.freeimage(this.fTheImage);
        }
      }
      if (rcode != 0)
        throwImageError( "Erorr loading file",this.fImageFileName,rcode);
    } // if (!ImageLoaded())
  } // LoadImage()

  public Dimension GetImageSize() throws IOException
  {
    int rcode = 0;
    BITMAPINFOHEADER bmpData = new BITMAPINFOHEADER();
    rcode = vic32jni.bmpinfo(fImageFileName,bmpData);
    if (rcode != 0)
        throwImageError( "Erorr in vic.vic32jni.bmpinfo",fImageFileName,rcode);
    return new Dimension( bmpData.biWidth, bmpData.biHeight );
  }

}
