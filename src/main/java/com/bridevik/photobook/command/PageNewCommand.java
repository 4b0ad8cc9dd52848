/*
 * Adds new blank pages to the book in the editor, after the last page or after the current one, as
 * an undoable command. doIt refuses at the maximum page count and before page 1 of a punch-out
 * cover book, works out the insertion point and how many pages to add, then addPage creates them
 * and the command registers itself. A spread at the insertion point is broken first and remembered
 * in brokenSpread, so undoIt can remake it after removing the pages kept in pages. redoIt runs
 * addPage again with the stored insertion point and count.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.Messages;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.DialogHelper;
import com.bridevik.photobook.ui.dialog.ErrorReportDialog;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PageNewCommand extends SimpleCommand {

  private static final long serialVersionUID = 1L;

  /**
   * True appends after the last page; setAppend(false) makes doIt insert after the current page
   * instead.
   */
  private boolean append = true;


  private BookEditor bookEditor;

  /**
   * EditorPages created by the last addPage, in creation order; null until addPage has run.
   */
  private Vector pages;

  /**
   * Spread broken by breakSpreadIfNeeded, remade by undoIt.
   */
  private EditorPage brokenSpread;

  /**
   * Page number after which the new pages go; the new pages are numbered from insertionIndex + 1.
   */
  private int insertionIndex;

  /**
   * Number of pages added by each addPage, fixed in doIt and reused by redoIt.
   */
  private int pageIncrement;

  public PageNewCommand(String text, MainWindow window) {
      super(text, window);
  }

  public PageNewCommand(PageNewCommand source) {
    super(source);
    this.append = source.append;
    this.window = source.window;
    this.bookEditor = source.bookEditor;
    this.pages = source.pages;
    this.brokenSpread = source.brokenSpread;
    this.insertionIndex = source.insertionIndex;
    this.pageIncrement = source.pageIncrement;
  }

  public void setAppend(boolean append) {
    this.append = append;
  }

  public void actionPerformed(ActionEvent e) {
    doIt();
  }

  public void doIt() {

    logStart();

    bookEditor = window.getUIContext().getBookEditor();

    int maxNumPages = window.getBook().getType().getMaxPages();

    logInfo("Current number of pages is " + (bookEditor.getPageCount() - 2));

    // Adding stops when the page count less two equals the book type's maximum.
    if (bookEditor.getPageCount() - 2 == maxNumPages) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(MessageFormat.format(Messages.getString("BOOK_MAX_PAGES"),
          maxNumPages));
      buffer.append(Environment.NEWLINE);
      buffer.append(Messages.getString("PAGE_CANT_ADD_MORE"));

      JOptionPane.showMessageDialog(window, buffer.toString(), Messages
          .getString("PAGE_CANT_ADD"), JOptionPane.QUESTION_MESSAGE, Environment
          .getWarningIcon());

      logInfo("Page can't be added as the book has max allowed number of pages");

      return;
    }

    insertionIndex = bookEditor.getCurrentPageNumber();

    // cover type 2 is the keyhole cover
    if (!append && insertionIndex == 0
        && bookEditor.getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(Messages.getString("PAGE_CANT_ADD_REASON_PUNCHOUT_MSG1"));
      buffer.append(Environment.NEWLINE);
      buffer.append(Messages.getString("PAGE_CANT_ADD_REASON_PUNCHOUT_MSG2"));

      JOptionPane.showMessageDialog(window, buffer.toString(), Messages
          .getString("PAGE_CANT_ADD"), JOptionPane.QUESTION_MESSAGE, Environment
          .getWarningIcon());

      logInfo("Page can't be inserted at number 1 in keyhole cover book.");

      return;
    }

    // Current page 1000 is redirected to the last page even in insert mode.
    if (append || insertionIndex == 1000) {
      insertionIndex	= bookEditor.getLastPageNumber();
    }

    logInfo("New pages will be inserted after index " + insertionIndex);

    pageIncrement = window.getBook().getType().getPageIncrement();

    // An invalid count adds one page; otherwise the increment is trimmed to fit the maximum: max
    // 100, getPageCount() 100 (98 pages) and increment 4 gives 102 > 100, so 100 - 98 = 2 pages.
    if (!window.getUIContext().getBookEditor().isNumberOfPagesValid()) {
      pageIncrement = 1;
    } else if (bookEditor.getPageCount() - 2 + pageIncrement > window.getBook().getType()
        .getMaxPages()) {
      pageIncrement = window.getBook().getType().getMaxPages()
          - (bookEditor.getPageCount() - 2);
    }

    addPage();

    // Registered only after the pages exist, so refused additions never reach the undo history.
    window.registerCommand(this);

    logEnd();

  }

  /**
   * Each new Page is numbered from the insertion point: insertionIndex 6 with increment 2 makes
   * pages 7 and 8, and the selection ends on the last one.
   */
  private void addPage() {

    breakSpreadIfNeeded();

    pages = new Vector(pageIncrement);

    for (int i = 1; i <= pageIncrement; i++) {
      Page pageDomain = new Page();
      pageDomain.setNumber(insertionIndex + i);

      EditorPage page = bookEditor.addPage(pageDomain);

      pages.add(page);

      int pageNumber = page.getPage().getNumber();

      logInfo("New page inserted with number " + pageNumber);

      window.getTopPanel().getBrowseBookPanel().setSelectedPage(pageNumber);
      window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(pageNumber);
    }

    // An invalid count after adding is only logged and reported through ErrorReportDialog; the
    // pages stay.
    if (!window.getUIContext().getBookEditor().isNumberOfPagesValid()) {
      logError("Number of pages is invalid (odd number): "
          + (window.getUIContext().getBookEditor().getPageCount() - 2));

      ErrorReportDialog red = new ErrorReportDialog(window, DialogHelper
          .makeReportReasonOddPageCount());
      red.setReason("Number of pages is invalid (odd number): "
          + (window.getUIContext().getBookEditor().getPageCount() - 2));
      red.show();
    }
  }

  /**
   * Acts only on an even insertion number other than 0 and the last page number; a spread page
   * found there is broken and remembered.
   */
  private void breakSpreadIfNeeded() {
    if (insertionIndex % 2 == 0 && insertionIndex != 0
        && insertionIndex != bookEditor.getLastPageNumber()) {

      EditorPage editorPage = bookEditor.getPage(insertionIndex);

      if (editorPage.isSpread()) {
        logInfo("Breaking existing page spread");

        bookEditor.breakSpread(editorPage);

        brokenSpread = editorPage;
      }
    }
  }

  /**
   * Remakes the spread only when breakSpreadIfNeeded broke one.
   */
  private void restoreSpreadIfNeeded() {
    if (brokenSpread != null) {
      logInfo("Restoring page spread");

      bookEditor.makeSpread(brokenSpread);
    }
  }

  public boolean canUndo() {
    return true;
  }

  /**
   * Removes the added pages in reverse creation order, then remakes any broken spread; when
   * addPage never ran, pages is null and nothing happens.
   */
  public void undoIt() {
    if (pages != null) {

      logUndo();

      for (int i = pages.size() - 1; i >= 0; i--) {
        EditorPage page = (EditorPage) pages.elementAt(i);

        bookEditor.removePage(page);

        logInfo("Removed page " + page.getPage().getNumber());
      }

      restoreSpreadIfNeeded();

      if (!window.getUIContext().getBookEditor().isNumberOfPagesValid()) {
        logError("Number of pages is invalid (odd number): "
            + (window.getUIContext().getBookEditor().getPageCount() - 2));

        ErrorReportDialog red = new ErrorReportDialog(window, DialogHelper
            .makeReportReasonOddPageCount());
        red.setReason("Number of pages is invalid (odd number): "
            + (window.getUIContext().getBookEditor().getPageCount() - 2));
        red.show();
      }

      // Selection goes back to the page after which the pages were inserted.
      window.getTopPanel().getBrowseBookPanel().setSelectedPage(insertionIndex);
      window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(insertionIndex);

    }
  }

  /**
   * addPage builds new Page objects and a new pages Vector, and breaks the spread again if needed.
   */
  public void redoIt() {
    logRedo();

    addPage();
  }

  /**
   * Clears every reference undoIt and redoIt use after super.commit(), so neither may run
   * afterwards.
   */
  public void commit() {
    super.commit();

    this.window = null;
    this.bookEditor = null;
    this.pages = null;
    this.brokenSpread = null;
  }

  public SimpleCommand copy() {
    return new PageNewCommand(this);
  }

}
