package com.bridevik.photobook.command;

import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.ProductAttribute;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.output.PrintManager;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.validation.BookValidator;

import java.awt.event.ActionEvent;

/**
 * Common ancestor for book printing and export related commands. Can be
 * extended to house any printing / export behaviour.
 */
public abstract class BookPrintingExportingCommand extends SimpleCommand {
	
	protected static final long serialVersionUID = 1L;
	
	public BookPrintingExportingCommand(String name, MainWindow window) {
		super(name, window);
	}
	
	public void actionPerformed(ActionEvent e) {
		doIt();
	}
	
	/**
	 * The manager that prints or exports the book. By default it is the one for the book's output
	 * type; subclasses override either this or getPrintManager(int).
	 */
	protected PrintManager getPrintManager() {
		return getPrintManager(getOutputType());
	}

	/**
	 * The manager for an output type of the product: 2 is JPEG, any other value PDF.
	 */
	protected PrintManager getPrintManager(int outputType) {
		throw new UnsupportedOperationException("No print manager for " + getValue(NAME));
	}

	/**
	 * The "outputType" attribute of the book's product, 0 (PDF) when the product names none.
	 */
	protected int getOutputType() {
		BookProduct product = window.getBook().getProduct();
		ProductAttribute attribute = (product == null) ? null : product.getAttribute("outputType");
		return (attribute == null) ? 0 : Integer.parseInt(String.valueOf(attribute.getValue()));
	}
	
	/**
	 * Template flow: validate the open book, then hand it to the subclass's manager.
	 */
	public void doIt() {
		logStart();
		
		Book book = window.getBook();
		
		// With no open book it returns silently, and logEnd is skipped.
		if (book == null) {
			return;
		}
		
		BookEditor editor = window.getUIContext().getBookEditor();
		boolean proceed = validateBook(editor);

		if (proceed) {
			logInfo("User proceeds with printing");

			PrintManager manager = getPrintManager(); // the only abstract
			
			// init must come before printBook, because the manager is new for each run.
			manager.init(window, book, editor);
			manager.printBook();
		} else {
			logCancel();
		}
		
		logEnd();
	}
	
	/**
	 * Pre-print book validation method.
	 */
	protected boolean validateBook(BookEditor editor) {
		// A valid book proceeds without asking. For an invalid book, only decision 0 cancels, and
		// any other value proceeds.
		boolean result = true;
		BookValidator validator = editor.getValidator();
		validator.validate();
		logInfo("Book pre-print validation results:\n\n" + validator.getTextReport());
		
		if (!validator.isBookValid()) {
			validator.showPreprintReport();
			
			int action = validator.getPrintDecision();
			
			// 0 means the user cancelled printing
			if (action == 0) {
				result = false;
			}
		}
		
		return result;
	}
}
