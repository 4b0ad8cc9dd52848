/*
 * Holds one decoded image with its source file and that file's last-modified time at decode, so a
 * cache can tell when the file has since changed.
 */
package com.dordefen.shared.image.cache;

import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

public class ImageCacheElement {
	BufferedImage image = null;
	long lastModified = 0;
	File originalFile;

	public ImageCacheElement(File file, Dimension d) throws Exception {
		image = Imaging.getBufferedImage(file, d);
		lastModified = file.lastModified();
		originalFile = file;
	}

	public ImageCacheElement(BufferedImage img, File file) {
		image = img;
		lastModified = file.lastModified();
		originalFile = file;
	}

	public BufferedImage getImage() {
		return image;
	}

	public long getLastModified() {
		return lastModified;
	}

	/**
	 * True while the file's time is not newer than the stored one: stored 1000, file now 1200
	 * gives false, a stale image.
	 */
	public boolean isLastVersion(File file) {
		return file.lastModified() <= lastModified;
	}

	public boolean isLastVersion() {
		return originalFile.lastModified() <= lastModified;
	}

}
