package com.dordefen.shared.image;

import com.dordefen.shared.porting.PortingLite;
import com.dordefen.shared.util.Debug;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Thumbnails of large image files, kept as JPEG files in the user's thumbnail folder and in
 * memory. A thumbnail belongs to one version of a file (its path, length and date).
 */
public class DiskBasedThumbnails {
	/** The size thumbnails are made at (they fit inside it). */
	public static final Dimension prefTNSize = new Dimension(256, 256);

	/** Files smaller than this load fast enough without a thumbnail. */
	private static final long kMinFileSize = 64 * 1024;

	private final File folder;
	private final Map<String, BufferedImage> memory = new HashMap<String, BufferedImage>();

	public DiskBasedThumbnails() {
		this(new File(PortingLite.getUserFolder(), "thumbnails"));
	}

	public DiskBasedThumbnails(File folder) {
		this.folder = folder;
		folder.mkdirs();
	}

	/** Whether a disk thumbnail is worth making for the file. */
	public static boolean shouldThumbnail(File file) {
		return file != null && file.isFile() && file.length() >= kMinFileSize;
	}

	private static String key(File file) {
		return file.getAbsolutePath() + "|" + file.length() + "|" + file.lastModified();
	}

	private File thumbnailFile(String key) {
		return new File(folder, Integer.toHexString(key.hashCode()) + "_" + Integer.toHexString(key.length()) + ".jpg");
	}

	/** The thumbnail of this version of the file, from memory or disk; null if none was made. */
	public synchronized BufferedImage getImageThumbnail(File file) {
		if (file == null) return null;
		String key = key(file);
		BufferedImage result = memory.get(key);
		if (result == null) {
			File tn = thumbnailFile(key);
			if (tn.isFile()) {
				try {
					result = ImageIO.read(tn);
				} catch (Exception e) {
					Debug.debug("DiskBasedThumbnails: cannot read " + tn, e);
				}
				if (result != null) memory.put(key, result);
			}
		}
		return result;
	}

	/** Scales image down to prefTNSize and keeps it as the file's thumbnail. */
	public synchronized void thumbnailImage(File file, BufferedImage image) {
		if (file == null || image == null) return;
		double scale = Math.min(1.0, Math.min((double) prefTNSize.width / image.getWidth(), (double) prefTNSize.height / image.getHeight()));
		int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
		BufferedImage tn = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = tn.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		String key = key(file);
		memory.put(key, tn);
		try {
			ImageIO.write(tn, "jpg", thumbnailFile(key));
		} catch (Exception e) {
			Debug.debug("DiskBasedThumbnails: cannot write thumbnail of " + file, e);
		}
	}

	/** Forgets the thumbnails held in memory; those on disk stay. */
	public synchronized void clearMemory() {
		memory.clear();
	}
}
