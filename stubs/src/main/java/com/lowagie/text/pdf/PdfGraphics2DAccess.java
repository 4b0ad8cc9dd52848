package com.lowagie.text.pdf;

import java.awt.geom.AffineTransform;

/**
 * Not a stand-in: a bridge into the served iText 2.1.7, whose PdfGraphics2D keeps the members the
 * program's DLPdfGraphics2D uses (the 7-argument constructor, the content byte field cb and
 * normalizeMatrix()) package-private or private. This class sits in iText's package to reach the
 * constructor, keeps its own reference to the content byte, and computes the same matrix from the
 * public transform and the page height.
 */
public class PdfGraphics2DAccess extends PdfGraphics2D {
	protected final PdfContentByte cb;
	private final float pageHeight;

	protected PdfGraphics2DAccess(PdfContentByte cb, float width, float height, FontMapper fontMapper, boolean onlyShapes, boolean convertImagesToJPEG, float quality) {
		super(cb, width, height, fontMapper, onlyShapes, convertImagesToJPEG, quality);
		this.cb = cb;
		this.pageHeight = height;
	}

	/** The user-space transform flipped to PDF's lower-left origin. */
	protected AffineTransform normalizeMatrix() {
		AffineTransform result = new AffineTransform(1, 0, 0, -1, 0, pageHeight);
		result.concatenate(getTransform());
		return result;
	}
}
