package com.dordefen.shared.image.cache;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.Shutdown;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

/**
 * Caches images from any Source, keyed by Source.getKey(), so there is one entry per key whatever
 * size was asked for.
 */
public class ImageCache2 extends GenericCache implements Shutdown.Listener {

	public static class FileSource implements Source {

		private final File file;

		public FileSource(File file) {
			super();
			this.file = file;
		}

		public String getKey() {
			return file.getAbsolutePath();
		}

		public BufferedImage getImage(Dimension d) throws Exception {
			return Imaging.getBufferedImage(file, d);
		}

		public Dimension getSourceSize() throws Exception {
			return Imaging.getImageSize(file);
		}

	}

	public static interface Source {
		String getKey();

		BufferedImage getImage(Dimension d) throws Exception;

		Dimension getSourceSize() throws Exception;
	}

	public static interface Listener {
		void setAsyncImage(BufferedImage image);
	}

	private final Vector problematic = new Vector();
	private final String name;

	public ImageCache2(String name) {
		this.name = name;
		//register for the shutdown event
		Shutdown.add(this);
	}

	public ImageCache2(String name, int max_cache_size) {
		super(max_cache_size);
		this.name = name;

		//register for the shutdown event
		Shutdown.add(this);
	}

	public void shutdownEvent() {
		Debug.debug();
		Debug.debug(getClass().getName() + ": " + name);
		Debug.debug("hits", hits);
		Debug.debug("misses", misses);
		Debug.debug();
	}

	@Override
	public void clear() {
		super.clear();
	}

	public void addToCache(HashKey key, BufferedImage image) {
		super.addToCacheByKey(key, image);
	}

	private long hits = 0, misses = 0;

	public BufferedImage loadImage(Source src, Dimension d) {
		return loadImage(src, d, null);
	}

	/**
	 * Returns the cached image unless the request is larger in both dimensions and the source
	 * could supply more. A key that once failed returns null on every later miss.
	 */
	public BufferedImage loadImage(Source src, Dimension d, Listener listener) {
		HashKey key = new HashKey(src.getKey());

		BufferedImage cached = (BufferedImage) getFromCacheByKey(key);

		if (cached != null) {
			//make sure we can't reduce it
			Dimension cached_d = new Dimension(cached.getWidth(), cached.getHeight());
			if (d != null && d.width > cached_d.width && d.height > cached_d.height) {
				//maybe we can reduce
				try {
					Dimension image_d = src.getSourceSize();
					//if the source is tiny, then use the cached
					if (image_d.width <= cached_d.width || image_d.height <= cached_d.height) {
						hits++;
						return cached;
					}
				} catch (Exception e) {
					Debug.debug(e);
					//never check again for this image, it won't work
					problematic.add(key);
					hits++;
					return cached;
				}
			} else {
				hits++;
				return cached;
			}
		}

		misses++;

		//image can't be loaded
		if (problematic.contains(key)) {
			return null;
		}

		try {

			BufferedImage image = src.getImage(d);
			// Stores the newly loaded image under the same key as any smaller copy.
			addToCache(key, image);
			return image;
		} catch (OutOfMemoryError e) {
			// Memory is purged before the key is marked, so the next allocation has room.
			Debug.purge_memory();
			Debug.debug(e);
			//this image is too big, so get outta here.
			problematic.add(key);
		} catch (Exception e) {
			Debug.debug(e);
			//this image is bad, so get outta here.
			problematic.add(key);
		}
		return null;
	}

}
