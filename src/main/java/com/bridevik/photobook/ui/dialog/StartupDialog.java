package com.bridevik.photobook.ui.dialog;

import com.bridevik.photobook.command.BookNewCommand;
import com.bridevik.photobook.command.BookOpenCommand;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Implements the dialog that shows up on the program startup to the user.
 */
public class StartupDialog {
	/**
	 * The application frame we are running in, this is the parent
	 * frame for the dialog we show.
	 */
	private MainWindow app;

	/**
	 * Construct a StartupDialog. Use the given application frame as the
	 * appFrame to use.
	 * 
	 */
	public StartupDialog(MainWindow app) {
		this.app = app;
	}

	/**
	 * Shows the main dialog to the user and acts on the input.
	 * 
	 * Will handle Cancel. Will create or open a book for the user.
	 */
	public void show() {
		Object[] options = { "Create New Book", "Open Saved Book", "Cancel" };

		// Returns the index of the chosen option (0 to 2), or CLOSED_OPTION if the dialog is
		// closed.
		int n = JOptionPane.showOptionDialog(this.app, "What would you like to do?", "Welcome", JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

		/*
		 * Evaluate the users input.
		 * 
		 * If user has closed the dialog or hit cancel, return immediately.
		 */

		switch (n) {
			// Closing the dialog counts as Cancel, so no book is created or opened.
			case JOptionPane.CLOSED_OPTION: // fall through
			case 2: // Cancel pressed
				return;

			case 0: // Create new Book
				BookNewCommand book_new = app.getCommandContext().getBookNewCommand();		
				book_new.doIt();
				break;
				
			case 1: // OpenSavedBook
				BookOpenCommand book_open = app.getCommandContext().getBookOpenCommand();
				// Open goes through actionPerformed with this dialog as the source and the command
				// "open". Create calls doIt() directly.
				book_open.actionPerformed(new ActionEvent(StartupDialog.this, 0, "open"));
				break;

		}
	}
}
