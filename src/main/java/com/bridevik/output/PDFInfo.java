package com.bridevik.output;

import com.bridevik.utils.imaging.imagemasks.ImageMask;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * An image that DLPdfGraphics2D.DrawImage can place in a PDF: the prepared JPEG data, the source
 * file, the decoded image, and how it is to be drawn.
 */
public interface PDFInfo {
	PDFImageInfo getPDFReadyImage(Dimension maxSize);

	File getPDFImageName();

	BufferedImage getImage();

	default float getTranparency() {
		return 1.0f;
	}

	default ImageMask getImageMask() {
		return null;
	}
}
