/*
 * Holds one decoded image together with its source file and that file's modification time, so
 * callers can tell when the image is stale. Decoding happens in the constructor; when memory runs
 * out it frees memory and retries, and memory use is reported from the image's pixel count.
 */
package com.dordefen.shared.image.cache;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;


public class ImageCacheElement 
                              implements MemoryUsageProvider{
  
  BufferedImage image = null;
  long lastModified = 0l;
  File originalFile;
  public ImageCacheElement(File file, Dimension d) throws Exception {
    this(file, d, LocalImageCache.kQualityHint);
  }
  /**
   * The modification time is read after decoding, so a file changed during the decode still counts
   * as current.
   */
  public ImageCacheElement(File file, Dimension d, int hint) throws Exception {              
           
      init(file, d, hint, 1);
      lastModified = file.lastModified();
      originalFile = file;
  }  
  public void clear(){
    if(null != image) {
      image.flush();      
    }
    image = null;
  }
  
  /**
   * High quality is used for the quality hint or any width above 320. It decodes at the requested
   * size plus 8 pixels, capped at the real image size: a 100x80 request on a 3000x2000 file
   * decodes at 108x88. SVG files take the requested size plus 8 directly.
   */
  private void init(File file, Dimension d,  int hint, int trial) throws Exception {
    boolean high_quality_needed =  hint == LocalImageCache.kQualityHint
                                          || d.width > 320; 
    try {        
      if(high_quality_needed) {
        Dimension imgSize = null;
        imgSize = Imaging.getImageSize(file);         
        if(AsynchImageLoader.isVectorGraphicsImage(file)) {             
          imgSize =  new Dimension(d.width + 8, d.height + 8);         
        }            
        Dimension d_max; 
        if(null != d) {
          d_max =  new Dimension(Math.min(d.width + 8, imgSize.width), 
                              Math.min(d.height + 8, imgSize.height));    
        } else {
          d_max = imgSize;
        }
        image = Imaging.getBufferedImage(file, d_max);
      } else {      
        image = Imaging.getBufferedImageFast(file, d);
      }
    } catch(Throwable r) {
      // Retries after freeing memory when the error itself is an OutOfMemoryError, or when its
      // cause is one and fewer than 4 attempts were made; other Exceptions are rethrown.
      if(   (   trial < 4
             && r.getCause() instanceof java.lang.OutOfMemoryError 
            ) 
          || r instanceof java.lang.OutOfMemoryError) {
        Debug.debug("ImageCacheElement: OOM fetchng image:" + file.getPath());
        Debug.debug("ImageCacheElement: Dimension:" + d);
        MemoryManager.cleanSomeMemory();
        Debug.TempMemoryStatus2("Memory status:");        
        init(file,d,hint,trial + 1);
      } else if(r instanceof Exception){
        throw (Exception)r;
      }
    } 
  }

  public ImageCacheElement(BufferedImage img, File file) {
    this.image = img;    
    this.lastModified = file.lastModified();
    originalFile = file;
  }

  public BufferedImage getImage() {
    return image;
  }

  public long getLastModified() {
    return lastModified;
  }

  /**
   * True while the file's timestamp is not newer than the one recorded when the image was built.
   */
  public boolean isLastVersion(File file) {    
    return (file.lastModified() <= lastModified);
  }
  public boolean isLastVersion() {
    return isLastVersion(originalFile);
  }
  
  /**
   * Width times height times 5: a 100x100 image reports 50000, and a cleared element reports 0.
   */
  public long getMemUsage() {
    return  (image != null)? image.getHeight() * image.getWidth() * 5 : 0;
  }
}
