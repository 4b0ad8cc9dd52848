/*
 * Caches per-file metadata, rotation and embedded thumbnails keyed by absolute path, building an
 * entry on the first miss. Files whose metadata read gives null are remembered in a separate list,
 * so later lookups return null at once instead of reading the file again. Thumbnail lookups only
 * build entries for jpg and jpeg files, and each thumbnail is extracted lazily on first request.
 */
package com.dordefen.shared.image.cache;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.Shutdown;
import com.bridevik.imaging.ImageMetadata;
import com.bridevik.imaging.Imaging;
import com.drew.metadata.Metadata;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.Vector;

/** 
 * This class caches the meta data of images,
 * including the small thumbnails (from exif when available) 
 * for all image files.
 * ( for non-image files, it stores only the info that it is not an image file )
 */

public class ImageMetadataCache extends GenericCache implements Shutdown.Listener {
  /**
   * Keys whose metadata came back null; checked before building an entry and emptied by clear.
   */
  private final Vector never_include_list = new Vector();
  private final String name = "metadata";
  
  public static ImageMetadataCache factoryMethod(String name,int max_cache_size) {
    return new ImageMetadataCache(name,max_cache_size);
  }
  
  /**
   * True only for names ending in jpg or jpeg, in any case, after a dot that is not the first
   * character.
   */
  public static boolean fileFormatSupported(File f) {
    boolean result = false;
    if(null != f) {
      String ext;
      String filename = f.getName();
      int dotpos = filename.lastIndexOf('.');
      if(dotpos > 0) {
        ext = filename.substring(dotpos+1 ).toLowerCase();
        result = (   ext.equalsIgnoreCase("jpg")
                  || ext.equalsIgnoreCase("jpeg"));
      }        
    }
    return result;
  }

  
  
  private ImageMetadataCache(String name) {
    super();
  }

  private ImageMetadataCache(String name, int max_cache_size) {    
    this(name);
    super.setCacheSize(max_cache_size);
  }

  @Override
  public void shutdownEvent() {
      
  }
  
  /**
   * The absolute path as key lets relative and absolute references to one file share an entry.
   */
  private final GenericCache.HashKey toKey(File file) {
      return new GenericCache.HashKey(file.getAbsolutePath());
  }


  private MetaDataObject getCached(File file) {
    GenericCache.HashKey key = toKey(file);
    return (MetaDataObject) getFromCacheByKey(key);
  }
  private long hits = 0;
  private long misses = 0;
  /**
   * Counts a miss, returns null for a key already known to lack metadata, and caches the new
   * object only when its metadata is non-null.
   */
  private MetaDataObject createMetaDataObject(File file) {
    misses++;
    MetaDataObject result = null;
    GenericCache.HashKey key = toKey(file);
    if(!never_include_list.contains(key)) {
      result = new MetaDataObject(file);
      if(result.getMetadata() != null) {
        addToCacheByKey(key, result);
      } else {
        never_include_list.add(key);
      }        
    }        
    return result;
  }
  public Metadata getMetaData(File file) {
    MetaDataObject mdo = getCached(file);
    Metadata result = null;
    if(null != mdo) {
      hits++;      
      result = mdo.getMetadata();
    } else {      
      mdo = createMetaDataObject(file);
      if(null != mdo)
        result =  mdo.getMetadata();
    }
    return result;
  }
  /**
   * Unlike getMetaData and getRotation, a miss only builds an entry for jpg or jpeg files; other
   * files return null without being read.
   */
  public BufferedImage getThumbnail(File file) {
    BufferedImage result = null;
    MetaDataObject mdo = null;
    mdo = getCached(file);
    if(null != mdo) {
      hits++;
      result =  mdo.getThumbnail();
    } else if(fileFormatSupported(file)) {
      mdo = createMetaDataObject(file);
      if(null != mdo)
        result =  mdo.getThumbnail();
    }
    return result;
  }
  
  public int getRotation(File file) {
    int result = 0;
    MetaDataObject mdo = null;
    mdo = getCached(file);
    if(null != mdo) {
      hits++;
      result =  mdo.getRotation();
    } else  {
      mdo = createMetaDataObject(file);
      if(null != mdo)
        result =  mdo.getRotation();
    }
    return result;
  }
  
  @Override
  public void clear() {
    super.clear();
    never_include_list.clear();
  }
  
  public Date getBestDate(File f) {
    Metadata m = getMetaData(f);
    return ImageMetadata.getBestDate(f, m);
  }
  
  class MetaDataObject {
    Metadata metaData = null;
    int rotation = 0;
    BufferedImage thumbNail = null;
    File file;
    /**
     * Metadata and rotation are read at construction, while the thumbnail waits for its first
     * request.
     */
    public MetaDataObject(File file) {
      this.file = file;
      metaData = ImageMetadata.getMetaData(file);
      rotation = ImageMetadata.getRotation(file);
             
    }
    public Metadata getMetadata() {      
      return metaData;
    }
    public int getRotation() {      
      return rotation;
    }
    /**
     * Extracts the thumbnail from the metadata using the image's real size; if that throws, it
     * falls back to reading the thumbnail from the file. A null result is retried on the next
     * call.
     */
    public BufferedImage getThumbnail() {
      if(null == thumbNail) {
        try {
          Dimension size = Imaging.getImageSize(file);
          thumbNail = 
            ImageMetadata.getImageThumbnail(metaData, size);
        } catch (Exception e) {
          Debug.debug(e.getMessage());
          Debug.debug("Will recover");
          thumbNail = ImageMetadata.getImageThumbnail(file);
        } 
      }
      return thumbNail;
    }
    
  }
}
