/*
 * Sends a book's PDF files to an in-store network printer instead of uploading them;
 * PDFPrintManager picks this class when the store system is active. Cover handling and previews
 * match the upload flow: cover.pdf is drawn from the cover spread, and everything else goes to the
 * inherited writer.
 */
package com.bridevik.photobook.output;

import com.bridevik.output.PDFWriter;
import com.bridevik.output.printControlers.LocalNetworkPrinting;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.Map;

import javax.swing.JFrame;

public class LocalNetworkBook extends LocalNetworkPrinting {

	final PrintableBook printableBook;
	
	public LocalNetworkBook(Component parent, JFrame window,
			PrintableBook dl_printable, File output_folder, File[] outputFiles,
			boolean has_license, Map metadata, String xml, Number product_id,
			Number job_type_id, String product_code, int software_id,
			int software_ver) {
		super(parent, window, dl_printable, output_folder, outputFiles,
				has_license, metadata, xml, product_id, job_type_id,
				product_code, software_id, software_ver);
		printableBook = dl_printable;
	}

	@Override
	public void CreatePDF(File pdfFileName) throws Exception {
		// A file with any other name, including pages.pdf, takes the inherited path.
		if ("cover.pdf".equals(pdfFileName.getName())) {
            // cover page
            PageFormat p = printableBook.getCoverPageFormat();
            // generate pdf cover
            Printable printable = new Printable() {
                public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
                    // Only index 0 exists, because the cover is one spread with the last page on
                    // the left and the first page on the right.
                    if (pageIndex==0)  {
                        return printableBook.printCoverPage(graphics, pageFormat);
                    }
                    return Printable.NO_SUCH_PAGE;
                }
            };
            int bleedVal = getBleedVal();
            
            PDFWriter.createPDF(p, bleedVal, pdfFileName, printable);

            // process pdf
            process_result_file(pdfFileName);
        }
		else {
			super.CreatePDF(pdfFileName);	
		}
	}

	@Override
	protected String getBaseDataFilesName(String orig_name) {
		// Ignores orig_name and always returns the same base name.
		return "PDF";
		
        
	}
	
	@Override
	protected File[] getPreviewFileList() {
		// Index 0 of output_file is the cover whenever two files were requested.
		if (output_file.length==1) {
			File[] list = { getTempFile() };
			return list;
		}
		
		File[] list = { getTempFile(), output_file[0] };
		return list;
	}
	
	@Override
	protected String[] getPreviewFileText() {
		if (output_file.length==1) {
			String[] list = { "View Pages" };
			return list;
		}
		
		String[] list = { "View Pages", "View Cover" };
		return list;
	}

}
