/*
 * Moves a book page from one position to another in response to a PageMoveEvent and records the
 * move for undo. actionPerformed first captures the editor, both indices and the source page's
 * spread state. It then checks that neither end of the move is a cover, and either performs the
 * move and registers the command with the main window, or warns and reselects the source page.
 * Undo moves the page back and rebuilds a spread if the page had been one, while redo repeats the
 * move.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.command.event.PageMoveEvent;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class PageMoveCommand extends SimpleCommand {

	private static final long serialVersionUID=1;

	private MainWindow window;
	private BookEditor bookEditor;
	
	private int oldIndex;
	private int newIndex;
	private boolean wasSpread;
	
	public PageMoveCommand(String name) {
		super(name);
	}

	public PageMoveCommand(PageMoveCommand another) {
		super(another);
		window = another.window;
		bookEditor = another.bookEditor;
		oldIndex = another.oldIndex;
		newIndex = another.newIndex;
		wasSpread = another.wasSpread;
	}

	public void actionPerformed(ActionEvent e) {
	
		// Other events are ignored, and the fields keep whatever they held before.
		if(!(e instanceof PageMoveEvent)) {
			return;
		}
		
		window = (MainWindow)UIContext.getInstance().getMainWindow();
		
		PageMoveEvent pme = (PageMoveEvent)e;
		bookEditor = (BookEditor) pme.getSource();
		
		oldIndex = pme.getOldIndex();
		newIndex = pme.getNewIndex();
		// Read before the move so that undoIt knows whether to call makeSpread once the page is
		// back at oldIndex.
		wasSpread = bookEditor.getPage(oldIndex).isSpread();
		
		if(isMoveable(oldIndex,newIndex)) {
			doIt();
		} else {		
			JOptionPane.showMessageDialog(window,"Book covers can not be moved.","Can not move page",
																		JOptionPane.QUESTION_MESSAGE ,Environment.getWarningIcon());
			// Reselecting the old index puts the browse panel back on the page the user tried to
			// move.
			window.getTopPanel().getBrowseBookPanel().setSelectedPage(oldIndex);
			window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(oldIndex);
		}
	}

	public void doIt() {
			movePage();
			window.registerCommand(this);
	}
	
	private void movePage() {
		bookEditor.movePage(oldIndex, newIndex);
		window.getTopPanel().getBrowseBookPanel().setSelectedPage(newIndex);
		window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(newIndex);
	}
	
	// Page numbers 0 and 1000 are the covers, which can neither be moved nor be a move target.
	private boolean isMoveable(int srcIndex, int tgtIndex) {

		// Both lookups go by position in the editor's page list, but the test is on each page's
		// own number, so a cover is caught wherever it sits in the list.
		PageEditPanel pep = (PageEditPanel)bookEditor.getPages().get(srcIndex);
		int srcPageNum = pep.getPage().getNumber();

		pep = (PageEditPanel)bookEditor.getPages().get(tgtIndex);
		int tgtPageNum = pep.getPage().getNumber();

		boolean moveable = ((srcPageNum != 0) && (srcPageNum != 1000) && (tgtPageNum != 0) && (tgtPageNum != 1000));
		return moveable;
	}

	public boolean canUndo() {
		return true;
	}

	public void undoIt() {
		// The reverse move restores the page order, and the spread state is restored separately
		// just below.
		bookEditor.movePage(newIndex, oldIndex);
		if(wasSpread) {
			bookEditor.makeSpread(oldIndex);
		}
		window.getTopPanel().getBrowseBookPanel().setSelectedPage(oldIndex);
		window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(oldIndex);
	}

	public void redoIt() {
		movePage();
		window.getTopPanel().getBrowseBookPanel().setSelectedPage(newIndex);
		window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(newIndex);
	}
	
	public void commit() {
		super.commit();

		// After commit the editor and window references are gone, so undoIt and redoIt must not be
		// called on this instance again.
		window = null;
		bookEditor = null;
	}
	
	public SimpleCommand copy() {
		return(new PageMoveCommand(this));
	}
}
