package com.bridevik.photobook.command;

import com.bridevik.framework.main.AppFrame;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.util.UIContext;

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

	public ExitCommand(String label) {
		super(label);
	}
	
	public void windowClosing(WindowEvent e) {
		exit();
	}

	public void actionPerformed(ActionEvent e) {
		exit();
	}
	
	/**
	 * Reached both from the menu action and from the window-closing event. Returning early keeps
	 * the application open.
	 */
	private void exit() {
		AppFrame app = UIContext.getInstance().getMainWindow();
		if (app.needsSave()) {
			Object[] options = {"Save Book", "Don't Save", "Cancel"};
			int n = JOptionPane.showOptionDialog(app, "You are about to exit.\n"
					+ "Do you want to save changes?", "Book needs save", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon(), options, options[1]);
			// Index 2 is "Cancel" in options. Closing the dialog returns CLOSED_OPTION. Either one
			// aborts the exit.
			if (n == JOptionPane.CLOSED_OPTION || n == 2) { /* cancelled */
				return;
			}
			// YES_OPTION is 0, which matches "Save Book". A false result from execute() means the
			// save was cancelled, so the application stays open.
			if (n == JOptionPane.YES_OPTION) {
				BookSaveCommand save = new BookSaveCommand("");
				boolean exit = save.execute();
				if (!exit) { /* cancelled */
					return;
				}
			}
		}
		// Preferences are saved on every exit, including when the book had no unsaved changes.
		// This happens before the window is closed.
		PhotoBookApp.getApplication().savePrefs(UIContext.getInstance().getMainWindow());
		PhotoBookApp.getApplication().CloseWindow(UIContext.getInstance().getMainWindow());
	}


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
