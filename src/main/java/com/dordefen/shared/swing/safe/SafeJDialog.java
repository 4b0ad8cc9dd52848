package com.dordefen.shared.swing.safe;

import com.dordefen.shared.swing.SwingTools;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A JDialog that may be shown, hidden and disposed from any thread: those calls run on the
 * Swing thread (showing a modal dialog still waits until it is closed).
 */
public class SafeJDialog extends JDialog {

	public SafeJDialog() {
		super();
	}

	public SafeJDialog(Dialog owner) {
		super(owner);
	}

	public SafeJDialog(Frame owner) {
		super(owner);
	}

	public void setVisible(final boolean b) {
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				SafeJDialog.super.setVisible(b);
			}
		});
	}

	public void dispose() {
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				SafeJDialog.super.dispose();
			}
		});
	}
}
