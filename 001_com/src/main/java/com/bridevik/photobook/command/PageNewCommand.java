/*
 * Inserts new blank pages into the book, after the current page or, when appending, after the last
 * page, and makes the insertion undoable. doIt refuses once the book reaches its type's page
 * limit, then fixes the insertion point and the number of pages to add. addPage breaks a spread at
 * the insertion point if needed and adds the pages one by one, selecting each. Undo removes the
 * added pages newest first, rebuilds any broken spread and reselects the insertion point, while
 * redo runs addPage again with the stored point and count.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PageNewCommand extends SimpleCommand {

	private static final long serialVersionUID=1;

	/**
	 * Defaults to true, so unless setAppend(false) is called, pages go after the last page rather
	 * than after the current one.
	 */
	private boolean append = true;
	private MainWindow window;
	private BookEditor bookEditor;
	private Vector pages;
	private PageEditPanel brokenSpread;
	private int insertionIndex;
	private int pageIncrement;
	
	public PageNewCommand(String name) {
		super(name);
	}

	public PageNewCommand(PageNewCommand another) {
		super(another);
		append = another.append;
		window = another.window;
		bookEditor = another.bookEditor;
		pages = another.pages;
		brokenSpread = another.brokenSpread;
		insertionIndex = another.insertionIndex;
		pageIncrement = another.pageIncrement;
	}	

	public void setAppend(boolean appendFlag) {
		append = appendFlag;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {
	
		window = (MainWindow)UIContext.getInstance().getMainWindow();
		bookEditor = UIContext.getInstance().getBookEditor();

		int maxNumOfPages = window.getBook().getType().getMaxPages();
		// The page count includes the two covers, hence the subtraction; with a maximum of 100 the
		// dialog appears once the editor holds 102 pages.
		if((bookEditor.getPageCount() - 2) == maxNumOfPages) {
			JOptionPane.showMessageDialog(window,"This book can have at most "+maxNumOfPages+" pages.\nYou can not add more pages.",
																			"Can not add page",JOptionPane.QUESTION_MESSAGE,Environment.getWarningIcon());
			return;
		}

		insertionIndex = bookEditor.getCurrentPageNumber();
		
		// Appending, or the back cover (1000) being current, inserts after the last page
		if(append || (insertionIndex==1000)) {
			insertionIndex = bookEditor.getLastPageNumber();
		}
		
		// Number of pages added in one go, taken from the book type.
		pageIncrement = window.getBook().getType().getPageIncrement();
		
		addPage();
		window.registerCommand(this);
	}
	
	private void addPage() {
	
		breakSpreadIfNeeded();
	
		pages = new Vector(pageIncrement);
		Page newPage;
		PageEditPanel newPageEditPanel;
		int newPageNum;
		
			// Each new page is numbered right after the insertion point: with insertionIndex 4 and
			// an increment of 2, the pages get numbers 5 and 6.
			for(int i=1; i<=pageIncrement; i++) {
				newPage = new Page();
				newPage.setNumber(insertionIndex+i);
				newPageEditPanel = bookEditor.addPage(newPage);
				pages.add(newPageEditPanel);
				newPageNum = newPageEditPanel.getPage().getNumber();
				window.getTopPanel().getBrowseBookPanel().setSelectedPage(newPageNum);
				window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(newPageNum);
			}
	}

	private void breakSpreadIfNeeded() {

		// Only an even page that is neither the front cover nor the last page can be the left half
		// of a spread that the new pages would split.
		if((insertionIndex%2 == 0) && (insertionIndex!=0) && (insertionIndex!=bookEditor.getLastPageNumber())) {
			PageEditPanel pep = bookEditor.getPage(insertionIndex);
			if(pep.isSpread()) {
				bookEditor.breakSpread(pep);	
				// Kept so that undoIt can rejoin the spread after the new pages are gone.
				brokenSpread = pep;
			}
		}
	}

	private void restoreSpreadIfNeeded() {
		if(brokenSpread != null) {
			bookEditor.makeSpread(brokenSpread);
		}
	}
	
	public boolean canUndo() {
		return true;
	}

	public void undoIt() {
		if(pages != null) {
			// Removed newest first, the reverse of the order in which addPage added them.
			for(int i=(pages.size() - 1); i>=0; i--) {
				bookEditor.removePage((PageEditPanel)pages.elementAt(i));
			}
			restoreSpreadIfNeeded();
			window.getTopPanel().getBrowseBookPanel().setSelectedPage(insertionIndex);
			window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(insertionIndex);
		}
	}

	public void redoIt() {
		addPage();
	}
	
	public void commit() {
		super.commit();

		window = null;
		bookEditor = null;
		pages = null;
		brokenSpread = null;
	}
	
	public SimpleCommand copy() {
		return(new PageNewCommand(this));
	}
}
