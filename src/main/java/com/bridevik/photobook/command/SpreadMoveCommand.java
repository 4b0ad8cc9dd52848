/*
 * Moves one spread of the book to a new position as an undoable command, driven by a PageMoveEvent
 * whose source is the BookEditor. actionPerformed stores the editor and both indices in fields. It
 * then asks isMoveable for a reason to refuse, and either performs the move through doIt or shows
 * a warning and reselects the original page. The same fields drive undoIt, which moves back by
 * swapping the indices, and redoIt, which repeats the forward move. After each move the page count
 * is checked, and if it is invalid an error report dialog appears while the move itself stays in
 * place.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.domain.CoverType;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.command.event.PageMoveEvent;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.DialogHelper;
import com.bridevik.photobook.ui.dialog.ErrorReportDialog;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

public class SpreadMoveCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;

	private BookEditor bookEditor;
	private int oldIndex;
	private int newIndex;
	private boolean wasSpread;

	public SpreadMoveCommand(String name, MainWindow window) {
		super(name, window);
	}

	/**
	 * Every field holding move state is copied, so the copy keeps this move's indices and editor
	 * even after the original handles a later event.
	 */
	public SpreadMoveCommand(SpreadMoveCommand base) {
		super(base);
		window = base.window;
		bookEditor = base.bookEditor;
		oldIndex = base.oldIndex;
		newIndex = base.newIndex;
		wasSpread = base.wasSpread;
	}

	public void actionPerformed(ActionEvent event) {
		// Other event types are ignored before anything is logged, so no start or end entry
		// appears for them.
		if (!(event instanceof PageMoveEvent)) {
			return;
		}
		logStart();

		PageMoveEvent pageMove = (PageMoveEvent) event;
		// The event source must be the BookEditor. The indices are kept in fields because undo and
		// redo run later without the event.
		bookEditor = (BookEditor) pageMove.getSource();
		oldIndex = pageMove.getOldIndex();
		newIndex = pageMove.getNewIndex();
		wasSpread = bookEditor.getPage(oldIndex).isSpread();

		// A null result means the move is allowed; otherwise the string is the localized reason
		// inserted into the warning message.
		String cantMove = isMoveable(oldIndex, newIndex);
		if (cantMove == null) {
			doIt();
		} else {
			SwingTools.showMessageDialog(window, MessageFormat.format(Messages.getString("PAGE_CANT_MOVE_REASON"), //$NON-NLS-1$
					cantMove), Messages.getString("PAGE_CANT_MOVE"), 3, Environment.getWarningIcon()); //$NON-NLS-1$
			logInfo("Covers can't be moved"); //$NON-NLS-1$
			// Nothing moved, so the browse panel is put back on the page the user tried to move.
			window.getTopPanel().getBrowseBookPanel().setSelectedPage(oldIndex);
			window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(oldIndex);
		}
		logEnd();
	}

	public void doIt() {
		moveSpread();
		// Registration happens only after moveSpread has run, so only completed moves enter the
		// command history; undoIt and redoIt do not register again.
		window.registerCommand(this);
	}

	private void moveSpread() {
		bookEditor.moveSpread(oldIndex, newIndex);
		logInfo("Spread moved from " + oldIndex + " to " + newIndex); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The check does not roll the move back; it only logs the count and opens the report
		// dialog.
		if (!bookEditor.isNumberOfPagesValid()) {
			logError("Number of pages is invalid (odd number): " + (window.getUIContext().getBookEditor().getPageCount() - 2)); //$NON-NLS-1$
			ErrorReportDialog errorDialog = new ErrorReportDialog(window.GetFrame(), DialogHelper.makeReportInstructionsOddPageCount(window));
			errorDialog.setReason("Number of pages is invalid (odd number): " + (window.getUIContext().getBookEditor().getPageCount() - 2)); //$NON-NLS-1$
			errorDialog.show();
		}
		window.getTopPanel().getBrowseBookPanel().setSelectedPage(newIndex);
		window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(newIndex);
	}

	/**
	 * Both page numbers are read before anything moves, so either the source or the target can
	 * block the move. The checks run in order, so a move from page 1 onto the front cover reports
	 * the front-cover reason even with a punch-out cover.
	 */
	private String isMoveable(int oldIndex, int newIndex) {
		String reasonNotMoveable = null;
		int oldPageNo = ((EditorPage) bookEditor.getPages().get(oldIndex)).getPage().getNumber();
		int newPageNo = ((EditorPage) bookEditor.getPages().get(newIndex)).getPage().getNumber();

		// ensure covers aren't moved (0 = front cover, 1000 = back cover)
		if (oldPageNo == 0 || newPageNo == 0 ) {
			reasonNotMoveable = Messages.getString("FRONT_COVER"); //$NON-NLS-1$
		} else if ((oldPageNo == 1000 || newPageNo == 1000)){
			reasonNotMoveable = Messages.getString("BACK_COVER"); //$NON-NLS-1$
		} else if ((oldPageNo == 1 || newPageNo == 1)  && bookEditor.getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT) {
			// ensure keyhole isn't moved (which is same as first page)
			reasonNotMoveable = Messages.getString("PAGE_FIRST_KEYHOLE"); //$NON-NLS-1$
		}
		return reasonNotMoveable;
	}

	public boolean canUndo() {
		return true;
	}

	/**
	 * Passing the indices swapped reverses the move; e.g. a move from 3 to 7 is undone as
	 * moveSpread(7, 3), and page 3 is selected again.
	 */
	public void undoIt() {
		logUndo();

		bookEditor.moveSpread(newIndex, oldIndex);
		logInfo("Spread moved back from " + newIndex + " to " + oldIndex); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (!bookEditor.isNumberOfPagesValid()) {
			logError("Number of pages is invalid (odd number): " + (window.getUIContext().getBookEditor().getPageCount() - 2)); //$NON-NLS-1$
			ErrorReportDialog errorDialog = new ErrorReportDialog(window.GetFrame(), DialogHelper.makeReportInstructionsOddPageCount(window));
			errorDialog.setReason("Number of pages is invalid (odd number): " + (window.getUIContext().getBookEditor().getPageCount() - 2)); //$NON-NLS-1$
			errorDialog.show();
		}
		window.getTopPanel().getBrowseBookPanel().setSelectedPage(oldIndex);
		window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(oldIndex);
	}

	public void redoIt() {
		logRedo();

		moveSpread();
		window.getTopPanel().getBrowseBookPanel().setSelectedPage(newIndex);
		window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(newIndex);

	}

	/**
	 * After commit both references are null, so doIt, undoIt and redoIt can no longer be called on
	 * this object.
	 */
	public void commit() {
		super.commit();
		window = null;
		bookEditor = null;
	}

	public SimpleCommand copy() {
		return new SpreadMoveCommand(this);
	}
}
