package com.dordefen.shared.image;

import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

/**
 * A queued image load: the file, the size wanted, the hint, whether a disk thumbnail should be
 * made, and the notifiers to tell when it is done. Requests for the same file merge into one.
 */
public class ImageItem {
	private final File file;
	private Dimension size;
	private final int hint;
	private boolean needsThumbnail;
	private final Vector<LoaderNotifier> notifiers = new Vector<LoaderNotifier>();

	public ImageItem(File file, Dimension size, LoaderNotifier notifier, int hint, boolean needsThumbnail) {
		this.file = file;
		this.size = size;
		this.hint = hint;
		this.needsThumbnail = needsThumbnail;
		if (notifier != null) notifiers.add(notifier);
	}

	public File getFile() {
		return file;
	}

	public Dimension getSize() {
		return size;
	}

	public int getHint() {
		return hint;
	}

	public boolean needsThumbnailing() {
		return needsThumbnail;
	}

	/** One notifier that tells every notifier of the merged requests. */
	public LoaderNotifier getNotifier() {
		if (notifiers.isEmpty()) return null;
		if (notifiers.size() == 1) return notifiers.get(0);
		final LoaderNotifier[] all = notifiers.toArray(new LoaderNotifier[notifiers.size()]);
		return new LoaderNotifier() {
			public void updateImage(int state, String errorMessage, File f) {
				for (LoaderNotifier n : all) n.updateImage(state, errorMessage, f);
			}

			public void setBusy(boolean busy) {
				for (LoaderNotifier n : all) n.setBusy(busy);
			}
		};
	}

	/**
	 * Takes over a request for the same file with the same hint: this item then loads the larger
	 * of both sizes and tells both notifiers. Answers whether it took it.
	 */
	public synchronized boolean addItem(ImageItem other) {
		if (other == null || other.hint != hint || !file.getAbsoluteFile().equals(other.file.getAbsoluteFile())) return false;
		size = new Dimension(Math.max(size.width, other.size.width), Math.max(size.height, other.size.height));
		needsThumbnail = needsThumbnail || other.needsThumbnail;
		for (LoaderNotifier n : other.notifiers)
			if (!notifiers.contains(n)) notifiers.add(n);
		return true;
	}
}
