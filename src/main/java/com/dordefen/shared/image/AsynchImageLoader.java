/*
 * Serves images for files at a requested size without blocking the caller: each request returns at
 * once with a cached image, an existing thumbnail, a placeholder or an error picture, and real
 * decoding is queued for a background SwingWorker. Requests go into one of two queues, high
 * priority or normal, and the worker always drains the high priority queue first. The worker
 * reports progress through each request's LoaderNotifier. The two queues and the worker field are
 * shared between calling threads and the worker, so each is touched only under its own lock or the
 * loader's lock. Synchronous loadImage variants skip the queues and decode in the calling thread
 * through the same LocalImageCache.
 */
package com.dordefen.shared.image;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.SimpleTextBox;
import com.dordefen.shared.util.StyledText;
import com.bridevik.imaging.Imaging;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdesktop.swingworker.SwingWorker;

/**
 * This class is dedicated to load images staying out of U.I. thread...
 */

public class AsynchImageLoader {

  private DiskBasedThumbnails diskBasedThumbnails;
  private static final int kPriorityNormal = 0;
  private static final int kPriorityHigh = 1;
  private LocalImageCache imageCache;
  

  /**
   * Blank 64x64 placeholder returned while a first load is pending; isGenericImage recognises it
   * by identity, so it must stay a single shared instance.
   */
  private static final BufferedImage loadingImage = createTextImage(
                                  " ", new Dimension(64, 64));
  /**
   * Shared 320x320 picture returned for blacklisted files, also compared by identity in
   * isGenericImage.
   */
  private static final BufferedImage errorImage = createTextImage(
      "Error",new Dimension(320, 320));

  
  /**
   * Compares the text after the last dot with "svg" ignoring case, so "Logo.SVG" gives true;
   * dotpos > 0 makes a name such as ".svg" with only a leading dot give false.
   */
  public static boolean isVectorGraphicsImage(File f) {  
    boolean result = false;
    String filename = f.getName();
    int dotpos = f.getName().lastIndexOf('.');
    if(dotpos > 0) {
      String expectedExt = "svg";
      String ext = filename.substring(dotpos+1 );
      result = (ext.toLowerCase().equalsIgnoreCase(expectedExt));
    }
    return result;
  }
  
  public static AsynchImageLoader factoryMethod(int capacity, int maxCacheSizeInMB) {
    return new AsynchImageLoader(capacity, maxCacheSizeInMB);
  }  
  
  private AsynchImageLoader(int capacity, int maxCacheSizeInMB) {    
    imageCache = new LocalImageCache("image cache", capacity, maxCacheSizeInMB);    
    this.diskBasedThumbnails = new DiskBasedThumbnails();
    
  }
  
  /**
   * Move all the priority images to be bulk loaded 
   *        (in addition of the already required bulk loading images)
   */
  public void resetPriorityList() {
    // Copies the high priority items under the first lock and appends them under the second, so
    // the two queue locks are never held at the same time; the moved items go to the end of the
    // normal queue.
    Vector<ImageItem>  pending = null;
    synchronized(firstClassmageLoadingList) {    
      if(null != firstClassmageLoadingList) {
        pending = new Vector<ImageItem>(firstClassmageLoadingList);
        firstClassmageLoadingList.removeAllElements();
      }
    }
    
    synchronized(imageLoadingList) {
      for(Iterator<ImageItem> it = pending.iterator(); it.hasNext(); ) {
        imageLoadingList.add(it.next());
      }
    }
    
  }
  
  /***
   * 
   * @return number of items in "priority" list
   */
  public int priorityListSize() {
    int result = 0;
    synchronized(firstClassmageLoadingList) {    
      if(null != firstClassmageLoadingList) {
        result = firstClassmageLoadingList.size();        
      }      
    }
    return result;
  }
  
  /**
   * Empties both queues; an item the worker has already taken is still loaded and notified.
   */
  public void stopPendingUploads() {
    synchronized(firstClassmageLoadingList) {    
      if(null != firstClassmageLoadingList) {
        firstClassmageLoadingList.removeAllElements();
      }
    }    
    synchronized(imageLoadingList) {
      if(null!= imageLoadingList) {
        imageLoadingList.removeAllElements();
      }    
    }    
  }
  
  /**
   * Calls loader methods which clean some memory
   */
  public void cleanSomeMemory() {
    imageCache.clearMemory();
    diskBasedThumbnails.clearMemory();
    Debug.purge_memory();
  }

  public void removeFromErrorFileList(File f) {
    imageCache.removeFromBlackListed(f);
    
  }

  /**
   * Queues are emptied before the cache so no pending item is loaded back into a cache that was
   * just cleared.
   */
  public void clearCache() {
    synchronized(firstClassmageLoadingList) {
      firstClassmageLoadingList.removeAllElements();
    }
    synchronized(imageLoadingList) {
      imageLoadingList.removeAllElements();
    }

    imageCache.clear();    
  }

  public LocalImageCache getImageCache() {
    return imageCache;
  }
  
  /**
   * Normal queue with the performance hint; the quality variants below differ only in hint and
   * queue.
   */
  public BufferedImage fastLoadImage(File file, Dimension d, LoaderNotifier notifier) {
    return loadImage(file, d, notifier, 
            LocalImageCache.kPerformaceHint, kPriorityNormal);
  }
  
  public BufferedImage loadImage(File file, Dimension d, LoaderNotifier notifier) {
    return loadImage(file, d, notifier, 
            LocalImageCache.kQualityHint, kPriorityNormal);
  }
  
  public BufferedImage highPriorityLoadImage(File file, Dimension d, LoaderNotifier notifier) {
    return loadImage(file, d, notifier, 
            LocalImageCache.kQualityHint, kPriorityHigh);
  }
  
  /**
   * Size defaults: null d becomes the file's real size, or 1000x1000 if it cannot be read; a
   * negative width or height becomes 72x72. A cache hit returns at once with the notifier set not
   * busy.
   */
  public BufferedImage loadImage(File asked_file, Dimension d, LoaderNotifier notifier, 
                               int hint, int priority) {
    // What size? 
    boolean isLoading = false;
    if(null == d) {
      try {
        d = Imaging.getImageSize(asked_file);
      } catch(Exception e) {
        d = new Dimension(1000, 1000);
      }
    } else {    
      if(d.width<0 || d.height<0) {
        d = new Dimension(72, 72);
      } 
    }
    BufferedImage bi = null;  
    if(imageCache.hasImage(asked_file, d)) {
      bi = imageCache.loadImage(asked_file, d);
    } else {
      // A missing file gets a freshly drawn text image that is neither cached nor queued.
      if(!asked_file.exists()) {
        BufferedImage errBI = createTextImage("File Not Found: \n" +
            asked_file.getName() + "\n ", new Dimension(320, 320));
        if(null != notifier)notifier.setBusy(false);        
        return errBI;
      }

      // A thumbnail large enough for both dimensions is returned directly, except for high
      // priority requests, which always queue a full load. Example: a 160x120 thumbnail answers a
      // 100x100 request, but a 200x200 request queues a load and returns the thumbnail meanwhile.
      bi = getImageThumbnail(asked_file);
      if(null != bi && priority != kPriorityHigh &&
             (   bi.getWidth() >= d.getWidth() 
              && bi.getHeight() >= d.getHeight() )) {
        if(null != notifier)notifier.setBusy(false);
        return bi;
      }

      isLoading = true;

      // Check whether the file was already on error list...
      if((imageCache.imageBlackListed(asked_file))) {        
        if(null != notifier)notifier.setBusy(false);        
        return errorImage;
      } else { // Schedule image loading        
        // The last argument marks whether no thumbnail existed yet; the worker only creates a disk
        // thumbnail for such items.
        ImageItem item = new ImageItem(asked_file, d, notifier, hint,
                                      null == bi);
        // With no thumbnail at all the caller gets the placeholder until the notifier reports the
        // loaded image.
        if(null == bi) { // First thumb. nail
          bi = loadingImage;
        }
        // The item is queued before loadImages runs so a newly built worker finds it on its first
        // pass.
        addRequest(item, priority);    
        loadImages();
      }
    
    }
    if(null != notifier)
      notifier.setBusy(isLoading);

    return bi;
  }

  /**
   * Takes the first non-null of the metadata cache thumbnail, the disk thumbnail and the image
   * cache's cached entry; null when all three miss.
   */
  public BufferedImage getImageThumbnail(File f) {    
    BufferedImage result =
            MemoryManager.getImageMetadataCache().getThumbnail(f);
    if(null == result) {
            result = diskBasedThumbnails.getImageThumbnail(f);
    }
    if(null == result) {    
      result = imageCache.getCached(f);
    }
    return result;
  }

  /*
   * Do the best to give the best possible image to the requestor
   */
  public BufferedImage loadImage(File asked_file) {

    // Asks for the image at its full real size; any failure, including reading that size, gives
    // null.
    BufferedImage result;
    try {      
      result = loadImage(asked_file, Imaging.getImageSize(asked_file));
    }  catch (Exception e) {      
      result = null;
    }      
    return result;    
  }
  
  /*
   * Do the best to give the best possible image to the requestor
   */
  public BufferedImage loadImage(File asked_file, Dimension d, boolean exactSize) {

    // With exactSize the result is scaled to exactly d; if scaling throws, the unscaled image is
    // returned.
    BufferedImage bi = loadImage(asked_file, d);
    if(exactSize) {
      try {
        bi =  Imaging.scaleImage(bi, d);
      } catch(Exception e) {
        // this will do...bi stays as is
      }
    }
    return bi;    
  }

  /*
   * Do the best to give the best possible image to the requestor
   */
  public BufferedImage loadImage(File asked_file, Dimension d) {
    
    // Same size defaults as the queued loadImage, but decoding happens in the calling thread.
    if(null == d) {
      try {
        d = Imaging.getImageSize(asked_file);
      } catch(Exception e) {
        d = new Dimension(1000, 1000);
      }
    } else {
      if(d.width<0 || d.height<0) {
        d = new Dimension(72, 72);
      } 
    }
    BufferedImage bi = getImageThumbnail(asked_file);
    
    // The thumbnail is used only if it covers both requested dimensions; otherwise the file is
    // decoded through the cache at size d.
    if(    (null == bi) 
        || (d.width > bi.getWidth())
       || (d.height > bi.getHeight()) ) {      
      if(!asked_file.exists()) {
        bi = createTextImage("File Not Found: \n" +
                             asked_file.getName() + "\n ", 
                             new Dimension(320, 320));        
      } else {
        if((imageCache.imageBlackListed(asked_file))) {        
          bi = errorImage;
        } else {
          bi = imageCache.loadImage(asked_file, d);
        }
      }
    }
    return bi;
  }
  
  public static boolean isGenericImage(BufferedImage bi) {
    return (   (loadingImage == bi)
            || (errorImage == bi));        
  }
  
  /**
   * High priority queue, initial capacity and growth step 50; getNextLoadingItem empties it before
   * touching imageLoadingList.
   */
  final Vector<ImageItem> firstClassmageLoadingList 
                               = new Vector<ImageItem>(50, 50);
  final Vector<ImageItem> imageLoadingList 
                      = new Vector<ImageItem>(100, 100);
  
  /**
   * Offers the new item to each queued item through addItem in order; once one returns true the
   * new item is absorbed there and not appended, otherwise it goes to the end of the list.
   */
  private void addToList(ImageItem item, List<ImageItem> itemsList) {
    boolean added = false;
    synchronized(itemsList) {
      Iterator it = itemsList.iterator();
      while(it.hasNext()) {
        ImageItem i = (ImageItem) it.next();
        if(i.addItem(item)) {
          added = true;
          break;
        }        
      }
      if(!added) {
        itemsList.add(item);
      }
    }    
  }


  private void addRequest(ImageItem item, int priority) {
    if(priority == kPriorityHigh)
      addToList(item, firstClassmageLoadingList);
    else addToList(item, imageLoadingList);
  }
  

  /**
   * Takes the head of the high priority queue, or if that is empty the head of the normal queue,
   * so each queue is first in, first out; null when both are empty.
   */
  private ImageItem getNextLoadingItem() {
    ImageItem result = null;
    synchronized(firstClassmageLoadingList) {
      if(firstClassmageLoadingList.size() > 0) {
        result = firstClassmageLoadingList.firstElement();
        firstClassmageLoadingList.remove(0);
      }
    }
    if(null == result) {
      synchronized(imageLoadingList) {
        if(imageLoadingList.size() > 0) {
          result = imageLoadingList.firstElement();
          imageLoadingList.remove(0);
        }
      }    
    }
    return result;
  }
  
  SwingWorker worker;  
  /**
   * At most one worker exists per loader. The worker clears the field once it finds both queues
   * empty, so the next request builds a fresh worker.
   */
  private synchronized void loadImages(){
    if(null == worker) {
      
      worker = new SwingWorker() {
        protected java.lang.Object doInBackground() throws Exception {          
          // The worker ends only when both queues are empty. That check and the clearing of the
          // field share the loader lock with loadImages, so a request queued meanwhile is loaded.
          while(true) {
            // load returns false when nothing was taken or the load threw, so after an error the
            // outer loop rechecks the queues and carries on if items remain.
            while(load()){}
            synchronized(AsynchImageLoader.this) {
              if(firstClassmageLoadingList.isEmpty() && imageLoadingList.isEmpty()) {
                if(worker == this) worker = null;
                return true;
              }
            }
          }
        }
        
        // Takes one queued item and decodes it, possibly creating a disk thumbnail, then notifies
        // success or failure.
        private boolean load() {
          boolean result = false;
          ImageItem item = getNextLoadingItem();
          if(null != item) {            
            try {
              File file = item.getFile();            
              Dimension size = item.getSize();
              // A file deleted since queuing is reported through publish, which hands the update
              // to process on the event thread.
              if(!file.exists()) {
                publish(new SwingUpdater(item.getNotifier(), 
                    LoaderNotifier.kErrorLoading,
                    "Image File Not Found", file));                
              } else {
                boolean hasImage = imageCache.hasImage(file, size);
                BufferedImage bi = null;
                if(!hasImage) {                
                  // A thumbnail is built only for an item queued with no thumbnail at all and a
                  // file that DiskBasedThumbnails accepts.
                  boolean needs_thumbnail = (  item.needsThumbnailing()
                          && DiskBasedThumbnails.shouldThumbnail(file));
                  if(needs_thumbnail) {
                    // Needs thumbnail. Thumbnails size can be bigger than
                    // current size...
                    Dimension max_size;
                    // The stored thumbnail is never smaller than prefTNSize: a request smaller in
                    // both dimensions loads at prefTNSize, while a request reaching it in either
                    // dimension loads at the requested size.
                    if(   size.width >= DiskBasedThumbnails.prefTNSize.width
                       || size.height >= DiskBasedThumbnails.prefTNSize.height) {
                      max_size = size;
                    } else {
                      max_size = DiskBasedThumbnails.prefTNSize;
                    }
                    bi = imageCache.loadImage(file, max_size, item.getHint());
                    diskBasedThumbnails.thumbnailImage(file, bi);                
                  } else { // Just load image at requested size
                    bi = imageCache.loadImage(file, size,
                                    item.getHint());
                  }
                  hasImage = (null != bi);
                }
                if(hasImage) {
                  new SwingUpdater(
                                item.getNotifier(), 
                                LoaderNotifier.kImageLoaded,
                                "", file).updateUI();
                }
              }
              result = true;
            } catch(Throwable e){
              // Any Throwable, including errors, becomes an error notification for the item; only
              // Exceptions get a stack trace.
              new SwingUpdater(
                  item.getNotifier(), 
                  LoaderNotifier.kErrorLoading,
                  e.getMessage(),item.getFile()).updateUI();
              if(e instanceof Exception) {              
                Debug.StackTrace(e);
              }
            }
          }
          return result;
        }
        
        
        // Runs on the event dispatch thread with the SwingUpdaters published by load.
        protected void process(List imagePreviews) {
          Iterator it = imagePreviews.iterator();
          while(it.hasNext()) {
            SwingUpdater sw =  (SwingUpdater) it.next();
            sw.updateUI();
          }
        }
        // Also clears the field when doInBackground ended through an exception; the identity check
        // keeps a newer worker in place.
        public void done() {
          synchronized(AsynchImageLoader.this) {
            if(worker == this) worker = null;
          }
        }
      };     
         
    }
    // SwingWorker runs doInBackground at most once, so calling execute again on a running worker
    // does nothing; that worker picks up the newly queued item from the queue.
    worker.execute();    
  }
  

  public static BufferedImage createTextImage(String message, Dimension size) {
    return createTextImage(message, size, false);
  }
  /**
   * Draws a white image with a light gray one pixel border and optional diagonals, then gray text.
   * Example: 320x320 is wider than 240, so the text box shrinks by 32 on each side to 256x256 and
   * the font is 24 point; the 64x64 placeholder keeps the full box and a 16 point font.
   */
  public static BufferedImage createTextImage(String message, Dimension size, 
                                              boolean drawX) {
    BufferedImage bi = new BufferedImage(size.width, size.height,
                                              BufferedImage.TYPE_INT_RGB);
    Graphics2D g = bi.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0,0,size.width, size.height);
    g.setColor(Color.lightGray);
    g.drawRect(0,0,size.width - 1 , size.height -1);
    if(drawX) {
      g.drawLine(0,0,size.width,size.height);
      g.drawLine(0,size.height,size.width,0);
    }
    if(null != message) {
      Rectangle r = new Rectangle(size);
      if(r.width > 240) {
        r.grow(-32, -32);
      }
      StyledText text = new StyledText(message, new Font("SansSerif", 
                          Font.PLAIN, (size.width > 200)? 24 : 16 ), Color.gray);
      SimpleTextBox.DrawTextBox(g, r, text, 2, 
                                 2);

    }
    return bi;
  }
  
}
