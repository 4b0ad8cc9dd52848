/*
 * Exports a book as PDF files into a folder the user picked. CreatePDF renders the cover spread
 * directly for cover.pdf and hands other files to the inherited PDF writer. post_process tells the
 * user when the export is done.
 */
package com.bridevik.photobook.output;

import com.dordefen.shared.util.Debug;
import com.bridevik.output.PDFWriter;
import com.bridevik.output.printControlers.PDFPrinting;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ExportBook extends PDFPrinting {

	final PrintableBook printableBook;
	
	public ExportBook(Component parent, JFrame frame, PrintableBook view,
			File output_folder, File[] output_file, boolean has_license) {
		super(parent, frame, view, output_folder, output_file, has_license);
		printableBook = view;
	}

	@Override
	public void CreatePDF(File pdfFileName) throws Exception {
		// Detection relies on the literal name, which equals PDFPrintManager.kCoverFileName.
		// Renaming either one sends the cover down the ordinary path.
		if ("cover.pdf".equals(pdfFileName.getName())) {
            // cover page
            PageFormat p = printableBook.getCoverPageFormat();
            // generate pdf cover
            Printable printable = new Printable() {
                public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
                    if (pageIndex==0)  {
                        return printableBook.printCoverPage(graphics, pageFormat);
                    }
                    return Printable.NO_SUCH_PAGE;
                }
            };
            // The cover page size comes from getCoverPageFormat: two page widths plus the spine,
            // with bleed added on each side.
            int bleedVal = getBleedVal();
            
            PDFWriter.createPDF(p, bleedVal, pdfFileName, printable);

            // process pdf
            process_result_file(pdfFileName);
        }
		else {
			super.CreatePDF(pdfFileName);	
		}
	}

	/**
	 * Checks a PDF written for an order: it must exist and hold data, else the order stops with an
	 * error. The file, its product and its form are logged.
	 */
	public static void processResultFile(JFrame frame, File f, int productID, boolean encrypted) {
		// A missing path, a directory and an empty file all count as failure; the encrypted flag
		// only changes the log text.
		if (!f.isFile() || f.length() == 0) {
			throw new RuntimeException("The print file " + f.getName() + " could not be written.");
		}
		Debug.debug("Print file " + f + " for product " + productID + (encrypted ? " (encrypted)" : "") + ": " + f.length() + " bytes");
	}

	@Override
	protected void post_process() {
		// Names only the last path element of the export folder.
		JOptionPane.showMessageDialog(parent, "Export Complete: " + output_folder.getName() + ".");


	}


}
