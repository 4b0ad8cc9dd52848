package com.dordefen.shared.util;

/**
 * Receives the progress of a long transfer; each call answers whether the user has cancelled.
 */
public interface ProgressListener {
	boolean isCanceled();

	boolean setMessage(String message);

	boolean updateProgress(long progress);
}
