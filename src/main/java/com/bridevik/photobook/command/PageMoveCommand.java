/*
 * Moves a page from one position in the editor's page list to another in response to a
 * PageMoveEvent, as an undoable command. actionPerformed reads the editor and both indexes from
 * the event, records whether the page was a spread and asks isMoveable; a null answer leads to
 * doIt, which moves the page and registers the command, and any other answer is shown as a
 * refusal. undoIt moves the page back and remakes a lost spread, redoIt repeats the move, and
 * commit clears the window and editor they use.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.Environment;
import com.bridevik.Messages;
import com.bridevik.photobook.command.event.PageMoveEvent;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.DialogHelper;
import com.bridevik.photobook.ui.dialog.ErrorReportDialog;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class PageMoveCommand extends SimpleCommand {

  private static final long serialVersionUID = 1L;


  /**
   * Taken from the event's source rather than the UI context, so the command acts on the editor
   * that fired the move.
   */
  private BookEditor bookEditor;

  private int oldIndex;

  private int newIndex;

  /**
   * Spread state of the page at oldIndex before the move; undoIt uses it to call makeSpread again.
   */
  private boolean wasSpread;

  public PageMoveCommand(String text, MainWindow window) {
      super(text, window);
  }

  public PageMoveCommand(PageMoveCommand source) {
    super(source);
    this.window = source.window;
    this.bookEditor = source.bookEditor;
    this.oldIndex = source.oldIndex;
    this.newIndex = source.newIndex;
    this.wasSpread = source.wasSpread;
  }

  public void actionPerformed(ActionEvent e) {
    // Other event types are ignored without logging or any change of state.
    if (!(e instanceof PageMoveEvent)) {
      return;
    }

    logStart();


    PageMoveEvent moveEvent = (PageMoveEvent) e;

    bookEditor = (BookEditor) moveEvent.getSource();
    oldIndex = moveEvent.getOldIndex();
    newIndex = moveEvent.getNewIndex();
    // Read before the move so the old position's spread state is still in place.
    wasSpread = bookEditor.getPage(oldIndex).isSpread();

    // A non-null result is the name of the protected page, placed into the PAGE_CANT_MOVE_REASON
    // message.
    String error = isMoveable(oldIndex, newIndex);
    if (error == null) {
      doIt();
    } else {
      JOptionPane.showMessageDialog(
              window,
              MessageFormat.format(Messages.getString("PAGE_CANT_MOVE_REASON"), error),
              Messages.getString("PAGE_CANT_MOVE"),
              JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon());

      logInfo("Covers can't be moved");

      // On refusal the selection returns to the page's old position and nothing is registered.
      window.getTopPanel().getBrowseBookPanel().setSelectedPage(oldIndex);
      window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(oldIndex);
    }

    logEnd();
  }

  public void doIt() {
    movePage();

    window.registerCommand(this);
  }

  /**
   * Shared by doIt and redoIt; after the move the selection follows the page to newIndex.
   */
  private void movePage() {
    bookEditor.movePage(oldIndex, newIndex);

    logInfo("Page moved from " + oldIndex + " to " + newIndex);

    // An invalid count after the move is only logged and reported through ErrorReportDialog; the
    // move stays.
    if (!bookEditor.isNumberOfPagesValid()) {
      logError("Number of pages is invalid (odd number): "
          + (window.getUIContext().getBookEditor().getPageCount() - 2));

      ErrorReportDialog red = new ErrorReportDialog(window, DialogHelper
          .makeReportInstructionsOddPageCount());
      red.setReason("Number of pages is invalid (odd number): "
          + (window.getUIContext().getBookEditor().getPageCount() - 2));
      red.show();
    }

    window.getTopPanel().getBrowseBookPanel().setSelectedPage(newIndex);
    window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(newIndex);
  }

  /**
   * Turns both list indexes into page numbers and checks them in order front cover, back cover,
   * then keyhole, so a move touching page 0 always reports the front cover. Moving to or from a
   * protected position is refused alike; page 1 counts only in a punch-out cover book. Returns
   * null when the move is allowed.
   */
  private String isMoveable(int oldIndex, int newIndex) {
    String toBeMoved = null;

    int before = ((EditorPage) bookEditor.getPages().get(oldIndex)).getPage().getNumber();
    int after = ((EditorPage) bookEditor.getPages().get(newIndex)).getPage().getNumber();

    if (before == 0 || after == 0) {
      toBeMoved = Messages.getString("FRONT_COVER");
    } else if (before == 1000 || after == 1000) {
      toBeMoved = Messages.getString("BACK_COVER");
    } else if (before == 1 || after == 1) {
      // cover type 2 is the keyhole cover
      if (bookEditor.getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT) {
        toBeMoved = Messages.getString("PAGE_FIRST_KEYHOLE");
      }
    }

    return toBeMoved;
  }

  public boolean canUndo() {
    return true;
  }

  public void undoIt() {
    logUndo();

    bookEditor.movePage(newIndex, oldIndex);

    logInfo("Page moved back from " + newIndex + " to " + oldIndex);

    // Remakes the spread at the restored position when the page was a spread before the move.
    if (wasSpread) {
      bookEditor.makeSpread(oldIndex);

      logInfo("Spead restored");
    }

    if (!bookEditor.isNumberOfPagesValid()) {
      logError("Number of pages is invalid (odd number): "
          + (window.getUIContext().getBookEditor().getPageCount() - 2));

      ErrorReportDialog red = new ErrorReportDialog(window, DialogHelper
          .makeReportInstructionsOddPageCount());
      red.setReason("Number of pages is invalid (odd number): "
          + (window.getUIContext().getBookEditor().getPageCount() - 2));
      red.show();
    }

    window.getTopPanel().getBrowseBookPanel().setSelectedPage(oldIndex);
    window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(oldIndex);
  }

  public void redoIt() {
    logRedo();

    movePage();

    window.getTopPanel().getBrowseBookPanel().setSelectedPage(newIndex);
    window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(newIndex);
  }

  /**
   * Clears the window and editor references after super.commit(); undoIt and redoIt need both, so
   * they must not run afterwards.
   */
  public void commit() {
    super.commit();

    this.window = null;
    this.bookEditor = null;
  }

  public SimpleCommand copy() {
    return new PageMoveCommand(this);
  }

}
