package com.bridevik.photobook.validation;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The preflight check of the book open in an editor: empty picture frames, pictures whose
 * resolution is too low for their frame, and a page count the product does not take. Pages are
 * checked again when they change (ValidationListener); the problems are shown in a report, before
 * printing with the choice to print anyway.
 */
public class BookValidator {

	/**
	 * One problem: the page it is on (null for the whole book) and its text.
	 */
	public static class Problem {
		private final EditorPage page;
		private final String text;

		Problem(EditorPage page, String text) {
			this.page = page;
			this.text = text;
		}

		public EditorPage getPage() {
			return page;
		}

		public String getText() {
			return text;
		}

		public String getPageName() {
			if (page == null || page.getPage() == null) {
				return Messages.getString("VALIDATOR_BOOK");
			}
			switch (page.getPage().getNumber()) {
			case 0:
				return Messages.getString("VALIDATOR_FRONT_COVER");
			case 1000:
				return Messages.getString("VALIDATOR_BACK_COVER");
			default:
				return MessageFormat.format(Messages.getString("VALIDATOR_PAGE_NAME"), new Object[] { page.getPage().getNumber() });
			}
		}
	}

	private final BookEditor editor;
	private final List<Problem> problems = new ArrayList<Problem>();
	private boolean loadValidationComplete = false;
	private PreprintReportView preprintReport = null;

	public BookValidator(BookEditor editor) {
		this.editor = editor;
	}

	/**
	 * Checks every page of the editor and the page count.
	 */
	public void validate() {
		validate(editor.getPages().elements());
	}

	public synchronized void validate(Enumeration pages) {
		problems.clear();
		while (pages.hasMoreElements()) {
			validatePage((EditorPage) pages.nextElement());
		}
		validatePageCount();
	}

	public void revalidate(Enumeration pages) {
		validate(pages);
	}

	/**
	 * Checks one changed page again; the other problems stay.
	 */
	public synchronized void revalidate(EditorPage page) {
		for (Iterator<Problem> i = problems.iterator(); i.hasNext();) {
			Problem problem = i.next();
			if (problem.getPage() == page || problem.getPage() == null) {
				i.remove();
			}
		}
		validatePage(page);
		validatePageCount();
	}

	private void validatePage(EditorPage page) {
		int empty = page.getUnusedPictureFrames().size();
		if (empty > 0) {
			problems.add(new Problem(page, MessageFormat.format(Messages.getString("VALIDATOR_EMPTY_FRAMES"), new Object[] { empty })));
		}
		for (PictureImage picture : page.getPictures()) {
			if (picture.isLowResolution()) {
				problems.add(new Problem(page, MessageFormat.format(Messages.getString("VALIDATOR_LOW_RESOLUTION"),
						new Object[] { picture.getImagePath().getName(), picture.getDPI() })));
			}
		}
	}

	/**
	 * The inner pages (the editor also holds the two covers) must be even in number and within
	 * the product's range and steps.
	 */
	private void validatePageCount() {
		int pages = editor.getPageCount() - 2;
		BookType type = editor.getBook().getType();
		String text = null;
		if (!editor.isNumberOfPagesValid()) {
			text = MessageFormat.format(Messages.getString("VALIDATOR_ODD_PAGE_COUNT"), new Object[] { pages });
		} else if ((type.getMinPages() > 0 && pages < type.getMinPages()) || (type.getMaxPages() > 0 && pages > type.getMaxPages())) {
			text = MessageFormat.format(Messages.getString("VALIDATOR_PAGE_COUNT"), new Object[] { pages, type.getMinPages(), type.getMaxPages() });
		} else if (type.getPageIncrement() > 0 && type.getMinPages() > 0 && (pages - type.getMinPages()) % type.getPageIncrement() != 0) {
			text = MessageFormat.format(Messages.getString("VALIDATOR_PAGE_INCREMENT"),
					new Object[] { pages, type.getMinPages(), type.getPageIncrement() });
		}
		if (text != null) {
			problems.add(new Problem(null, text));
		}
	}

	public synchronized boolean isBookValid() {
		return problems.isEmpty();
	}

	public synchronized List<Problem> getProblems() {
		return new ArrayList<Problem>(problems);
	}

	/**
	 * One line per problem, for the log.
	 */
	public synchronized String getTextReport() {
		if (problems.isEmpty()) {
			return Messages.getString("VALIDATOR_NO_PROBLEM_MSG");
		}
		StringBuffer sb = new StringBuffer();
		for (Problem problem : problems) {
			sb.append(problem.getPageName()).append(": ").append(problem.getText()).append(Environment.NEWLINE);
		}
		return sb.toString();
	}

	/**
	 * The problems before printing, with the choice to print anyway (getPrintDecision).
	 */
	public void showPreprintReport() {
		if (preprintReport != null) {
			preprintReport.reset();
		}
		preprintReport = new PreprintReportView(editor.getWindow());
		preprintReport.display();
	}

	/**
	 * PreprintReportView.PROCEED when the user chose to print anyway, else CANCEL.
	 */
	public int getPrintDecision() {
		return preprintReport != null ? preprintReport.getAction() : PreprintReportView.CANCEL;
	}

	/**
	 * The problems, for the user to fix.
	 */
	public void showReport() {
		JTextArea text = new JTextArea(getTextReport());
		text.setEditable(false);
		JScrollPane scroller = new JScrollPane(text);
		scroller.setPreferredSize(new Dimension(520, 240));
		SwingTools.showMessageDialog(editor.getWindow(), scroller, Messages.getString("VALIDATOR_REPORT_TITLE"),
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Logs the state of the book after loading; later changes are checked as they happen.
	 */
	public void showMonitor() {
		PhotoBookApp.getLogger().info(MessageFormat.format(Messages.getString("VALIDATOR_MONITOR"), new Object[] { getProblems().size() }));
	}

	public synchronized void reset() {
		problems.clear();
		loadValidationComplete = false;
		if (preprintReport != null) {
			preprintReport.reset();
			preprintReport = null;
		}
	}

	public boolean isLoadValidationComplete() {
		return loadValidationComplete;
	}

	public void setLoadValidationComplete(boolean loadValidationComplete) {
		this.loadValidationComplete = loadValidationComplete;
	}
}
