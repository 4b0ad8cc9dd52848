package com.bridevik.photobook.ui.dialog;

import com.bridevik.Messages;
import com.bridevik.photobook.ui.MainWindow;

import java.text.MessageFormat;

/**
 * The texts of the error reports about a book's page count.
 */
public class DialogHelper {

	/**
	 * What the user should do about a book with an odd number of pages.
	 */
	public static String makeReportInstructionsOddPageCount() {
		return Messages.getString("ODD_PAGE_COUNT_INSTRUCTIONS");
	}

	public static String makeReportInstructionsOddPageCount(MainWindow window) {
		return MessageFormat.format(Messages.getString("ODD_PAGE_COUNT_INSTRUCTIONS_COUNT"), getPageCount(window))
				+ " " + makeReportInstructionsOddPageCount();
	}

	/**
	 * The reason given in the report of an odd page count.
	 */
	public static String makeReportReasonOddPageCount() {
		return Messages.getString("ODD_PAGE_COUNT_REASON");
	}

	public static String makeReportReasonOddPageCount(MainWindow window) {
		return makeReportReasonOddPageCount() + " " + getPageCount(window);
	}

	private static int getPageCount(MainWindow window) {
		// The editor holds two pages more than the book counts.
		return window.getUIContext().getBookEditor().getPageCount() - 2;
	}
}
