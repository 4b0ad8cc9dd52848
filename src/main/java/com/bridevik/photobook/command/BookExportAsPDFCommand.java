/*
 * Plugs a PDFExportManager into BookPrintingExportingCommand, whose doIt validates the open book
 * and then runs the returned manager.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.output.PDFExportManager;
import com.bridevik.photobook.output.PrintManager;

public class BookExportAsPDFCommand extends BookPrintingExportingCommand {

	public BookExportAsPDFCommand(String name, MainWindow window) {
		super(name, window);
	}

	@Override
	protected PrintManager getPrintManager() {
		return new PDFExportManager(window);
	}
}
