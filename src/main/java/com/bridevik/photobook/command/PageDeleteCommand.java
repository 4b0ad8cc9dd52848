/*
 * Deletes the current page, or a pair of facing pages, from the book open in the editor as an
 * undoable command. doIt refuses front and back covers, the first pages of a punch-out cover book
 * and any deletion at the minimum page count, then asks for confirmation, calls removePages and
 * registers itself with the window. removePages keeps the removed EditorPage objects in
 * savedPages, undoIt adds them back, and redoIt removes the same page numbers again. The fields
 * filled by doIt are the state that undo and redo depend on, and commit releases them.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.Environment;
import com.bridevik.Messages;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.DialogHelper;
import com.bridevik.photobook.ui.dialog.ErrorReportDialog;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class PageDeleteCommand extends SimpleCommand {

  private static final long serialVersionUID = 1L;


  /**
   * Editor captured in doIt and used later by removePages, undoIt and redoIt; it is null after
   * commit.
   */
  private BookEditor editor;

  /**
   * 1 when the editor reports an invalid page count and a single page is removed, 2 when a facing
   * pair is removed; it chooses the branch in removePages and the page selected after undo.
   */
  private int actualPageIncrement;

  /**
   * Current page number read in doIt; it is the page removed in single mode and decides which pair
   * is removed in pair mode.
   */
  private int pageNum;

  /**
   * Set only in pair mode: leftPage is the even number of the pair and rightPage the number just
   * below it.
   */
  private int leftPage;

  private int rightPage;

  /**
   * EditorPages taken out by the last removePages, lower page number first, so undoIt can put the
   * same objects back.
   */
  private Vector savedPages;

  public PageDeleteCommand(String text, MainWindow window) {
      super(text, window);
  }

  /**
   * Copies references, so the copy shares the editor and the savedPages Vector with its source,
   * and restoring through one empties the list seen by the other.
   */
  public PageDeleteCommand(PageDeleteCommand source) {
    super(source);
    this.window = source.window;
    this.editor = source.editor;

    this.pageNum = source.pageNum;
    this.actualPageIncrement = source.actualPageIncrement;
    this.leftPage = source.leftPage;
    this.rightPage = source.rightPage;

    this.savedPages = source.savedPages;
  }

  public void actionPerformed(ActionEvent e) {

    doIt();
  }

  public void doIt() {

    logStart();

    // Editor and page number are read again on each doIt, so the command acts on whatever page is
    // selected when it is invoked.
    editor = window.getUIContext().getBookEditor();
    pageNum = editor.getCurrentPageNumber();

    logInfo("Page selected for deletion " + pageNum);

    // covers
    String coversError = null;

    // cover type 2 is the keyhole cover
    switch (pageNum) {

      // Page number 0 is refused with the front-cover message.
      case 0 :

        coversError = Messages.getString("FRONT_COVER");

        break;
      // Cases 1 and 2 have no break: in a punch-out cover book they set the keyhole message and
      // then run on into the default minimum-page check, whose own dialog and return come first if
      // the book is at its minimum.
      case 1 :

        if (editor.getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT) {
          coversError = Messages.getString("PAGE_FIRST_KEYHOLE");
        }

      case 2 :

        if (editor.getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT) {
          coversError = Messages.getString("PAGE_FIRST_KEYHOLE");
        }

      default :

        // Deletion stops when the page count less two equals the book type's minimum; for example,
        // a minimum of 20 with getPageCount() returning 22 ends here.
        int minNumPages = window.getBook().getType().getMinPages();
        if (editor.getPageCount() - 2 == minNumPages) {
          StringBuffer buffer = new StringBuffer();
          buffer.append(MessageFormat.format(Messages.getString("BOOK_MIN_PAGES"),
              minNumPages));
          buffer.append(Environment.NEWLINE);
          buffer.append(Messages.getString("PAGE_CANT_DELETE"));

          JOptionPane.showMessageDialog(window, buffer.toString(), Messages
              .getString("PAGE_DELETE_PROHIBITED"), JOptionPane.QUESTION_MESSAGE,
              Environment.getWarningIcon());

          logInfo("Page can't be deleted as the book has min allowed number of pages");

          return;
        }
        break;
      // Page number 1000 is refused with the back-cover message.
      case 1000 :

        coversError = Messages.getString("BACK_COVER");

        break;
    }

    // Any cover or keyhole message is placed into the CANT_BE_DELETED text and nothing is removed
    // or registered.
    if (coversError != null) {
      JOptionPane.showMessageDialog(window, MessageFormat.format(Messages
          .getString("CANT_BE_DELETED"), coversError), Messages
          .getString("PAGE_DELETE_PROHIBITED"), JOptionPane.QUESTION_MESSAGE, Environment
          .getWarningIcon());

      logInfo("Covers or first page in keyhole book can't be deleted");

      return;
    }

    // not cover
    if (!editor.isNumberOfPagesValid()) {
      // With an invalid page count only the selected page goes, so one page is removed instead of
      // a pair.
      actualPageIncrement = 1;

      logWarning("Had to set page increment to 1");

      Object[] options = {Messages.getString("PAGE_REMOVE"),
          UIManager.getString("CANCEL")};

      StringBuffer buffer = new StringBuffer();
      buffer.append(MessageFormat.format(Messages.getString("PAGE_NUM_TO_DELETE"),
          pageNum));
      buffer.append(Environment.NEWLINE);
      buffer.append(UIManager.getString("CONFIRM_OR_CANCEL"));
      // Option 0 (remove) maps to YES_OPTION and option 1 (cancel, also the default) to NO_OPTION;
      // closing the dialog gives CLOSED_OPTION, so both ways out return before any removal.
      int answer = JOptionPane.showOptionDialog(window, buffer.toString(),
          UIManager.getString("CONFIRM_OPERATION"), JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon(), options, options[1]);

      logInfo("Page to be deleted : " + pageNum);

      if (answer == JOptionPane.NO_OPTION || answer == JOptionPane.CLOSED_OPTION) {
        logCancel();

        return;
      }

    } else {

      actualPageIncrement = 2;

      // An even current page is the left page of its pair and an odd one the right page: page 4
      // gives right 3 and left 4, page 5 gives right 5 and left 6.
      if (pageNum % 2 == 0) {
        leftPage = pageNum;
        rightPage = pageNum - 1;
      } else {
        leftPage = pageNum + 1;
        rightPage = pageNum;
      }

      Object[] options = {Messages.getString("PAGES_REMOVE"),
          UIManager.getString("CANCEL")};

      // Lower number first, filling the two placeholders of PAGE_NUMS_TO_DELETE.
      Object[] values = {rightPage, leftPage};

      StringBuffer buffer = new StringBuffer();
      buffer.append(MessageFormat.format(Messages.getString("PAGE_NUMS_TO_DELETE"),
          values));
      buffer.append(Environment.NEWLINE);
      buffer.append(UIManager.getString("CONFIRM_OR_CANCEL"));
      int answer = JOptionPane.showOptionDialog(window, buffer.toString(),
          UIManager.getString("CONFIRM_OPERATION"), JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon(), options, options[1]);

      logInfo("Pages to be deleted are: " + rightPage + " and " + leftPage);

      if (answer == JOptionPane.NO_OPTION || answer == JOptionPane.CLOSED_OPTION) {
        logCancel();

        return;
      }

    }

    // The command is registered only after the pages are really removed, so cancelled or refused
    // deletions never enter the undo history.
    removePages();

    window.registerCommand(this);

    logEnd();

    // Hint shown after the command is registered, only for types whose increment is not 2: with
    // increment 4 and 10 pages left, 10 % 4 = 2, so the text gives 4 and 4 - 2 = 2.
    if (window.getBook().getType().getPageIncrement() != 2
        && (editor.getPageCount() - 2) % window.getBook().getType().getPageIncrement() != 0) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(Messages.getString("PAGES_REMOVED"));
      buffer.append(" ");
      buffer.append(MessageFormat.format(Messages.getString("PAGE_COUNT_BEFORE_ORDER"),
          window.getBook().getType().getPageIncrement()));
      buffer.append(Environment.NEWLINE);
      buffer.append(MessageFormat.format(Messages
          .getString("PAGE_REMOVE_BEFORE_ORDER"), window.getBook().getType()
          .getPageIncrement()
          - 2));

      JOptionPane.showMessageDialog(window, buffer.toString(), "",
          JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Removes the pages chosen by doIt using the stored numbers, not the current selection, which
   * lets redoIt call it unchanged; each call starts a new savedPages Vector.
   */
  private void removePages() {

    savedPages = new Vector(actualPageIncrement);

    logInfo("Number of pages before deletion: " + (editor.getPageCount() - 2));

    if (actualPageIncrement != 1) {
      // leftPage, the higher number, is removed before rightPage, while savedPages stores
      // rightPage first so undo adds the pages back lowest first.
      EditorPage leftEditorPage = editor.removePage(leftPage);

      logInfo("Page " + leftPage + " deleted");

      EditorPage rightEditorPage = editor.removePage(rightPage);

      logInfo("Page " + rightPage + " deleted");

      logInfo("Number of pages after deletion: " + (editor.getPageCount() - 2));

      savedPages.add(rightEditorPage);
      savedPages.add(leftEditorPage);
    } else {
      EditorPage editorPage = editor.removePage(pageNum);

      logInfo("Page " + pageNum + " deleted");

      savedPages.add(editorPage);
    }

    // An invalid count after removal is only logged and reported through ErrorReportDialog; the
    // removal stays.
    if (!editor.isNumberOfPagesValid()) {

      logError("Number of pages is invalid (odd number): "
          + (window.getUIContext().getBookEditor().getPageCount() - 2));

      ErrorReportDialog red = new ErrorReportDialog(window, DialogHelper
          .makeReportReasonOddPageCount());
      red.setReason("Number of pages is invalid (odd number): "
          + (window.getUIContext().getBookEditor().getPageCount() - 2));
      red.show();
    }

    // If the selected number is now past the last page, selection steps back by 2: removing 9 and
    // 10 from page 10 leaves last page 8, so page 8 is selected.
    int offset = editor.getLastPageNumber() < pageNum ? 2 : 0;

    window.getTopPanel().getBrowseBookPanel().setSelectedPage(pageNum - offset);

    // Gives the images panel the editor's picture list as it stands after the removal.
    window.getUIContext().getBookImagesPanel().addActiveList(
        editor.getBookPictures(true));
  }

  public boolean canUndo() {
    return true;
  }

  /**
   * Adds each saved EditorPage back in the order removePages stored it, then empties savedPages; a
   * later redo fills a new Vector.
   */
  public void undoIt() {
    logUndo();

    if (!(savedPages.isEmpty())) {

      Iterator it = savedPages.iterator();

      while (it.hasNext()) {
        EditorPage page = (EditorPage) it.next();

        editor.addPage(page);

        logInfo("Page " + page.getPage().getNumber() + " restored");
        logInfo("Number of pages after restore: " + (editor.getPageCount() - 2));
      }
    }

    // As after removal, an invalid count is only logged and reported.
    if (!editor.isNumberOfPagesValid()) {
      logError("Number of pages is invalid (odd number): "
          + (window.getUIContext().getBookEditor().getPageCount() - 2));

      ErrorReportDialog red = new ErrorReportDialog(window, DialogHelper
          .makeReportReasonOddPageCount());
      red.setReason("Number of pages is invalid (odd number): "
          + (window.getUIContext().getBookEditor().getPageCount() - 2));
      red.show();
    }

    savedPages.clear();

    // Selects the left page of the restored pair, or the single restored page.
    window.getTopPanel().getBrowseBookPanel().setSelectedPage(
        actualPageIncrement != 1 ? leftPage : pageNum);

    window.getUIContext().getBookImagesPanel().addActiveList(
        editor.getBookPictures(true));
  }

  /**
   * Removes the same page numbers again without any checks or confirmation and without registering
   * the command a second time.
   */
  public void redoIt() {
    logRedo();

    removePages();
  }

  /**
   * Drops the window, editor and savedPages references after super.commit(); undoIt and redoIt
   * dereference them, so neither may run on a committed command.
   */
  public void commit() {
    super.commit();

    window = null;
    editor = null;

    savedPages = null;
  }

  public SimpleCommand copy() {
    return new PageDeleteCommand(this);
  }

}
