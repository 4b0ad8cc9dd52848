/*
 * Lets the user pick a saved book and deletes it. doIt loads the table of contents into a map
 * keyed by book name and offers the sorted names in a dialog. If the chosen book is the one open
 * in the main window, it is closed first; then the DAO is asked to delete it, and a dialog reports
 * success, a missing file or an exception. The window comes from UIContext on each run, not from
 * the constructor.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class BookDeleteCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;

	private BookProjectDAO dao;
	private MainWindow window;

	/**
	 * No window is passed in here; doIt fetches it from UIContext and stores it in the field that
	 * the dialog helpers read.
	 */
	public BookDeleteCommand(String name) {
		super(name);
		dao = new BookProjectDAO();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	@Override
	public void doIt() {
		boolean success;

		logStart();
		window = (MainWindow) UIContext.getInstance().getMainWindow();
		HashMap summaries = getSummaries();

		// With no saved books the method returns here, so logEnd is not called on this path.
		if (summaries.isEmpty()) {
			JOptionPane.showMessageDialog(window, Messages.getString("BOOKS_NO_SAVED"), Messages.getString("BOOKS_NO_FOUND"),
			    JOptionPane.INFORMATION_MESSAGE);
			logInfo("There are no saved books, exiting");
			return;
		}

		Object[] selections = summaries.keySet().toArray();
		// The names are sorted into dialog order; selections[0] is the preselected entry and
		// exists because the map is not empty.
		Arrays.sort(selections);

		String selection = (String) JOptionPane.showInputDialog(window, Messages.getString("BOOK_SELECT_TO_DELETE"),
		    Messages.getString("BOOK_DELETE"), JOptionPane.QUESTION_MESSAGE, null,
		    selections, selections[0]);

		// A null or empty selection means the dialog was cancelled, and nothing is deleted.
		if (selection != null && selection.length() > 0) {
			// This runs before the delete, so the open book is closed, the title reset and the
			// undo history dropped whatever the DAO then returns.
			if (window.getProject() != null && selection.equals(window.getProject().getName())) {
				window.clearProject();
				setWindowTitle(window);
				window.clearUndo();
			}

			// If delete throws, only the security dialog is shown.
			success = false;
			try {
				success = dao.delete((BookProjectSummary) summaries.get(selection));
			} catch (Exception e) {
				logError("Book delete failed", e);
				showFailure(Messages.getString("SECURITY_PROBLEM"));
				return;
			}
			if (success) {
				showSuccess(selection);
				logInfo("Completed successfully");
			} else {
				showFailure(Messages.getString("BOOK_NOT_FOUND"));
				logError("Book file not found");
			}
		}

		logEnd();
	}

	private void showFailure(String message) {
		StringBuffer sb = new StringBuffer();
		sb.append(Messages.getString("BOOK_DELETE_FAILED"));
		sb.append(Environment.NEWLINE);
		sb.append(message);

		JOptionPane.showMessageDialog(window, sb.toString(), Messages.getString("PROBLEM_ENCOUNTERED"), JOptionPane.ERROR_MESSAGE);
	}

	private void showSuccess(String message) {
		JOptionPane.showMessageDialog(window, MessageFormat.format(Messages.getString("BOOK_DELETED"), message),
		    Messages.getString("SUCCESS"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Keys are book names; if two summaries share a name, the later one in the table of contents
	 * replaces the earlier one.
	 */
	private HashMap getSummaries() {
		HashMap summaries = new HashMap();

		Vector v = dao.retrieveTOC();
		for (int i = 0; i < v.size(); i++) {
			BookProjectSummary summary = (BookProjectSummary) v.elementAt(i);
			summaries.put(summary.getName(), summary);
		}

		return summaries;
	}

	private void setWindowTitle(MainWindow w) {
		w.setTitle(UIManager.getString("APPLICATION_NAME")); //$NON-NLS-1$
	}
}
