/*
 * Produces the upload PDFs of a photobook, with a separate path for the cover file. For a file
 * named cover.pdf it records the two cover rectangles in a tempinfo.xml beside it, renders only
 * the cover into a PDF with no bleed and hands the result to ExportBook.processResultFile. Any
 * other name goes to the superclass. The preview methods return parallel arrays of files and their
 * labels.
 */
package com.bridevik.photobook.output;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.PDFWriter;
import com.bridevik.output.printControlers.UploadPrinting;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.Map;

import javax.swing.JFrame;

public class UploadBook extends UploadPrinting {

	final PrintableBook printableBook;

	public UploadBook(Component parent, JFrame frame, PrintableBook view, File output_folder, File[] output_file, boolean has_license,
			Map md, String x, Number pid, Number jtID, String prefix, int appID, int appVersion) {
		super(parent, frame, view, output_folder, output_file, has_license, md, x, pid, jtID, prefix, appID, appVersion);
		printableBook = view;
	}

	public boolean hasCoverOptions() {
		return false;
	}

	@Override
	public void CreatePDF(File pdfFileName) throws Exception {
		if ("cover.pdf".equals(pdfFileName.getName())) {
			PageFormat p = printableBook.getCoverPageFormat();
			File tempInfoFile = new File(pdfFileName.getParentFile(), "tempinfo.xml");

			// A tempinfo.xml left from an earlier run is removed first, so when the book has no
			// cover rectangles no info file remains.
			if (tempInfoFile.exists()) {
				new MyFileSystem().delete(tempInfoFile);
			}

			Rectangle[] coverpages = printableBook.getCoverPagePages();
			if (coverpages != null) {
				MySettings info = MySettings.factoryMethod();
				MySettings coverPageInfo = MySettings.factoryMethod();
				// Only the first two rectangles are stored, as cover1 and cover2, nested under the
				// PDF's file name.
				coverPageInfo.put("cover1", coverpages[0]);
				coverPageInfo.put("cover2", coverpages[1]);
				info.put(pdfFileName.getName(), coverPageInfo);
				info.save(tempInfoFile);
			}

			// One-page printable: index 0 draws the cover with the cover format, and any other
			// index ends the document.
			Printable printable = new Printable() {
				public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
					if (pageIndex == 0)
						return printableBook.printCoverPage(graphics, pageFormat);
					else
						return Printable.NO_SUCH_PAGE;
				}
			};
			int bleedVal = 0;
			PDFWriter.createPDF(p, bleedVal, pdfFileName, printable, encryptPDF());
			process_result_file(pdfFileName);
		} else
			super.CreatePDF(pdfFileName);
	}

	protected int getCropMarksShiftToCenter() {
		// Crop marks shift by the label's bleed value for book types that shift facing pages to
		// the center, and by zero otherwise.
		return (printableBook.getBook().getType().getShiftFacingPagesToCenter()) ? PrivateLabelManager.getBleedValue() : 0;
	}

	protected String getBaseDataFilesName(String fileName) {
		return "PDF";
	}

	protected File[] getPreviewFileList() {
		// With a single output file only the page preview is offered; otherwise the first output
		// file is added as the cover, matching the labels from getPreviewFileText by position.
		if (output_file.length == 1) {
			File[] list = { getTempFile() };
			return list;
		} else {
			File[] list = { getTempFile(), output_file[0] };
			return list;
		}
	}

	protected String[] getPreviewFileText() {
		if (output_file.length == 1) {
			String[] list = { Messages.getString("ACTION_VIEW_PAGES") };
			return list;
		} else {
			String[] list = { Messages.getString("ACTION_VIEW_PAGES"), Messages.getString("ACTION_VIEW_COVER") };
			return list;
		}
	}

	public void process_result_file(File f){
		ExportBook.processResultFile(frame, f, printableBook.getBook().getProduct().getProductID(), encryptPDF());
	}
}
