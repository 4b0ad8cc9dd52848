package com.dordefen.shared.image.cache;

import com.dordefen.shared.util.Shutdown;
import com.bridevik.imaging.ImageMetadata;
import com.drew.metadata.Metadata;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * 
 * <p>
 * clear and purge need to be synchronized
 */
public class ImageMetadataCache extends GenericCache implements Shutdown.Listener {

	private final Vector never_include_list = new Vector();
	private final String name;

	public ImageMetadataCache(String name) {
		this.name = "metadata";
		//register for the shutdown event
		Shutdown.add(this);
	}

	public ImageMetadataCache(String name, int max_cache_size) {
		super(max_cache_size);
		this.name = name;
		//register for the shutdown event
		Shutdown.add(this);
	}

	public void shutdownEvent() {
	}

	private final HashKey toKey(java.io.File file) {
		return new HashKey(file.getAbsolutePath());
	}

	private Metadata getCached(File file) {
		//look in cache once
		HashKey key = toKey(file);
		Metadata cached = (Metadata) getFromCacheByKey(key);
		return cached;
	}

	private long hits = 0, misses = 0;

	/**
	 * 
	 * @param file
	 *            the image source
	 * @return the meta data, or null
	 */
	public Metadata getMetaData(File file) {
		// Returns cached metadata, or else reads it from the file. A file with no metadata is
		// remembered and returns null until clear().
		Metadata cached = getCached(file);
		if (cached != null) {
			hits++;
			return cached;
		}

		misses++;
		HashKey key = toKey(file);
		//controls unnecessary meta data retrieval
		if (never_include_list.contains(key)) {
			return null;
		}

		//look in file system
		cached = ImageMetadata.getMetaData(file);
		if (cached != null) {
			addToCacheByKey(key, cached);
		} else {
			never_include_list.add(key);
		}

		return cached;
	}

	@Override
	public void clear() {
		super.clear();
		never_include_list.clear();
	}

	/**
	 * A file without metadata gets rotation 0.
	 */
	public int getRotation(File file) {
		Metadata metadata = getMetaData(file);
		return metadata == null ? 0 : ImageMetadata.getRotation(metadata);
	}

	public Date getBestDate(final java.io.File file) {
		Metadata metadata = getMetaData(file);
		// metadata is null here when the file has none.
		return ImageMetadata.getBestDate(file, metadata);
	}
}
