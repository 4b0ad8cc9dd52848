package com.bridevik.output;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Font;

/**
 * Maps AWT fonts to PDF fonts for DLPdfGraphics2D. A font that cannot be mapped falls back to
 * Arial, then to the built-in Helvetica. With shapesOnly, text is drawn as shapes and only the
 * built-in font is handed out.
 */
public class DLFontMapper extends DefaultFontMapper {
	private final boolean shapesOnly;

	public DLFontMapper(boolean shapesOnly) {
		this.shapesOnly = shapesOnly;
	}

	public BaseFont awtToPdf(Font font) {
		if (!shapesOnly) {
			try {
				return super.awtToPdf(font);
			} catch (Exception e) {
				try {
					return super.awtToPdf(new Font("Arial", font.getStyle(), font.getSize()));
				} catch (Exception e2) {
					// fall back to the built-in font
				}
			}
		}
		try {
			return BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
