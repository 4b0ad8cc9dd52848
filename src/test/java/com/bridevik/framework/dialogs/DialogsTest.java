/*
 * Opens the program's dialogs on the inherited test frame and answers them with java.awt.Robot
 * clicks and key presses. Each dialog is created and shown inside a callable passed to the
 * inherited open, whose FutureTask yields the result once the modal dialog closes. Meanwhile shown
 * waits for the window to appear and settled pins it at a fixed place so robot clicks land. The
 * inherited find and click then work inside the window. The wizard test follows its steps through
 * a shared StringBuilder, and labels collects the showing label texts.
 */
package com.bridevik.framework.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;
import com.bridevik.Messages;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.swing.glassPanes.HelpPrefrencesPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The standard dialogs, opened as the program opens them and answered with the mouse and the
 * keys: each gives back what the user entered.
 */
public class DialogsTest extends SwingTestSupport.WithFrame {
	/**
	 * Makes up to 100 rounds, each waiting for the event queue to go idle and then 50 ms, about
	 * five seconds in all. It returns the first showing window of the given type and fails with an
	 * AssertionError naming the type if none appears.
	 */
	private Window shown(Class<?> type) {
		for (int i = 0; i < 100; i++) {
			robot.waitForIdle();
			for (Window w : Window.getWindows())
				if (w.isShowing() && type.isInstance(w))
					return settled(w);
			robot.delay(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * The window, put at a known place (without a window manager on the test display, the place
	 * Java reports for a new dialog is not always where it is drawn), once it stays there.
	 */
	private Window settled(final Window w) {
		try {
			// invokeAndWait runs the move on the event thread and returns only when it is done, so
			// the polling below starts from the new place. Any failure is rethrown unchecked.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					w.setLocation(420, 300);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Point last = null;
		// Samples the screen position every 50 ms until three samples in a row are equal, or until
		// 60 samples (about three seconds) have passed. The first sample is compared with null, so
		// it always counts as a change; any later change resets the count to 0.
		for (int still = 0, i = 0; still < 3 && i < 60; i++) {
			robot.delay(50);
			robot.waitForIdle();
			Point now = w.getLocationOnScreen();
			still = now.equals(last) ? still + 1 : 0;
			last = now;
		}
		return w;
	}


	private void clickButton(Window w, String key) {
		// The button is found by its localized text from Messages. The key is used as the
		// assertion message, so a failure names the missing key.
		AbstractButton b = find(w, AbstractButton.class, Messages.getString(key));
		assertNotNull(key, b);
		click(b);
	}

	/**
	 * Presses and releases each character's extended key code. Only upper-case letters are wrapped
	 * in Shift; every other character is sent unshifted.
	 */
	private void type(String s) {
		for (char ch : s.toCharArray()) {
			int code = KeyEvent.getExtendedKeyCodeForChar(ch);
			boolean upper = Character.isUpperCase(ch);
			if (upper)
				robot.keyPress(KeyEvent.VK_SHIFT);
			robot.keyPress(code);
			robot.keyRelease(code);
			if (upper)
				robot.keyRelease(KeyEvent.VK_SHIFT);
		}
		robot.waitForIdle();
	}

	private void key(int code) {
		robot.keyPress(code);
		robot.keyRelease(code);
		robot.waitForIdle();
	}

	@Test
	public void gridPasswordTextAndReportDialogsGiveBackWhatTheUserEntered() throws Exception {
		// grid settings: spacing 36 raised by two clicks, grid shown, snap on
		FutureTask<GridDialog> grid = open(new Callable<GridDialog>() {
			public GridDialog call() {
				// Opens with spacing 36 and both check boxes off, so the assertions below can only
				// pass if the clicks changed every value.
				GridDialog d = new GridDialog(frame, false, false, 36);
				d.setVisible(true);
				return d;
			}
		});
		Window w = shown(GridDialog.class);
		JSpinner spinner = find(w, JSpinner.class, null);
		// The first button inside the spinner is taken as its up arrow; two clicks take the
		// spacing from 36 to 38.
		JComponent up = find(spinner, AbstractButton.class, null);
		click(up);
		click(up);
		// One click on each box turns on both showing the grid and snapping to it.
		for (JCheckBox box : Arrays.asList(find(w, JCheckBox.class, Messages.getString("GridDialog.DisplayGrid")),
			find(w, JCheckBox.class, Messages.getString("GridDialog.SnapToGrid"))))
			click(box);
		clickButton(w, "OK");
		GridDialog gridDialog = grid.get(10, TimeUnit.SECONDS);
		assertTrue(gridDialog.isOkay());
		assertEquals(38, gridDialog.getGridValue());
		assertTrue(gridDialog.getGridState());
		assertTrue(gridDialog.getSnapToGrid());

		// password: typed and confirmed with Enter... and with OK
		FutureTask<String> password = open(new Callable<String>() {
			public String call() {
				return PasswordDialog.showPasswordDialog(frame);
			}
		});
		w = shown(PasswordDialog.class);
		click(find(w, JPasswordField.class, null));
		type("open sesame");
		clickButton(w, "OK");
		assertEquals("open sesame", password.get(10, TimeUnit.SECONDS));
		// cancelled: no password
		password = open(new Callable<String>() {
			public String call() {
				return PasswordDialog.showPasswordDialog(frame);
			}
		});
		w = shown(PasswordDialog.class);
		click(find(w, JPasswordField.class, null));
		type("typo");
		clickButton(w, "Cancel");
		// Cancel must give null even though text was typed.
		assertEquals(null, password.get(10, TimeUnit.SECONDS));

		// text edit: the typed text is in the document given back
		FutureTask<TextEditDialog> text = open(new Callable<TextEditDialog>() {
			public TextEditDialog call() {
				TextEditDialog d = new TextEditDialog(frame);
				d.setVisible(true);
				return d;
			}
		});
		w = shown(TextEditDialog.class);
		click(find(w, JTextPane.class, null));
		type("Summer 2009");
		clickButton(w, "OK");
		TextEditDialog textDialog = text.get(10, TimeUnit.SECONDS);
		assertTrue(textDialog.isOkay());
		// The whole document text is read and trimmed, so surrounding whitespace in the document
		// does not affect the comparison with the typed text.
		assertEquals("Summer 2009", textDialog.getDocument().getText(0, textDialog.getDocument().getLength()).trim());

		// problem report: the list of problems is shown, and OK or Cancel is the answer
		FutureTask<Integer> report = open(new Callable<Integer>() {
			public Integer call() {
				// Two problem rows of three columns each; the table must show both, with row 1
				// column 2 holding the second problem's text.
				ReportDialog d = new ReportDialog(frame,
					Arrays.asList(new Object[] { new Object[] { "[picture]", "3", "Picture resolution too low" },
						new Object[] { "[text]", "7", "Text outside the page" } }),
					new String[] { "", "Page", "Problem" }, "Print anyway?", true, "Problems");
				d.setVisible(true);
				return d.getStatus();
			}
		});
		w = shown(ReportDialog.class);
		javax.swing.JTable table = find(w, javax.swing.JTable.class, null);
		assertEquals(2, table.getRowCount());
		assertEquals("Text outside the page", table.getValueAt(1, 2));
		clickButton(w, "Cancel");
		assertEquals(MyBaseDialog.kCancel, (int) report.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void thePreferencesDialogStoresTheChangedPreference() throws Exception {
		// A fresh preferences file, so the value read before the dialog and the value after it
		// come only from this test.
		final File prefsFile = new File(tmp.newFolder("prefs"), "prefs.xml");
		final UserPrefs prefs = UserPrefs.factoryMethod(prefsFile);
		final boolean before = prefs.getShowHelpMessages();
		FutureTask<Integer> dialog = open(new Callable<Integer>() {
			public Integer call() {
				UserPrefsUI d = new UserPrefsUI(frame, "Preferences",
					new PrefProvider[] { new HelpPrefrencesPanel(prefs) }, prefs);
				d.setVisible(true);
				return d.getStatus();
			}
		});
		Window w = shown(UserPrefsUI.class);
		// The first check box in the dialog is clicked once, which flips the help-messages
		// preference.
		click(find(w, JCheckBox.class, null));

		clickButton(w, "OK");
		assertEquals(MyBaseDialog.kOkay, (int) dialog.get(10, TimeUnit.SECONDS));
		assertEquals(!before, prefs.getShowHelpMessages());
		// Reloading from the file shows that OK saved the change to disk, not only to the object
		// in memory.
		assertEquals(!before, UserPrefs.factoryMethod(prefsFile).getShowHelpMessages());
	}

	/** A step of a three-step wizard that collects the user's choices in order. */
	private static class Step extends WizardPanel {
		/**
		 * Step n shows "Step number n" as its header and offers a next step until n reaches 3. On
		 * close it appends n to the shared trail and reports 10 + n, so finishing on step 3 gives
		 * 13.
		 */
		final int index;
		final StringBuilder trail;
		final JLabel panel;

		Step(int index, StringBuilder trail) {
			this.index = index;
			this.trail = trail;
			this.panel = new JLabel("step " + index);
			setHeader("Step number " + index);
		}

		public JComponent getPanel() {
			return panel;
		}

		public boolean hasNext() {
			return index < 3;
		}

		public WizardPanel next() {
			return new Step(index + 1, trail);
		}

		public void aboutToClose() {
			trail.append(index);
		}

		public int getClosingStatus() {
			return 10 + index;
		}

		public boolean willDialogClose() {
			return false;
		}

		public void wizrdResized() {
		}

		public int getIndex() {
			return index;
		}
	}

	@Test
	public void theWizardFrameStepsForwardAndBackShowingItsProgressAndEndsWithTheLastStepsStatus() throws Exception {
		final StringBuilder trail = new StringBuilder();
		FutureTask<Integer> wizard = open(new Callable<Integer>() {
			public Integer call() {
				BaseWizard w = new BaseWizard(frame, "Make a calendar") {
					// Three steps, so the wizard's progress label reads "1 / 3" through "3 / 3".
					protected int getNumberOfSteps() {
						return 3;
					}
				};
				w.start(new Step(1, trail));
				w.show();
				return w.getStatus();
			}
		});
		// Waited for as any Dialog because the wizard is an anonymous subclass built inside the
		// callable.
		Window w = shown(java.awt.Dialog.class);
		assertNotNull(find(w, JLabel.class, null));
		assertTrue(labels(w).contains("Step number 1"));
		assertTrue(labels(w).contains("1 / 3"));
		clickButton(w, "BaseWizard.Next");
		assertTrue(labels(w).contains("2 / 3"));
		clickButton(w, "BaseWizard.Back");
		assertTrue(labels(w).contains("1 / 3"));
		clickButton(w, "BaseWizard.Next");
		clickButton(w, "BaseWizard.Next");
		assertTrue(labels(w).contains("Step number 3"));
		// labels counts only showing labels, so the absence of step 2's header shows it was
		// replaced rather than left hidden underneath.
		assertFalse(labels(w).contains("Step number 2"));
		clickButton(w, "BaseWizard.Finish");
		assertEquals(13, (int) wizard.get(10, TimeUnit.SECONDS));
		// each step was closed as it was left (2 also when going back), the last one on Finish
		assertEquals("12123", trail.toString());
	}

	/**
	 * Walks the tree depth first and appends the text of every showing JLabel followed by '|'.
	 * This lets contains match one label's text among all of them.
	 */
	private static String labels(Container c) {
		StringBuilder result = new StringBuilder();
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel && k.isShowing())
				result.append(((JLabel) k).getText()).append('|');
			if (k instanceof Container)
				result.append(labels((Container) k));
		}
		return result.toString();
	}
}
