/*
 * Exits the application from a menu action or from the window's close button, and both paths run
 * exit. If there are unsaved changes and a project is open, a three-choice dialog decides what
 * happens. Cancelling or closing the dialog aborts. Choosing save runs the save command and aborts
 * if it returns false. Choosing don't save continues. Then user preferences are saved, the save
 * flag is cleared and the window is disposed.
 */
package com.bridevik.photobook.command;

import com.bridevik.Messages;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JOptionPane;

/**
 * <p><strong>Description</strong></p>
 * 
 * <p>UI command to exit the application. Prompts the user to save unsaved changes.</p>
 */

public class ExitCommand extends SimpleCommand implements WindowListener {

	private static final long serialVersionUID = 1L;

	public ExitCommand(String label, MainWindow window) {
		super(label, window);
	}
	
	public void windowClosing(WindowEvent e) {
		exit();
	}

	public void actionPerformed(ActionEvent e) {
		exit();
	}
	
	private void exit() {
		if (window.needsSave() && window.getProject() != null) {
			// The option order fixes the returned index: 0 is save, 1 don't save, 2 cancel.
			// options[1] makes don't save the default button.
			Object[] options = {Messages.getString("SAVE_BOOK"), Messages.getString("DONT_SAVE"), Messages.getString("CANCEL")};
			int n = JOptionPane.showOptionDialog(window, Messages.getString("EXIT_SAVE_CHANGES"),
					Messages.getString("BOOK_NEEDS_SAVE"), JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon(), options, options[1]);
			// CLOSED_OPTION means the dialog was dismissed without a choice; 2 is cancel.
			if (n == JOptionPane.CLOSED_OPTION || n == 2) { /* cancelled */
				return;
			}
			if (n == JOptionPane.YES_OPTION) {
				BookSaveCommand save = window.getCommandContext().getBookSaveCommand();
				boolean exit = save.execute();
				if (!exit) { /* cancelled */
					return;
				}
			}
		}
		Environment.getUserPreferences().save();
		// Cleared on every exit path that reaches here, including when changes were discarded.
		window.markForSave(false);
		if (window.getWindow() != null) {
			window.getWindow().dispose();
		}
	}


	/**
	 * Only windowClosing acts; the other window events are ignored.
	 */
	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

}
