/*
 * Plugs a PrinterPrintManager into BookPrintingExportingCommand, whose doIt validates the open
 * book and then runs the returned manager.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.output.PrintManager;
import com.bridevik.photobook.output.PrinterPrintManager;

public class BookPrintCommand extends BookPrintingExportingCommand {

	public BookPrintCommand(String name, MainWindow window) {
		super(name, window);
	}

	@Override
	protected PrintManager getPrintManager() {
		return new PrinterPrintManager(window);
	}

}
