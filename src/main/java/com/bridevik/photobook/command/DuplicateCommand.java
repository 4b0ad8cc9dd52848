/*
 * Duplicates the selected items on the current page as one undoable step. doIt records the page
 * and its prior selection, has the page create the copies, selects them and registers the command
 * with the window. undoIt and redoIt then remove or re-add those same copies and swap the
 * selection back.
 */
package com.bridevik.photobook.command;

import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * <p><strong>Description</strong></p>
 * 
 * <p>Command to duplicate frames/captions to a page.</p>
 */

public class DuplicateCommand extends SimpleCommand implements CommandUndoRedo {

	private static final long serialVersionUID = 1L;
	/**
	 * Undo and redo act on this page, not on whichever page is current at that time.
	 */
	private EditorPage panel;
	private EditorPage component;
	private List newComponents=null;
	private List oldSelection=null;
	
	public DuplicateCommand(String label, MainWindow window) {
		super(label, window);
	}

	public DuplicateCommand(DuplicateCommand command) {
		super(command);
		this.window = command.window;
		this.panel = command.panel;
		this.component = command.component;
		this.newComponents=command.newComponents;
		this.oldSelection=command.oldSelection;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {
		panel = window.getUIContext().getPageContainer().getCurrentPage();
		// Captured before duplicating so that undoIt can restore it.
		oldSelection=panel.getSelectedItems();
		duplicateObjects();
		panel.deselectItems();
		panel.selectItems(newComponents);
		panel.repaint();
		window.registerCommand(this);
	}
	
	private void duplicateObjects(){
		newComponents=panel.duplicateSelected();
	}

	public boolean canUndo() {
		return true;
	}
	
	public void undoIt(){
		panel.removeComponents(newComponents);
		panel.deselectItems();
		panel.selectItems(oldSelection);
		panel.fireUndoEvent();
		panel.repaint();
	}
	
	/**
	 * Re-adds the same component objects that undoIt removed; no new copies are made.
	 */
	public void redoIt(){
		panel.addComponents(newComponents);
		panel.deselectItems();
		panel.selectItems(newComponents);
		panel.fireUndoEvent();
		panel.repaint();
	}

	/**
	 * Drops the page and copy references, so undoIt and redoIt can only be used before commit.
	 * oldSelection is kept.
	 */
	public void commit(){
		super.commit();
		this.panel = null;	
		this.component = null;
		this.newComponents=null;
	}
	
	public SimpleCommand copy() {
		return new DuplicateCommand(this);
	}

	
}
