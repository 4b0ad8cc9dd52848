/*
 * Shows upload progress in the shared print progress dialog instead of opening its own window. The
 * listener it hands out forwards byte counts and messages to that dialog. It reports a transfer as
 * canceled when the user cancels or when the dialog no longer exists.
 */
package com.bridevik.output.printControlers.delivery.upload;

import com.dordefen.shared.util.ProgressListener;
import com.bridevik.Messages;
import com.bridevik.output.printControlers.progress.PrintProgressDialog;

import java.awt.Component;

public class FlowProgressHandler extends ProgressHandler {

	
	
	public FlowProgressHandler(Component parent) {
		super(parent);
	}

	@Override
	protected void newProgress(int uploadSize) {
		
    	// The dialog range runs from 0 to the total byte count. Calling the base class afterwards
    	// also stores that total in uploadSize.
    	PrintProgressDialog.getProgressDialog().startProgress(
    			"",
    			Messages.getString("UploadPrinting.InProgress") , 0,
    			uploadSize);
		super.newProgress(uploadSize);
	}

	@Override
	protected ProgressListener getProgressListener() {
		// A new anonymous listener is built on each call. It keeps no state of its own; every call
		// looks up the current dialog again.
		return new ProgressListener(){

			@Override
			public boolean updateProgress(long l) {
				FlowProgressHandler.this.reportProgress(l,null);
				// The listener returns the canceled flag, so the caller can stop the transfer
				// after any progress update.
				return isCanceled();
			}

			@Override
			public boolean isCanceled() {
				// A missing dialog counts as canceled, so an upload stops if the dialog has been
				// torn down.
				return PrintProgressDialog.getProgressDialog() == null
						|| PrintProgressDialog.getProgressDialog().isCanceled();
			}

			@Override
			public boolean setMessage(String s) {
				FlowProgressHandler.this.reportProgress(-1,s);  // message only, no progress value
				return isCanceled();
			}};
	}

	@Override
	protected void closeProgress() {
	}

	@Override
	protected void hideProgressMonitor() {
	}

	@Override
	protected void reportProgress(long curent,String msg) {
		if (PrintProgressDialog.getProgressDialog() != null) {
			// The long value is cast to int, so the dialog only handles totals that fit in an int.
			// The null check skips updates once the dialog is gone.
			PrintProgressDialog.getProgressDialog().setProgress((int) curent, msg);
		}
	}

}
