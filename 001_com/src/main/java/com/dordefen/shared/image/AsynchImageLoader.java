/*
 * Loads images in the background on one worker thread and serves them from a LocalImageCache.
 * loadImage returns a cached image at once; on a miss it queues a request and returns null. The
 * worker later decodes the file into the cache and tells that request's notifier whether it loaded
 * or failed. The request list is shared by callers and the worker under its own lock, while the
 * worker field is guarded by the loader's monitor. createTextImage draws a placeholder image with
 * a centred message.
 */
package com.dordefen.shared.image;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.util.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Comparator;
import java.util.Vector;

public class AsynchImageLoader {
	private LocalImageCache imageCache;

	/**
	 * A queued request; two requests are equal only when file and size match and they hold the
	 * very same notifier object, so one file asked for by two notifiers is queued twice.
	 */
	private class imageItem implements Comparator {
		File path;
		Dimension size;
		LoaderNotifier notifier;

		public imageItem(File filePath, Dimension imageSize, LoaderNotifier loaderNotifier) {
			this.path = filePath;
			this.size = imageSize;
			this.notifier = loaderNotifier;
		}

		public File getFile() {
			return path;
		}

		public Dimension getSize() {
			return size;
		}

		public LoaderNotifier getNotifier() {
			return notifier;
		}

		@Override
		public int compare(Object o1, Object o2) {
			return (o1.equals(o2)) ? 0 : 1;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof imageItem) {
				return (((imageItem) obj).getFile().equals(this.getFile()) && ((imageItem) obj).getSize().equals(this.getSize()) && ((imageItem) obj).getNotifier() == this
					.getNotifier());
			}
			else
				return false;
		}
	}

	/**
	 * capacity becomes the cache's maximum number of entries.
	 */
	public AsynchImageLoader(int capacity) {
		imageCache = new LocalImageCache("image cache", capacity);
	}

	/**
	 * Drops queued requests before emptying the cache; a request the worker has already taken
	 * still finishes and caches its image.
	 */
	public void clearCache() {
		synchronized (imageLoadingList) {
			imageLoadingList.removeAllElements();
		}
		imageCache.clear();
	}

	public LocalImageCache getImageCache() {
		return imageCache;
	}

	public BufferedImage loadImage(File path, Dimension size, LoaderNotifier notifier) {
		BufferedImage result = null;

		if (imageCache.hasImage(path, size)) {
			result = imageCache.loadImage(path, size);
		}
		else {

			imageItem item = new imageItem(path, size, notifier);
			synchronized (imageLoadingList) {
				// Removing an equal request and appending it again moves it to the end of the
				// list, which the worker takes first, so the latest request is served next.
				if (imageLoadingList.contains(item)) {
					imageLoadingList.remove(item);
				}
				imageLoadingList.add(item);
			}
		}

		// Called on hits too; it starts a worker only when none is running.
		loadImages();

		return result;
	}

	/**
	 * Decodes on the caller's thread, with no queuing and no notifier.
	 */
	public BufferedImage loadImage(File path, Dimension size) {
		return imageCache.loadImage(path, size);
	}

	/**
	 * Callers and the worker lock on this list to read or change it.
	 */
	final Vector imageLoadingList = new Vector(25, 10);
	Thread loadingThread = null;

	/**
	 * Synchronized on the loader so two callers can't both see a null field and start two workers.
	 */
	private synchronized void loadImages() {
		if (loadingThread == null) {
			loadingThread = Debug.newThread(new Runnable() {

				private boolean load() {
					boolean result = false;
					imageItem item = null;
					synchronized (imageLoadingList) {
						if (imageLoadingList.size() > 0) {
							// The request is removed under the lock and decoded outside it, so
							// callers can keep queuing meanwhile.
							item = (imageItem) imageLoadingList.lastElement();
							imageLoadingList.remove(imageLoadingList.size() - 1);
						}
					}
					if (item != null) {
						try {
							File file = item.getFile();
							Dimension size = item.getSize();
							// A missing file is reported but still counts as success, so the
							// worker goes on to the next request.
							if (!file.exists()) {
								item.getNotifier().updateImage(LoaderNotifier.kErrorLoading, "Image File Not Found");
							}
							else {

								// The file may have been cached since the request was queued, so
								// it is decoded only if still missing.
								if (!imageCache.hasImage(file, size)) {
									imageCache.loadImage(file, size);
								}

								item.getNotifier().updateImage(LoaderNotifier.kImageLoaded, "");
							}

							// An exception leaves result false, which ends this thread; requests
							// still queued go to a fresh one (see run).
							result = true;
						}
						catch (Exception e) {
							item.getNotifier().updateImage(LoaderNotifier.kErrorLoading, e.getMessage());
							Debug.StackTrace(e);
						}
					}

					return result;
				}

				@Override
				public void run() {
					try {
						while (load()) {
							;
						}
					}
					catch (Exception e) {
						Debug.debug(e.getMessage());
						Debug.StackTrace(e);
					}
					finally {
						// Clearing the field lets the next loadImages call start a fresh thread. A
						// request queued after the last load() found the list empty starts it here.
						synchronized (AsynchImageLoader.this) {
							loadingThread = null;
							if (!imageLoadingList.isEmpty()) loadImages();
						}
					}
				}
			});
			loadingThread.setPriority(Thread.NORM_PRIORITY);
			loadingThread.start();
		}
	}

	public static BufferedImage createTextImage(String message, Dimension size) {
		return createTextImage(message, size, true);// <-- show the x
	}

	public static BufferedImage createTextImage(String message, Dimension size, boolean showX) {

		BufferedImage bi = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(java.awt.Color.lightGray);
		g.drawRect(0, 0, size.width, size.height);
		if (showX) {
			g.drawLine(0, 0, size.width, size.height);
			g.drawLine(0, size.height, size.width, 0);
		}
		if (message != null) {
			g.setFont(new Font("SansSerif", Font.PLAIN, size.width > 200 ? 36 : 12));
			g.setColor(java.awt.Color.gray);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			int swidth = g.getFontMetrics().stringWidth(message);
			// Centres the text horizontally with its baseline at mid-height: for a 300×100 image
			// and a 100-pixel-wide string, x = 150 - 50 = 100 and y = 50.
			int x = (size.width >> 1) - (swidth >> 1);
			int y = size.height >> 1;
			g.drawString(message, x, y);
		}
		return bi;
	}

}
