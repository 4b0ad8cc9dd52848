package com.dordefen.shared.image;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Tells a notifier the outcome of a load, on the Swing thread.
 */
public class SwingUpdater implements Runnable {
	private final LoaderNotifier notifier;
	private final int status;
	private final String message;
	private final File file;

	public SwingUpdater(LoaderNotifier notifier, int status, String message, File file) {
		this.notifier = notifier;
		this.status = status;
		this.message = message;
		this.file = file;
	}

	/** Runs the update now when on the Swing thread, else queues it there. */
	public void updateUI() {
		if (notifier == null) return;
		if (SwingUtilities.isEventDispatchThread()) run();
		else SwingUtilities.invokeLater(this);
	}

	public void run() {
		notifier.setBusy(false);
		notifier.updateImage(status, message, file);
	}
}
