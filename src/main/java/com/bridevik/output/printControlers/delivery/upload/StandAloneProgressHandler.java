/*
 * Shows upload progress in its own progress monitor window, owned by the parent component. The
 * monitor is made on the first newProgress call. It also serves as the transfer's progress
 * listener, and it is closed or thrown away on request.
 */
package com.bridevik.output.printControlers.delivery.upload;

import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.util.ProgressListener;
import com.bridevik.Messages;

import java.awt.Component;

public class StandAloneProgressHandler extends ProgressHandler {

	SafeProgressMonitor progressMonitor = null;
	
	public StandAloneProgressHandler(Component parent) {
		super(parent);
	}

	@Override
	protected void newProgress(int uploadSize){
		// The monitor is only made once per handler. Later calls, such as those from the
		// whole-list retries in UploadFileList, keep the existing window and also leave uploadSize
		// unchanged.
		if(progressMonitor == null){
		progressMonitor = new SafeProgressMonitor(parent,Messages.getString("UploadPrinting.InProgress"),
				"",0,uploadSize);
		
		super.newProgress(uploadSize);
		}
	}

	@Override
	protected ProgressListener getProgressListener() {
		// This is null until newProgress has run, and again after hideProgressMonitor.
		return progressMonitor;
	}

	@Override
	protected void closeProgress() {
		// The reference is kept after closing. A later newProgress therefore does not open a new
		// window, unlike after hideProgressMonitor.
		if (progressMonitor != null) {
			progressMonitor.close();
		}
		
	}

	@Override
	protected void hideProgressMonitor() {
		if (progressMonitor != null) {
			progressMonitor.close();
		}
		progressMonitor = null;
	}

	@Override
	protected void reportProgress(long curent,String msg) {
		progressMonitor.setMessage(msg);
		// The message is always set, but the bar only moves for positive values. This leaves the 0
		// start value and the -1 canceled value out of the bar.
		if (curent > 0) {
			progressMonitor.setProgress(curent);
		}
	}


}
