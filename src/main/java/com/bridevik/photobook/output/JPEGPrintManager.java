package com.bridevik.photobook.output;

import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.utils.BridevikConstants;

import java.io.File;

/**
 * Sends the book to print as JPEG pages (products whose output type is 2): the pages are written
 * into a fresh order folder, shown for approval and delivered as the settings choose (online,
 * offline or in store).
 */
public class JPEGPrintManager extends PrintManager {

	public JPEGPrintManager(MainWindow window) {
		super(window);
	}

	protected String getOutputFormat() {
		return "JPEG";
	}

	public void printBook() {
		if (!init) {
			throw new RuntimeException("PrintManager should be initialized before printing.");
		}
		PrintableBook printable = new PrintableBook(book, bookContainer);

		File outFolder = new File(PhotoBookApp.getTempDir(), "PhotoBookJPEG");
		if (outFolder.exists()) {
			MyFileSystem.delete(outFolder);
		}
		outFolder.mkdirs();

		UploadJPEGBook upload = new UploadJPEGBook(window, window.GetFrame(), printable, outFolder, true,
				getMetaData(printable), getXML(printable), new Integer(book.getProduct().getProductID()),
				new Integer(BridevikConstants.kJOBTYPE_PHOTOBOOK.id), "PhotoBook_", 6, Environment.kVersion);
		upload.start();
	}
}
