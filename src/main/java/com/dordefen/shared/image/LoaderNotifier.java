package com.dordefen.shared.image;

import java.io.File;

/**
 * Receives the outcome of a queued load; the message is empty on success.
 */
public interface LoaderNotifier {

	static public final int kImageLoaded = 1;
	static public final int kLoading = 2;
	static public final int kErrorLoading = 3;

	void updateImage(int state, String errorMessage, File file);

	/** Told whether a load for it is still queued or running. */
	void setBusy(boolean busy);
}
