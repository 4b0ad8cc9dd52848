/*
 * Lets worker threads drive a Swing ProgressMonitor. Each change is queued to the Swing thread
 * through SwingTools.safeInvokeLater and the call returns at once, while isCanceled reads the
 * monitor directly on the caller's thread.
 */
package com.dordefen.shared.swing;

import com.dordefen.shared.util.ProgressListener;

import java.awt.Component;

import javax.swing.ProgressMonitor;

/**
 * A ProgressMonitor that worker threads may drive: every change is passed to the Swing thread.
 * The update methods answer whether the user has pressed Cancel.
 */
public class SafeProgressMonitor implements ProgressListener {

	private final ProgressMonitor monitor;

	public SafeProgressMonitor(Component parent, Object message, String note, int min, int max) {
		monitor = new ProgressMonitor(parent, message, note, min, max);
	}

	public void setMillisToDecideToPopup(final int millis) {
		SwingTools.safeInvokeLater(new Runnable() {
			public void run() {
				monitor.setMillisToDecideToPopup(millis);
			}
		});
	}

	public void setMaximum(final int max) {
		SwingTools.safeInvokeLater(new Runnable() {
			public void run() {
				monitor.setMaximum(max);
			}
		});
	}

	public boolean setMessage(final String note) {
		SwingTools.safeInvokeLater(new Runnable() {
			public void run() {
				monitor.setNote(note);
			}
		});
		// The note is only queued, so the cancel answer may be read before the new note is shown.
		return isCanceled();
	}

	public void setProgress(long progress) {
		// Clamped so that a count above Integer.MAX_VALUE becomes Integer.MAX_VALUE instead of
		// wrapping when cast; it is final so the queued Runnable can use it.
		final int value = (int) Math.min(Integer.MAX_VALUE, progress);
		SwingTools.safeInvokeLater(new Runnable() {
			public void run() {
				monitor.setProgress(value);
			}
		});
	}

	public boolean updateProgress(long progress) {
		setProgress(progress);
		return isCanceled();
	}

	public boolean UpdateProgress(long progress) {
		return updateProgress(progress);
	}

	public boolean UpdateProgress(String note, long progress) {
		// Both changes are queued in order, so the note is applied before the progress.
		setMessage(note);
		return updateProgress(progress);
	}

	public boolean isCanceled() {
		return monitor.isCanceled();
	}

	public void close() {
		SwingTools.safeInvokeLater(new Runnable() {
			public void run() {
				monitor.close();
			}
		});
	}
}
