/*
 * Drives one print job in two phases. start calls init on the caller's thread and, if it succeeds,
 * runs this object on a new thread, where run opens a progress monitor, calls process, closes the
 * monitor, and then calls post_process on success or post_cancel otherwise. The constructor
 * registers this controller as the view's listener, and setProgress forwards values to the monitor
 * while run has one open.
 */
package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.output.DLPrintable;

import java.awt.Component;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

abstract public class PrintController implements Runnable, DLPrintable.Listener {
	public static final String newline = System.getProperty("line.separator"); //$NON-NLS-1$
	/** Jobs report their steps in the one PrintProgressDialog rather than in separate monitors. */
	public static boolean kUnifiedProgress = true;
	protected final JFrame parentFrame;
	protected final Component parent;
	protected final DLPrintable view;

	public PrintController(Component parent, JFrame pFrame, DLPrintable view) {
		this.parent = parent;
		this.view = view;
		parentFrame = pFrame;
		view.setListener(this);
	}

	abstract protected boolean init();

	abstract protected boolean process();

	public void process_result_file(File f) {
	}

	protected void post_process() {
	}

	protected void post_cancel() {
	}

	public final void start() {
		Debug.debug("PrintController.start"); //$NON-NLS-1$
		if (!init())
			return;
		try {
			Debug.newThread(this).start();
		} catch (Throwable e) {
			Debug.debug(e);
			JOptionPane.showMessageDialog(parent, e.getMessage());
		}
	}

	/**
	 * Returns false when no monitor is open, because useProgressMonitor is false or run is not
	 * active; otherwise returns what UpdateProgress reports.
	 */
	public boolean setProgress(int i) {
		if (monitor == null)
			return false;
		return monitor.UpdateProgress(i);
	}

	private SafeProgressMonitor monitor = null;

	protected boolean useProgressMonitor() {
		return true;
	} // some post processors will have their own

	protected String getPrintInProgressMesage() {
		return Messages.getString("PrintingInProgress");
	}

	protected String getPrintNoteMesage() {
		return Messages.getString("PrintController.Printing"); //$NON-NLS-1$
	}

	final public void run() {
		if (useProgressMonitor()) {
			// The monitor's range runs from 1 to the view's page count, so values passed to
			// setProgress are expected within that range.
			monitor = new SafeProgressMonitor(parent,
					getPrintInProgressMesage(), getPrintNoteMesage(), 1, view.getActualPageCount());
		}
		boolean processed;
		try {
			processed = process();
			if (!processed)
				post_cancel();
		} finally {
			if (monitor != null) {
				monitor.close();
				monitor = null;
			}
		}
		// post processing runs only after the progress monitor is closed
		if (processed)
			post_process();
	}

}
