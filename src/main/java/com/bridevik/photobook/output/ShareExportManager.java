package com.bridevik.photobook.output;

import com.bridevik.photobook.ui.MainWindow;

/**
 * Shares the book online: its pages are rendered small and uploaded to the sharing server, then
 * the share page is opened (ShareExportBook).
 */
public class ShareExportManager extends PrintManager {

	public ShareExportManager(MainWindow window, String jobID) {
		super(window);
	}


	public void printBook() {
		if (!init) {
			throw new RuntimeException("PrintManager should be initialized before printing.");
		}
		new ShareExportBook(window, window.GetFrame(), new PrintableBook(book, bookContainer)).start();
	}
}
