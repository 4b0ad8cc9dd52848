/*
 * Closes the open book, first offering to save unsaved changes unless running in the in-store
 * system. Cancelling or closing the dialog, or a save that returns false, stops the close;
 * otherwise the panels are hidden and detached, undo and the dirty flag are cleared, the project
 * is dropped, the editors are reset and listeners are notified. execute() reports through the
 * performed flag whether the close went through.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class BookCloseCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1L;
	private boolean performed;
	
	public BookCloseCommand( String name, MainWindow window )
	{
		super( name, window );
	}
	
	public void actionPerformed( ActionEvent e )
	{
		doIt();
	}
	
	public void doIt() 
	{
		logStart();
		// Reset on each run, so execute() reports only this run's outcome.
		performed = false;
		
		// With no project, or in the in-store system, the prompt is skipped and the teardown runs
		// anyway, discarding unsaved changes without asking.
		if (window.getProject() != null && window.needsSave() && !InStoreManager.inStoreSystem())
		{
			logInfo( "Project has changes, needs to be saved" );

			Object[] options = { Messages.getString( "PROJECT_SAVE" ),
				Messages.getString("DONT_SAVE"), Messages.getString("CANCEL") };

			// With custom options the result is an option index: 0 save, 1 don't save (the
			// default), 2 cancel, or CLOSED_OPTION if the dialog is dismissed.
			int n = SwingTools.showOptionDialog( window, Messages
					.getString( "BOOK_SAVE_CHANGES" ), Messages
					.getString("BOOK_UNSAVED"), JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon(), options,
					options[1]);
			
			if ((n == JOptionPane.CLOSED_OPTION) || (n == JOptionPane.CANCEL_OPTION))
			{
				logCancel();
				return;
			}
			else if (n == JOptionPane.YES_OPTION)
			{
				logInfo( "User saves book" );

				BookSaveCommand save = new BookSaveCommand( "", window );
				// A false result from the save stops the close and leaves the book open; "don't
				// save" skips this and closes.
				boolean exit = save.execute();
				if (!exit)
					return;
			}
		}
		
		window.getTopPanel().hideBookBrowser();
		window.getBottomPanel().hideTabs();
		window.getTopPanel().deactivateToolbar();
		// Both listener links between the browser list and the editor are removed, so neither
		// keeps receiving events from the other after the close.
		window.getTopPanel().getBrowseBookPanel().getList()
		.removeListSelectionListener( window.getUIContext().getBookEditor() );
		window.getUIContext().getBookEditor().removePropertyChangeListener(
				window.getTopPanel().getBrowseBookPanel() );
		window.getUIContext().getEditorsPanel().fitToView();
		
		window.setWindowTitle(null);
		window.clearUndo();
		window.markForSave( false );
		window.clearMenuBar();
		
		// Set once every abort point has been passed; nothing after this clears it.
		performed = true;
		
		window.clearProject();
		window.getUIContext().getBookEditor().bookClosed();
		window.getUIContext().getPictureEditor().hideControls();
		window.getUIContext().getUnitsController().reset();

		fireStateChanged( this );
		logEnd();
	}
	
	/**
	 * @return True if the book was closed. False otherwise.
	 */
	public boolean execute()
	{
		doIt();
		return performed;
	}
}
