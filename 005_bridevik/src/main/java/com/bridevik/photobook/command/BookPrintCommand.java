package com.bridevik.photobook.command;

import com.bridevik.photobook.output.PrintManager;
import com.bridevik.photobook.output.PrinterPrintManager;

public class BookPrintCommand extends BookPrintingExportingCommand {

	public BookPrintCommand(String name) {
		super(name);
	}

	@Override
	protected PrintManager getPrintManager() {
		// Each run gets a new printer manager. Validation and flow come from the parent class.
		return new PrinterPrintManager();
	}

}
