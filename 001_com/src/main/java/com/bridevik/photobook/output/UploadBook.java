/*
 * Uploads a book as PDF files and adds cover generation to the upload flow. CreatePDF draws the
 * cover spread itself when asked for cover.pdf and leaves every other file to the inherited
 * writer. The preview methods return matching lists of files and button labels, sized by whether
 * the order has a separate cover.
 */
package com.bridevik.photobook.output;

import com.bridevik.output.PDFWriter;
import com.bridevik.output.printControlers.UploadPrinting;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.Map;

import javax.swing.JFrame;

public class UploadBook extends UploadPrinting {

	final PrintableBook printableBook;
	
	public UploadBook(Component parent, JFrame frame, PrintableBook view,
			File output_folder, File[] output_file, boolean has_license,
			Map metadata, String xml, Number product_id, Number job_type_id,
			String product_code, int software_id, int software_ver) {
		super(parent, frame, view, output_folder, output_file, has_license,
				metadata, xml, product_id, job_type_id, product_code,
				software_id, software_ver);
		printableBook = (PrintableBook)view;
	}

	@Override
	public void CreatePDF(File pdfFileName) throws Exception {
        // Matches on the bare file name, so this must stay in step with
        // PDFPrintManager.kCoverFileName.
        if ("cover.pdf".equals(pdfFileName.getName())) {
            // cover page
            PageFormat p = printableBook.getCoverPageFormat();
            // generate pdf cover
            Printable printable = new Printable() {
                public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
                    // The cover is a single spread, so only index 0 exists; any other index ends
                    // the document.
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
		return "PDF";
	}
	

	@Override
	protected File[] getPreviewFileList() {
		// One output file means no separate cover. With two, output_file[0] is the cover, as
		// PDFPrintManager orders them.
		if (output_file.length==1) {
			File[] list = { getTempFile() };
			return list;
		}
		
		File[] list = { getTempFile(), output_file[0] };
		return list;
	}
	
	@Override
	protected String[] getPreviewFileText() {
		// Each label pairs by position with the file list from getPreviewFileList.
		if (output_file.length==1) {
			String[] list = { "View Pages" };
			return list;
		}
		
		String[] list = { "View Pages", "View Cover" };
		return list;
	}

}
