package com.dordefen.shared.image.cache;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.Shutdown;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/*
 * Caches images, and will make sure that the image is the current version
 * 
 * <p>
 * clear and purge need to be synchronized
 */
public class LocalImageCache extends GenericCache implements Shutdown.Listener {

	private final Vector never_include_list = new Vector();
	private final String name;
	private static final int max_image_size_to_cache = 1000000;

	public LocalImageCache(String name) {
		this.name = name;
		//register for the shutdown event
		Shutdown.add(this);
	}

	public LocalImageCache(String name, int max_cache_size) {
		super(max_cache_size);
		this.name = name;
		//register for the shutdown event
		Shutdown.add(this);
	}

	/** Hints for ImageCacheElement: decode fast, or at full quality. */
	public static final int kPerformaceHint = 0;
	public static final int kQualityHint = 1;

	/** The most the cached images may take, in megabytes (0: no limit). */
	private int max_cache_memory_mb = 0;

	public LocalImageCache(String name, int max_cache_size, int max_cache_memory_mb) {
		this(name, max_cache_size);
		this.max_cache_memory_mb = max_cache_memory_mb;
	}

	public void shutdownEvent() {
		Debug.debug();
		Debug.debug(getClass().getName() + ": " + name);
		Debug.debug("hits", hits);
		Debug.debug("misses", misses);
		Debug.debug();
	}

	final private HashKey toKey(java.io.File someFile) {
		return new HashKey(someFile.getAbsolutePath());
	}

	/**
	 * Returns null when there is no entry, or the file changed since it was cached, or the cached
	 * copy is smaller than size in both dimensions while the original is larger in both.
	 */
	private BufferedImage getCached(java.io.File someFile, Dimension size) {
		//look in cache once - check to see if this is the last version
		HashKey key = toKey(someFile);
		ImageCacheElement element = (ImageCacheElement) getFromCacheByKey(key);

		BufferedImage cached = null;

		if (element != null && element.isLastVersion(someFile)) {
			cached = element.getImage();
			//check thumbnail.  If it is really small, don't respect it.
			Dimension image_d = new Dimension(cached.getWidth(), cached.getHeight());
			//tell's us that there is a thumbnail, and it is small
			if (null != size && image_d.width < size.width && image_d.height < size.height) {
				try {
					// If the original size cannot be read, the small copy is kept.
					Dimension original_d = Imaging.getImageSize(someFile);
					//must have a valid original size
					if (original_d != null) {
						//if we can improve upon it, then don't respect the version we have
						if (original_d.width > image_d.width && original_d.height > image_d.height) {
							cached = null;
						}
					}
				} catch (Exception e) {
					Debug.debug(e);
				}
			}

		}

		return cached;
	}
	
	/**
	 * Unlike hasImage, this ignores size and only checks that the file is unchanged. The lookup
	 * also counts as a use for purge order.
	 */
	public boolean hasElement(HashKey key) {
		boolean result=false;
		if(key!=null) {
			ImageCacheElement element = (ImageCacheElement) getFromCacheByKey(key);
			if (element != null) {
				result = element.isLastVersion();
			}
		}
		return result;
	}

	public boolean hasImage(File file, Dimension d) {
		return getCached(file, d) != null;
	}


	private long hits = 0, misses = 0;

	/**
	 * 
	 * @param file
	 *            the image source and the cache key
	 * @param d
	 *            the requested size
	 * @return the image, or null
	 */
	public BufferedImage loadImage(File file, Dimension d) {
		return loadImage(file, d, kQualityHint);
	}

	/**
	 * Like loadImage(File, Dimension), decoding a missing image with the hint (kPerformaceHint or
	 * kQualityHint).
	 */
	public BufferedImage loadImage(File file, Dimension d, int hint) {

		// A stale or undersized entry is reloaded at d and replaces the old one under the same
		// key.
		BufferedImage cached = getCached(file, d);
		if (cached != null) {
			hits++;
			return cached;
		}

		misses++;
		HashKey key = toKey(file);
		//skip files that failed to load before
		if (never_include_list.contains(key)) {
			return null;
		}

		//look in file system
		try {

			ImageCacheElement element = new ImageCacheElement(file, d, hint);
			BufferedImage result = element.getImage();
			// A null image is returned without being cached or blocked, so the next call tries
			// again.
			if (result != null) {
				addToCacheByKey(key, element);
				while (max_cache_memory_mb > 0 && getCacheMemorySize() > max_cache_memory_mb && removeEldest()) {
				}
			}
			return result;
		} catch (Exception e) {
			Debug.debug("file", file);
			Debug.debug(e);
			// After a failure, later loads of this file return null until clear().
			never_include_list.add(key);
		}

		return null;
	}

	/**
	 * Any cached image of the file's current version, whatever its size; null if none.
	 */
	public BufferedImage getCached(File file) {
		return getCached(file, null);
	}

	/** Whether loading the file failed before (it is not tried again until clear()). */
	public boolean imageBlackListed(File file) {
		return never_include_list.contains(toKey(file));
	}

	public void removeFromBlackListed(File file) {
		never_include_list.remove(toKey(file));
	}

	/** Drops the cached images; the files that failed stay listed. */
	public void clearMemory() {
		super.clear();
	}

	/**
	 * Clear the contents of this cache.
	 */
	public void clear() {
		super.clear();
		never_include_list.clear();
	}

	/**
	 * Approximate size in megabytes, counting 4 bytes per pixel whatever the image type. Integer
	 * division truncates, so one 1000x1000 image gives 4000000 / 1048576 = 3.
	 */
	public int getCacheMemorySize() {
		int sum = 0;
		//TODO synchronize for this operation?
		Enumeration e = cache.elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof ImageCacheElement) {
				ImageCacheElement im_elem = (ImageCacheElement) o;
				BufferedImage im = im_elem.getImage();
				//32 bits stores 4 bytes per pixel
				sum += 4 * im.getWidth() * im.getHeight();
			}

		}
		sum /= (1024 * 1024);
		return sum;
	}

}
