/*
 * Extends Printable with what a print flow needs around print: the actual page count and page
 * format, a progress listener, hooks before and after printing, a cancel check and a preview
 * bitmap.
 */
package com.bridevik.output;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JFrame;

public interface DLPrintable extends Printable {
	public interface Listener {
		boolean setProgress(int value);
	}

	int getActualPageCount();

	void setListener(Listener listener);

	PageFormat getActualPageFormat();

	Printable getPrintable();

	boolean prePrinting(JFrame frame, boolean showPreviewMessage);

	boolean postPrinting();

	boolean printingCanceled();

	PageFormat getPageFormat(boolean previewImpositionSheet, boolean landscape);

	/**
	 * Redeclared without a throws clause, so implementations cannot declare PrinterException for
	 * this method.
	 */
	int print(Graphics graphics, PageFormat pageFormat, int pageIndex);

	/**
	 * returns a buffered image of the Printable object
	 * for preview purposes
	 */
	BufferedImage getScreenDump(int screenWidth, boolean backgroundColor, double patternScaleFactor);

	int getPrefferedScreenDumpIndex();

	String getProjectName();
}
