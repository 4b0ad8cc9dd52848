/*
 * Produces and marks up print PDFs. createPDF renders a Printable page by page into a new PDF
 * whose page is the PageFormat plus bleed on every side, drawing each page into its own template
 * through DLPdfGraphics2D. The stampPDF methods reopen a finished PDF and write a copy to another
 * file. Over each page of that copy they draw a gray "Proof" outline and, when asked, crop marks
 * inset by the bleed. The remaining static helpers draw crop marks, a registration target and a
 * translucent frame onto any Graphics.
 */
package com.bridevik.output;

import com.dordefen.shared.util.io.EncryptedFileInputStream;
import com.dordefen.shared.util.io.EncryptedFileOutputStream;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.swing.ProgressReporter;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class PDFWriter {

	/**
	 * Each crop mark runs from 4 to 7 units away from its corner, giving a 4-unit gap and a 3-unit
	 * stroke; the four direction values pick the line in drawMark.
	 */
	public static final int kMarkDistance = 4;
	public static final int kMarkSize = 7;
	public static final int kNorth = 1;
	public static final int kEast = 2;
	public static final int kSouth = 3;
	public static final int kWest = 4;

	public static File createPDF(PageFormat p, int bleedVal, File pdfFileName, Printable printable) throws Exception {
		return createPDF(p, bleedVal, pdfFileName, printable, false);
	}

	/**
	 * With encrypt, the PDF is written in the program's encrypted file form (the order upload
	 * decrypts it again).
	 */
	public static File createPDF(PageFormat p, int bleedVal, File pdfFileName, Printable printable, boolean encrypt) throws Exception {

		int index = 0;
		float w = (float) p.getWidth();
		float h = (float) p.getHeight();

		// Bleed is added on both sides: a 612x792 format with bleedVal 9 gives a 630x810 page.
		w += bleedVal + bleedVal;
		h += bleedVal + bleedVal;

		Rectangle pageSize = new Rectangle(w, h);
		Document document = new Document(pageSize);

		pdfFileName.delete();
		// On success the stream is closed through document.close(); the catch below closes it only
		// on failure before rethrowing.
		OutputStream out = encrypt ? new EncryptedFileOutputStream(pdfFileName) : new FileOutputStream(pdfFileName);
		try {
		PdfWriter writer = PdfWriter.getInstance(document, out);
		document.addAuthor(PrivateLabelManager.getPartnerID());
		document.addCreator("Sample Desktop Photo Authoring Software");
		document.open();
		PdfContentByte cb = writer.getDirectContent();

		boolean done = false;
		// Page indexes start at 0 and the Printable returns NO_SUCH_PAGE past its last page; that
		// final template is disposed without being added, so n pages take n + 1 print calls.
		while (true) {
			PdfTemplate tp = cb.createTemplate(w, h);
			tp.setWidth(w);
			tp.setHeight(h);
			DLPdfGraphics2D g2 = DLPdfGraphics2D.createGraphics(tp, w, h);

			done = printable.print(g2, p, index++) == Printable.NO_SUCH_PAGE;

			if (!done) {
				cb.addTemplate(tp, 0, 0);
				document.newPage();
			}
			g2.dispose();
			if (done) {
				break;
			}
		}

		document.close();
		} catch (Exception e) {
			out.close();
			throw e;
		}

		return pdfFileName;
	}

	public static File stampPDF(File pdfFileName, File tempFileName, int bleedVal, boolean drawMarksInProof)
		throws Exception {

		// Only page 1's size is read, and the overload below applies it to every page.
		PdfReader reader = new PdfReader(pdfFileName.getAbsolutePath());
		Rectangle r = reader.getPageSize(1);

		return stampPDF(pdfFileName, tempFileName, r.getWidth(), r.getHeight(), bleedVal, drawMarksInProof);

	}

	public static File stampPDF(
		File pdfFileName,
		File tempFileName,
		float w,
		float h,
		int bleedVal,
		boolean drawMarksInProof)
		throws Exception {

		PdfReader reader = new PdfReader(pdfFileName.getAbsolutePath());
		FileOutputStream out = new FileOutputStream(tempFileName);
		try {
		PdfStamper stamp = new PdfStamper(reader, out);

		int pageNumber = 1;
		// getOverContent returns null past the last page, which ends the loop; under holds each
		// page's over content, so the tag sits on top of the page.
		PdfContentByte under = stamp.getOverContent(pageNumber);
		while (under != null) {
			PdfTemplate tp = under.createTemplate(w, h);
			DLPdfGraphics2D g2 = DLPdfGraphics2D.createGraphics(tp, w, h);
			// The font size is a fifth of the width, truncated: w 612 gives 122. Crop marks need
			// both the flag and a nonzero bleed, because they are inset by the bleed.
			drawProofTag(
				g2,
				new Font("Ariel", Font.PLAIN, (int) (2 * w / 10)),
				w,
				h,
				drawMarksInProof && (bleedVal != 0),
				bleedVal);
			under.addTemplate(tp, 0, 0);
			g2.dispose();
			pageNumber++;
			under = stamp.getOverContent(pageNumber);
		}

		stamp.close();
		} catch (Exception e) {
			out.close();
			throw e;
		}

		return tempFileName;
	}

	/**
	 * Stamps every page of a (possibly encrypted) PDF with the proof tag and, when asked, crop marks
	 * that facing pages shift towards the spine by shift points; each page is reported.
	 */
	public static File stampPDF(Component parent, File pdfFileName, File tempFileName, int bleedVal, boolean drawCropMarks, int shift,
			ProgressReporter reporter) throws Exception {
		// The decrypted stream is closed as soon as the reader has been built from it.
		EncryptedFileInputStream in = EncryptedFileInputStream.shouldDecrypt(pdfFileName) ? new EncryptedFileInputStream(pdfFileName) : null;
		PdfReader reader;
		try {
			reader = in != null ? new PdfReader(in) : new PdfReader(pdfFileName.getAbsolutePath());
		} finally {
			if (in != null) in.close();
		}
		FileOutputStream out = new FileOutputStream(tempFileName);
		try {
		PdfStamper stamp = new PdfStamper(reader, out);
		// Unlike the overload above, each page uses its own size, and progress reads like "3 /
		// 12".
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			if (reporter != null) reporter.setMessage("" + page + " / " + reader.getNumberOfPages());
			Rectangle r = reader.getPageSize(page);
			float w = r.getWidth();
			float h = r.getHeight();
			PdfContentByte over = stamp.getOverContent(page);
			PdfTemplate tp = over.createTemplate(w, h);
			DLPdfGraphics2D g2 = DLPdfGraphics2D.createGraphics(tp, w, h);
			// The shift moves everything drawn on the page, tag included, and applies only with
			// crop marks: with shift 10, page 2 moves 10 right and page 3 moves 10 left.
			if (shift != 0 && drawCropMarks) g2.translate((page % 2 == 0) ? shift : -shift, 0);
			drawProofTag(g2, new Font("Ariel", Font.PLAIN, (int) (2 * w / 10)), w, h, drawCropMarks && (bleedVal != 0), bleedVal);
			over.addTemplate(tp, 0, 0);
			g2.dispose();
		}
		stamp.close();
		} catch (Exception e) {
			out.close();
			throw e;
		}
		// Finish is reported only after a successful stamp; an exception skips it.
		if (reporter != null) reporter.finish(true);
		return tempFileName;
	}

	public static void drawProofTag(
		Graphics2D g2d,
		Font theFont,
		float width,
		float height,
		boolean drawCutMarks,
		int bleedVal) {

		// The spaced text is outlined, not filled, at 72,144 and turned 30 degrees; restoring the
		// saved transform makes the marks use unrotated page coordinates, though the paint stays
		// gray.
		AffineTransform saveAT = g2d.getTransform();
		FontRenderContext frc = g2d.getFontRenderContext();
		TextLayout tl = new TextLayout("P r o o f", theFont, frc);
		Shape theShape = tl.getOutline(null);
		g2d.setPaint(Color.gray);
		g2d.translate(72, 144);
		g2d.rotate(Math.PI / 6);
		g2d.draw(theShape);
		g2d.setTransform(saveAT);

		if (drawCutMarks) {
			// The mark rectangle is the page less the bleed: a 630x810 page with bleed 9 gives x
			// 9, y 9, 612x792.
			java.awt.Rectangle pageRect = new java.awt.Rectangle((int) width, (int) height);
			pageRect.grow(-bleedVal, -bleedVal);
			drawMarks(g2d, pageRect, false);
		}
	}

	public static void drawMarks(Graphics g, java.awt.Rectangle pageRect, boolean bindTitle) {

		java.awt.Rectangle newClip = new java.awt.Rectangle(pageRect);
		// 36 units on each side leaves room for marks reaching 7 units out; setClip replaces any
		// existing clip and it is not restored.
		newClip.grow(3 * 12, 3 * 12);

		g.setClip(newClip);

		// Two marks per corner, one vertical and one horizontal, each pointing away from the
		// rectangle.
		drawMark(g, new Point(pageRect.x, pageRect.y), kNorth);
		drawMark(g, new Point(pageRect.x, pageRect.y), kWest);
		drawMark(g, new Point(pageRect.x, pageRect.y + pageRect.height), kWest);
		drawMark(g, new Point(pageRect.x, pageRect.y + pageRect.height), kSouth);
		drawMark(g, new Point(pageRect.x + pageRect.width, pageRect.y + pageRect.height), kSouth);
		drawMark(g, new Point(pageRect.x + pageRect.width, pageRect.y + pageRect.height), kEast);
		drawMark(g, new Point(pageRect.x + pageRect.width, pageRect.y), kEast);
		drawMark(g, new Point(pageRect.x + pageRect.width, pageRect.y), kNorth);

		if (bindTitle) {
			String theString = "-- Bind --  Bind --  Bind --  Bind --";
			g.setFont(new Font("Ariel", Font.PLAIN, 4));
			int w = g.getFontMetrics().stringWidth(theString);
			// The string is centred over pageRect.width measured from x 0, 5 units above y 0,
			// whatever pageRect.x and y are.
			g.drawString(theString, ((pageRect.width - w) / 2), -5);
		}
	}

	public static void drawMark(Graphics g, Point p, int direction) {

		// The caller's stroke is restored but the colour stays black. Example: kNorth at (9, 9)
		// draws from (9, 5) to (9, 2); an unknown direction draws nothing.
		Stroke fCurrentStroke = ((Graphics2D) g).getStroke();
		((Graphics2D) g).setStroke(new BasicStroke(0.5f));
		g.setColor(Color.black);
		switch (direction) {
			case kNorth :
				g.drawLine(p.x, p.y - kMarkDistance, p.x, p.y - kMarkSize);
				break;
			case kEast :
				g.drawLine(p.x + kMarkSize, p.y, p.x + kMarkDistance, p.y);
				break;
			case kSouth :
				g.drawLine(p.x, p.y + kMarkDistance, p.x, p.y + kMarkSize);
				break;
			case kWest :
				g.drawLine(p.x - kMarkSize, p.y, p.x - kMarkDistance, p.y);
				break;
			default :
				break;
		}
		((Graphics2D) g).setStroke(fCurrentStroke);
	}

	public static void drawPositionMark(Graphics g, Point location) {
		Stroke fCurrentStroke = ((Graphics2D) g).getStroke();
		((Graphics2D) g).setStroke(new BasicStroke(0.2f));
		g.setColor(Color.black);
		// Equal arc and size make these round rectangles circles of radius 2 and 4, crossed by
		// 12-unit lines through the location.
		g.drawRoundRect(location.x - 2, location.y - 2, 4, 4, 4, 4);
		g.drawRoundRect(location.x - 4, location.y - 4, 8, 8, 8, 8);
		g.drawLine(location.x, location.y - 6, location.x, location.y + 6);
		g.drawLine(location.x - 6, location.y, location.x + 6, location.y);
		((Graphics2D) g).setStroke(fCurrentStroke);
	}

	public static void drawCropFrame(Graphics g, java.awt.Rectangle pageRect) {
		// A missing contrast colour falls back to white.
		Color c = (Color) PrivateLabelManager.getPreferedColors().get("contrast");
		if (c == null) {
			c = Color.WHITE;
		}

		Graphics2D g2d = (Graphics2D) g;

		Composite originalComposite = g2d.getComposite();
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		g2d.setComposite(ac);
		g2d.setPaint(c);
		// Four 36-unit half-opacity bands surround pageRect; top and bottom span the width plus
		// both corners and the sides span the height plus both corners, so corner squares are
		// painted twice and come out denser than the sides.
		java.awt.Rectangle r = new java.awt.Rectangle(pageRect.x - 36, pageRect.y - 36, pageRect.width + 72, 36);
		g2d.fill(r);
		r = new java.awt.Rectangle(pageRect.x - 36, pageRect.y + pageRect.height, pageRect.width + 72, 36);
		g2d.fill(r);
		r = new java.awt.Rectangle(pageRect.x - 36, pageRect.y - 36, 36, pageRect.height + 72);
		g2d.fill(r);
		r = new java.awt.Rectangle(pageRect.x + pageRect.width, pageRect.y - 36, 36, pageRect.height + 72);
		g2d.fill(r);
		g2d.setComposite(originalComposite);
	}

}
