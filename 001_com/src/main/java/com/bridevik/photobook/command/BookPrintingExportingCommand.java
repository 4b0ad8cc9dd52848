/*
 * Base for commands that output the current book. doIt does nothing without an open book;
 * otherwise it runs validateBook and only then asks the subclass for a PrintManager, initialises
 * it with the window, book and editor, and prints.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.output.PrintManager;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public abstract class BookPrintingExportingCommand extends SimpleCommand {

	protected final static long serialVersionUID = 1;
	
	/**
	 * Set by doIt before validateBook runs, so overrides of validateBook can read it.
	 */
	protected MainWindow window;


	public BookPrintingExportingCommand(String label) {
		super(label);
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	protected abstract PrintManager getPrintManager();

	public void doIt() {

		window = (MainWindow) UIContext.getInstance().getMainWindow();
		Book book = window.getBook();
		if (book == null) {
			return;
		}

		BookEditor bookContainer = UIContext.getInstance().getBookEditor();
		boolean proceed = validateBook(bookContainer);
		if (proceed) {
			PrintManager manager = getPrintManager();
			manager.init(window, book, bookContainer);
			manager.printBook();
		}

	}
	
	/**
	 * A book with no empty pages or free frames goes straight to preflight. Otherwise the user is
	 * warned and preflight runs only if Print is chosen. The result is false when the user cancels
	 * or preflight fails.
	 */
	protected boolean validateBook(BookEditor editor) {
		
		boolean proceed = false;
		
		int emptyPages = editor.countBookEmptyPages();
		int emptyFrames = editor.countBookFreePictureFrames();
		
		if ((emptyPages <= 0) && (emptyFrames <= 0)) {
			proceed = true;
			proceed = UIContext.getInstance().getBookEditor().bookPreflight(true);
		} else {
			
			// warn the user
			StringBuffer message = new StringBuffer();
			// For 3 empty pages and 2 empty frames this builds "Your book has 3 empty pages and 2
			// empty picture frames."; " and " appears only when both counts are positive.
			message.append("Your book has ");
			if (emptyPages > 0) {
				message.append(emptyPages);
				message.append(" empty pages");
				if (emptyFrames > 0) {
					message.append(" and ");
				}
			}
			if (emptyFrames > 0) {
				message.append(emptyFrames);
				message.append(" empty picture frames");
			}
			message.append(".");
			
			// display the dialog box
			Object[] options = { "Print", "Cancel" };
			int n = JOptionPane
					.showOptionDialog(
							window,
							message.toString() + "\n" +
							"Proceed with printing?",
							"Confirm printing",
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
							Environment.getWarningIcon(), options, options[1]);
			// "Print" is the first option, so it maps to YES_OPTION. Cancel is the default, and
			// closing the dialog also ends in false.
			if (n == JOptionPane.YES_OPTION) {
				proceed = true;
				proceed = editor.bookPreflight(true);
			} else {
				proceed = false;
			}
		}
		
		return proceed;
	}

}
