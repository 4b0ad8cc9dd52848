/*
 * Plugs a JPEGExportManager into BookPrintingExportingCommand, whose doIt validates the open book
 * and then runs the returned manager.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.output.JPEGExportManager;
import com.bridevik.photobook.output.PrintManager;

public class BookExportAsJPEGCommand extends BookPrintingExportingCommand {

	public BookExportAsJPEGCommand(String name, MainWindow window) {
		super(name, window);
	}

	@Override
	protected PrintManager getPrintManager() {
		return new JPEGExportManager(window);
	}
}
