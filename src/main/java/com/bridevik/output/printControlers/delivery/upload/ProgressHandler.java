/*
 * Base class for upload progress. It tracks a running byte total, the size of the whole upload and
 * a canceled flag. Subclasses decide where progress is shown and supply the listener that the
 * transfer calls. factoryMethod picks the subclass according to whether the shared print progress
 * dialog exists when the handler is made.
 */
package com.bridevik.output.printControlers.delivery.upload;

import com.dordefen.shared.util.ProgressListener;
import com.bridevik.output.printControlers.progress.PrintProgressDialog;

import java.awt.Component;

public abstract class ProgressHandler {
	Component parent;
	/**
	 * This is a running total over the whole upload list, not per file. UploadFile sets it to -1
	 * when a transfer is canceled.
	 */
	long currentProgress = 0;
	boolean canceled = false;
	long uploadSize = 0;

	public ProgressHandler(Component parent) {
		this.parent = parent;
	}

	public static ProgressHandler factoryMethod(Component parent) {
		ProgressHandler result;
		// The choice is fixed when the handler is created. If the dialog appears or disappears
		// later, the handler does not change type.
		if (PrintProgressDialog.getProgressDialog() != null) {
			result = new FlowProgressHandler(parent);
		} else {
			result = new StandAloneProgressHandler(parent);
		}
		return result;
	}
	protected void newProgress(int uploadSize) {
		this.uploadSize = uploadSize;
	}

	protected long getUploadSize() {
		return uploadSize;
	}
	protected abstract ProgressListener getProgressListener();
	protected abstract void  closeProgress();
	protected abstract void  hideProgressMonitor();
	protected abstract void  reportProgress(long curent,String msg);
	/**
	 * Adds to the total. For example, a 300-byte file verified after a total of 1000 gives 1300.
	 */
	protected void updateProgress(long val) {
		currentProgress += val;
	}
	/**
	 * Replaces the total outright. Use this instead of updateProgress when a value must be set or
	 * taken back.
	 */
	protected void setProgress(long val) {
		currentProgress =  val;
	}
	protected long getProgress() {
		return currentProgress;
	}
	protected void setCenceled(boolean c){
		canceled = c;
	}
	protected boolean isCenceled() {
		return canceled;
	}
}
