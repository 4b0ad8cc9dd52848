/*
 * Sends the book to print as a PDF. It puts a page-count check in front of the shared empty-page
 * and preflight validation, and getPrintManager returns a new PDFPrintManager on every call.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.output.PDFPrintManager;
import com.bridevik.photobook.output.PrintManager;

import javax.swing.JOptionPane;

public class BookSendToPrintCommand extends BookPrintingExportingCommand {

	public BookSendToPrintCommand(String label) {
		super(label);
	}

	protected PrintManager getPrintManager() {
		return new PDFPrintManager();
	}
	
	protected boolean validateBook(BookEditor editor) {

		boolean proceed = false;
		
		// The checked count is the editor's page count minus two. With an increment of 4, an
		// editor count of 26 gives 24, and 24 % 4 == 0 lets the shared validation run. A count of
		// 25 gives 23 and the alert.
		int numPfPages = editor.getPageCount() - 2;
		int increments = window.getBook().getType().getPageIncrement();
		
		if (numPfPages % increments != 0) {

			String msg = "";
			if (increments == 2) {
				msg = "You book currently has " + numPfPages
				+ " pages. In order to print correctly, " + "\n"
				+ "this book requires an odd number of pages." + "\n\n"
				+ "In order to send this book to print, please add or remove " + "\n"
				+ "a page to bring its page count to an odd number.\n\n";
			} else {
				msg = "You book currently has " + numPfPages
				+ " pages. In order to print correctly, " + "\n"
				+ "this book requires the number of pages to be a multiple of " + increments + ".\n\n"
				+ "In order to send this book to print, please add or remove pages " + "\n"
				+ "to bring its page count to a multiple of " + increments + ".\n\n";
			}

			// After the alert the method returns false without running the inherited checks.
			JOptionPane.showMessageDialog(window, msg, "Page count alert",
					JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon());
			
			proceed = false;

		} else {

			proceed = super.validateBook(editor);
			
		}

		return proceed;
	}
}
