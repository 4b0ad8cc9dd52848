package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.output.JPEGPrintManager;
import com.bridevik.photobook.output.PDFPrintManager;
import com.bridevik.photobook.output.PrintManager;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.DialogHelper;
import com.bridevik.photobook.ui.dialog.ErrorReportDialog;

import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Handles the printing command triggered from the toolbar
 *
 */
public class BookSendToPrintCommand extends BookPrintingExportingCommand {

	/**
	 * Constructor
	 * @param text the text to display for this command
	 * @param window reference to the main window
	 */
	public BookSendToPrintCommand(String text, MainWindow window) {
		super(text, window);
	}

	/**
	 * Returns the print manager to be used for this printing command. Used by another function 
	 * @return
	 */
	protected PrintManager getPrintManager(int outputType){
		// Output type 2 selects JPEG. Every other value, including unknown ones, gives PDF.
		return (outputType == 2) ? new JPEGPrintManager(window) : new PDFPrintManager(window);
	}

	/**
	 * Validate a book before committing to print
	 * 
	 * @return
	 */
	protected boolean validateBook(BookEditor editor) {
		boolean proceed = false;
//		Validation of the number of pages for the book is based on the parameters of the product type:
//		each product has a minimum number of pages and an increment of pages.
		int numOfPages = editor.getPageCount() - 2; //  for BookEditor - it actually constains 2 more pages than in the book.
											
		// Used as a modulus below, so a page increment of 0 throws ArithmeticException.
		int increments = window.getBook().getType().getPageIncrement();
		
		//if number of pages is odd
		if(!editor.isNumberOfPagesValid()){
				// An odd page count is rejected before the increment rule is checked.
				logError("Number of pages in invalid (odd number): " + numOfPages );
				SwingTools.showMessageDialog(
						window,
						DialogHelper.makeReportInstructionsOddPageCount(window),
						Messages.getString("BOOK_CANT_PRINT"),
						JOptionPane.QUESTION_MESSAGE,
						Environment.getWarningIcon()
					);
				
				ErrorReportDialog dialog = new ErrorReportDialog(window.GetFrame(), DialogHelper
						.makeReportReasonOddPageCount(window));
				dialog.setReason("Number of pages is invalid (odd number): "
								+ (window.getUIContext().getBookEditor().getPageCount() - 2));
				dialog.show();
				
				return proceed;
		}
		
		// Example with minimum 20 and increment 4: 28 pages gives 8 % 4 = 0 and passes, 30 gives 2
		// and fails. Java keeps the sign, so 12 pages gives -8 % 4 = 0 and also passes.
		if (((numOfPages - window.getBook().getType().getMinPages()) % increments) != 0){
			StringBuffer sb = new StringBuffer();
			sb.append(MessageFormat.format(Messages.getString("BOOK_PAGE_COUNT"), new Integer(numOfPages)));
			sb.append(Environment.NEWLINE);
			// When the minimum is itself a multiple of the increment, the message names only the
			// increment; otherwise it names both.
			if((window.getBook().getType().getMinPages() % increments) == 0){
				sb.append(MessageFormat.format(Messages.getString("BOOK_PAGE_COUNT_REQ"), new Integer(increments)));
			} else {
				sb.append(MessageFormat.format(Messages.getString("BOOK_PAGE_COUNT_REQ_1"), new Integer(increments), new Integer(window.getBook().getType().getMinPages())));
			}
			sb.append(Environment.NEWLINE);
			if((window.getBook().getType().getMinPages() % increments) == 0){
				sb.append(MessageFormat.format(Messages.getString("BOOK_PAGE_COUNT_PRINT"), new Integer(increments)));
			} else {
				sb.append(MessageFormat.format(Messages.getString("BOOK_PAGE_COUNT_PRINT_1"), new Integer(increments), new Integer(window.getBook().getType().getMinPages())));
			}
			SwingTools.showMessageDialog(window,
					sb.toString(),
					Messages.getString("BOOK_PAGE_COUNT-ALERT"),
					JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon());
			
			logWarning("Invalid number of pages ( " + numOfPages + ") for printing. This book type requires requires the number of pages to be a multiple of " + increments );
			return proceed;
		}else{
			// Base validation runs only after both page rules pass.
			return super.validateBook(editor);
		}
		
	}
	
	/**
	 * Allow Look & Feel to modify the button looks. Correctly depict the colored text button 
	 * @param b
	 */
	public void prepareButtonLooks(JButton b) {
		((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().prepareColorTextButton(b);
	}
}
