/*
 * Drives SwingTools' dialogs, SwingRunnable and SafeProgressMonitor on a real display. Each dialog
 * is answered from a helper thread that polls for the window and clicks a button on the Swing
 * thread. The blocking dialog calls are made first from the test thread and then from inside
 * invokeAndWait, so both ways of reaching the Swing thread are covered.
 */
package com.dordefen.shared.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a display (Xvfb). */
public class SwingToolsTest {

	/** Presses the button labelled text in the first dialog titled title, once it shows. */
	private static Thread pressWhenShown(final String title, final String text) {
		// Polls every 50 ms up to 200 times, about 10 seconds, then ends without clicking
		// anything.
		Thread t = new Thread() {
			public void run() {
				for (int i = 0; i < 200; i++) {
					for (Window w : Window.getWindows()) {
						if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
							final AbstractButton b = find(w, text);
							if (b != null) {
								// The click is posted to the Swing thread rather than made from
								// this polling thread.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										b.doClick();
									}
								});
								return;
							}
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.start();
		return t;
	}

	/**
	 * Depth-first search of the component tree for the first button whose text matches exactly.
	 */
	private static AbstractButton find(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
			return (AbstractButton) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = find(child, text);
				if (b != null)
					return b;
			}
		return null;
	}

	@Test
	public void dialogsAnswerTheCallingThreadAndTheSwingThread() throws Exception {
		final String[] options = { "Later", "Now" };
		pressWhenShown("Upload", "Now");
		// 1 is the index of "Now" in options, which is what the dialog is expected to return for
		// that button.
		assertEquals(1, SwingTools.showOptionDialog(null, "Upload the pictures?", "Upload",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]));

		// on the Swing thread itself the dialog runs directly instead of waiting for that thread
		final int[] answer = { -5 };
		pressWhenShown("Confirm", "No");
		// invokeAndWait blocks the test thread until the dialog has been answered, so answer is
		// set before it is read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				answer[0] = SwingTools.showConfirmDialog(null, "Sure?", "Confirm", SwingTools.YES_NO_OPTION);
			}
		});
		assertEquals(JOptionPane.NO_OPTION, answer[0]);
	}

	@Test
	public void aSwingRunnableHandsItsResultBackAndCountsAsInvokedWhenItThrows() {
		SwingRunnable r = new SwingRunnable() {
			public void run() {
				setResult(Boolean.valueOf(SwingUtilities.isEventDispatchThread()));
			}
		};
		SwingTools.safeInvokeAndWait(r);
		assertEquals(Boolean.TRUE, r.getResult());

		SwingRunnable failing = new SwingRunnable() {
			public void run() {
				throw new IllegalStateException("test");
			}
		};
		// The runnable throws, yet safeInvokeAndWait is expected to return normally and report
		// didInvoke as true.
		SwingTools.safeInvokeAndWait(failing);
		assertTrue(failing.didInvoke());
	}

	@Test
	public void theProgressMonitorReportsCancel() throws Exception {
		SafeProgressMonitor monitor = new SafeProgressMonitor(null, "Uploading", "", 0, 1000);
		monitor.setMillisToDecideToPopup(0);
		Thread.sleep(100);
		// The first update must not report a cancel; the dialog it brings up is then found by its
		// title and cancelled.
		assertFalse(monitor.updateProgress(1));
		Thread presser = pressWhenShown("Progress...", "Cancel");
		// Waits up to 15 seconds for the click to be posted, and the 200 ms sleep lets the Swing
		// thread perform it before the next update reports the cancel.
		presser.join(15000);
		Thread.sleep(200);
		assertTrue(monitor.updateProgress(2));
		monitor.close();
	}
}
