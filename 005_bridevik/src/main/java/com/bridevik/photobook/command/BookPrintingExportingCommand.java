package com.bridevik.photobook.command;

import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.output.PrintManager;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.photobook.validation.BookValidator;

import java.awt.event.ActionEvent;

/**
 * Common ancestor for book printing and export related commands. Can be
 * extended to house any printing / export behaviour.
 */
public abstract class BookPrintingExportingCommand extends SimpleCommand {
	
	protected static final long serialVersionUID = 1L;
	protected MainWindow window;
	
	public BookPrintingExportingCommand(String name) {
		super(name);
	}
	
	public void actionPerformed(ActionEvent e) {
		doIt();
	}
	
	protected abstract PrintManager getPrintManager();
	
	/**
	 * Template flow: validate the open book, then hand it to the subclass's manager.
	 */
	public void doIt() {
		logStart();
		
		window = (MainWindow) UIContext.getInstance().getMainWindow();
		Book book = window.getBook();
		
		// With no open book it returns silently, and logEnd is skipped.
		if (book == null) {
			return;
		}
		
		BookEditor editor = UIContext.getInstance().getBookEditor();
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
