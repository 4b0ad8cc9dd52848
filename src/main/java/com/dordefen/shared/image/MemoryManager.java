package com.dordefen.shared.image;

import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.util.Debug;

/**
 * The program's shared image loader and metadata cache, and its answer to low memory.
 */
public final class MemoryManager {
	private static final int kImageCacheCapacity = 200;
	private static final int kMetadataCacheCapacity = 2000;

	private static AsynchImageLoader imageLoader = null;
	private static ImageMetadataCache imageMetadataCache = null;

	private MemoryManager() {
	}

	public static void init() {
		getImageLoader();
		getImageMetadataCache();
	}

	public static synchronized AsynchImageLoader getImageLoader() {
		if (imageLoader == null) {
			// a quarter of the memory the VM may use holds decoded images
			int maxMB = (int) Math.max(16, Runtime.getRuntime().maxMemory() / (4 * 1024 * 1024));
			imageLoader = AsynchImageLoader.factoryMethod(kImageCacheCapacity, maxMB);
		}
		return imageLoader;
	}

	public static synchronized ImageMetadataCache getImageMetadataCache() {
		if (imageMetadataCache == null) imageMetadataCache = ImageMetadataCache.factoryMethod("metadata", kMetadataCacheCapacity);
		return imageMetadataCache;
	}

	/** Drops the decoded images and thumbnails held in memory. */
	public static void cleanSomeMemory() {
		AsynchImageLoader loader;
		synchronized (MemoryManager.class) {
			loader = imageLoader;
		}
		if (loader != null) loader.cleanSomeMemory();
		else Debug.purge_memory();
	}
}
