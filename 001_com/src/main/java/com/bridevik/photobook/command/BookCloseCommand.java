/*
 * Closes the open book, first offering to save unsaved changes, then tears down the editor view
 * and detaches the listeners that BookNewCommand wires up. execute returns whether the close went
 * through, so callers can stop when the user cancels.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class BookCloseCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1;
	private MainWindow window;
	private boolean performed;

	public BookCloseCommand(String aLabel)
	{
		super(aLabel);
	}

	public void actionPerformed(ActionEvent aE)
	{
		doIt();
	}

	public void doIt()
	{
		performed = false;
		window = (MainWindow) UIContext.getInstance().getMainWindow();

		if (window.getProject() != null && window.needsSave())
		{
			Object[] options = { "Save Book", "Don't Save", "Cancel" };
			// Don't Save is the default button.
			int n = JOptionPane
					.showOptionDialog(
							window,
							"Would you like to save your changes to this book?",
							"Book needs save", JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE, Environment
									.getWarningIcon(), options, options[1]);

			// Index 2 is Cancel and -1 a closed dialog; both leave the book open.
			if (n == -1 || n == 2) // cancel or closed option
			{
				return;
			}
			else if (n == 0) // save book
			{
				BookSaveCommand save = new BookSaveCommand("");
				boolean exit = save.execute();
				// if the save was canceled, don't close
				if (!exit)
				{
					return;
				}
			}
		}

		// Also reached when no project is open, so the teardown runs whenever nothing blocks the
		// close.
		window.clearProject();
		window.getTopPanel().hideBookBrowser();
		window.getBottomPanel().hideTabs();
		window.getTopPanel().deactivateBookNavigationBar();
		window.getTopPanel().deactivateCursors();
		window.getTopPanel()
				.getBrowseBookPanel()
				.getList()
				.removeListSelectionListener(
						UIContext.getInstance().getBookEditor());
		UIContext.getInstance().getBookEditor().removePropertyChangeListener(
				window.getTopPanel().getBrowseBookPanel());
		window.setApplicationTitle();
		window.clearUndo();
		window.markForSave(false);
		// Set only after the full teardown; execute reports it to callers such as BookNewCommand.
		performed = true;
		fireStateChanged(this);
	}

	public boolean execute()
	{
		doIt();
		return performed;
	}

}
