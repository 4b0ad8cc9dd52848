package com.bridevik.photobook.validation;

import com.bridevik.Messages;
import com.bridevik.photobook.ui.MainWindow;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A window that reports the problems the book validator found in the window's book. The UI is
 * made when the view is made.
 */
public abstract class ReportView {
	protected final MainWindow window;
	protected boolean isVisible = false;

	public ReportView(MainWindow window) {
		this.window = window;
		makeUI();
	}

	protected abstract void makeUI();

	/**
	 * The problems of the book, one row each: the page and what is wrong.
	 */
	protected JTable makeTable() {
		DefaultTableModel model = new DefaultTableModel(new Object[] { Messages.getString("VALIDATOR_COLUMN_PAGE"),
				Messages.getString("VALIDATOR_COLUMN_PROBLEM") }, 0) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		List<BookValidator.Problem> problems = window.getUIContext().getBookEditor().getValidator().getProblems();
		for (BookValidator.Problem problem : problems) {
			model.addRow(new Object[] { problem.getPageName(), problem.getText() });
		}
		JTable table = new JTable(model);
		table.getColumnModel().getColumn(0).setPreferredWidth(100);
		table.getColumnModel().getColumn(1).setPreferredWidth(420);
		return table;
	}
}
