package com.dordefen.shared.swing.safe;

import com.dordefen.shared.swing.SwingTools;

import javax.swing.JFrame;
import javax.swing.JWindow;

/**
 * A JWindow that may be shown, hidden and disposed from any thread: those calls run on the
 * Swing thread.
 */
public class SafeJWindow extends JWindow {

	public SafeJWindow(JFrame owner) {
		super(owner);
	}

	public void setVisible(final boolean b) {
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				SafeJWindow.super.setVisible(b);
			}
		});
	}

	public void dispose() {
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				SafeJWindow.super.dispose();
			}
		});
	}
}
