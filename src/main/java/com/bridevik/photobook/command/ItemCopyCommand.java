package com.bridevik.photobook.command;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.clipboard.ClipboardVector;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * This class handles the "copy" operation on one or more photos or text
 * 
 * This class is concrete.
 * 
 * Part of the Command Pattern used for undo/redo capability
 */

public class ItemCopyCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;


	private EditorPage panel;

	/**
	 * Constructor for copy command
	 * 
	 * @param itsName
	 *            the name of the command
	 */
	public ItemCopyCommand(String itsName, MainWindow window) {
		super(itsName, window);
	}

	/**
	 * Copy Constructor for this class
	 * 
	 * @param aCmd
	 *            the command to copy
	 */
	public ItemCopyCommand(ItemCopyCommand aCmd) {
		super(aCmd);
		// Shares the window and page references with the source command rather than cloning them.
		window = aCmd.window;
		panel = aCmd.panel;
	}

	/**
	 * Performs the "copy" action
	 * 
	 * @param event
	 *            the action event that triggered this method
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		this.doIt();

	}

	/**
	 * Actually does the "copy" action
	 */
	@Override
	public void doIt() {
		// Window and page are read on every call, so the copy acts on whichever page is current.
		this.panel = window.getUIContext().getPageContainer().getCurrentPage();
		Vector components = this.panel.getSelectedItems(false);

		// If there is something to copy
		if (components != null && !(components.isEmpty())) {
			this.logStart();
			this.logPageInfo(window.getUIContext().getPageContainer()
					.getCurrentPageNumber());
			ClipboardVector cv = new ClipboardVector();
			cv.setData(components);
			// Replaces any earlier clipboard contents, with the application as owner. An empty
			// selection leaves the clipboard and the log untouched.
			PhotoBookApp.getClipboard().setContents(
					cv, null);
			this.logEnd();
		}
	}

	/**
	 * Indicates whether or not this operation can be undone
	 * 
	 * @return true if the operation can be undone
	 */
	@Override
	public boolean canUndo() {
		// Copy never registers with the window, so undo and redo have nothing to restore.
		return false;
	}

	/**
	 * Undoes the "copy" operation
	 */
	@Override
	public void undoIt() {

		// Don't do anything here.
	}

	/**
	 * Redoes the "copy" operation
	 */
	@Override
	public void redoIt() {
		// Don't do anything here
	}

	/**
	 * Indicates that this operation is over and releases the held references.
	 */
	@Override
	public void commit() {
		super.commit();
		// Dropping these keeps a finished command from holding the window and page alive.
		this.window = null;
		this.panel = null;
	}

	/**
	 * Creates a copy of this command
	 * 
	 * @return a new command that is a copy of this command
	 */
	@Override
	public SimpleCommand copy() {
		return new ItemCopyCommand(this);
	}

}
