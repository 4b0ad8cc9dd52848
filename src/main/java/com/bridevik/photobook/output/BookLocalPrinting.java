package com.bridevik.photobook.output;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.output.printControlers.LocalPrinting;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Prints a book on a local printer; the user chooses both sides (duplex), the odd pages or the
 * even pages, so a simplex printer can print a two-sided book in two runs.
 */
public class BookLocalPrinting extends LocalPrinting {

	private final PrintableBook printableBook;

	public BookLocalPrinting(Component parent, JFrame frame, PrintableBook view, boolean has_license) {
		super(parent, frame, view, has_license);
		printableBook = view;
	}

	/**
	 * kDUPLEX, kODD_PAGES or kEVEN_PAGES as chosen (also the book's printing type), kUndefined
	 * when the user closes the dialog.
	 */
	protected int handleDuplexSimplexDialog(JFrame parent) {
		String[] options = { Messages.getString("PRINT_ALL_PAGES"), Messages.getString("PRINT_ODD_PAGES"),
				Messages.getString("PRINT_EVEN_PAGES") };
		int choice = SwingTools.showOptionDialog(parent, Messages.getString("PRINT_PAGES_QUESTION"), Messages.getString("PRINT_PAGES_TITLE"),
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		if (choice < 0) {
			return kUndefined;
		}
		printableBook.setPrintingType(choice);
		return choice;
	}
}
