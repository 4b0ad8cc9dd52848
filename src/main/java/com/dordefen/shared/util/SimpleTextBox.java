/*
 * Draws text wrapped between words inside a rectangle, with an optional fill and frame, either as
 * a transparent Swing component or through the static DrawTextBox on any Graphics. Sizing and
 * drawing share wrap, so getTextBoxBounds measures the same lines that DrawTextBox later draws,
 * and position places both the block of lines and each line within the margins.
 */
package com.dordefen.shared.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Text wrapped into a box, optionally framed and filled: help balloons and the captions drawn on
 * images. Justification: 2 centres, 3 (or 4) puts the text right / at the bottom, anything else
 * left / at the top.
 */
public class SimpleTextBox extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final int kMargin = 6;
	private static final int kArc = 12;

	private final int hjust, vjust;
	private final StyledText text;
	private final boolean frame, fill;
	private final Color frameColor, fillColor;

	public SimpleTextBox(int hjust, int vjust, String text, Font font, Color textColor, boolean frame, Color frameColor, boolean fill, Color fillColor) {
		this.hjust = hjust;
		this.vjust = vjust;
		this.text = new StyledText(text, font, textColor);
		this.frame = frame;
		this.frameColor = frameColor;
		this.fill = fill;
		this.fillColor = fillColor;
		// Not opaque, so the corners outside the rounded fill show what lies beneath.
		setOpaque(false);
	}

	protected void paintComponent(Graphics g) {
		DrawTextBox(g, new Rectangle(0, 0, getWidth(), getHeight()), text, hjust, vjust, frame, frameColor, fill, fillColor, true);
	}

	public static void DrawTextBox(Graphics g, Rectangle r, StyledText text, int hjust, int vjust) {
		DrawTextBox(g, r, text, hjust, vjust, false, null, false, null, false);
	}

	/** Draws the text wrapped into r, after filling and framing r (rounded when rounded). */
	public static void DrawTextBox(Graphics g, Rectangle r, StyledText text, int hjust, int vjust, boolean frame, Color frameColor, boolean fill,
			Color fillColor, boolean rounded) {
		// Hints, colour and font go on a copy, which is disposed in finally, so the caller's
		// Graphics is left unchanged.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			int arc = rounded ? kArc : 0;
			if (fill && fillColor != null) {
				g2.setColor(fillColor);
				// Taking one pixel off width and height keeps the right and bottom edges inside r.
				g2.fillRoundRect(r.x, r.y, r.width - 1, r.height - 1, arc, arc);
			}
			if (frame && frameColor != null) {
				g2.setColor(frameColor);
				g2.drawRoundRect(r.x, r.y, r.width - 1, r.height - 1, arc, arc);
			}
			if (text == null || text.GetText() == null) return;
			if (text.GetFont() != null) g2.setFont(text.GetFont());
			g2.setColor(text.GetColor() == null ? Color.black : text.GetColor());
			FontMetrics fm = g2.getFontMetrics();
			// The margins take 12 pixels; a narrower box still wraps at width 1, which puts each
			// word on its own line.
			Vector<String> lines = wrap(text.GetText(), fm, Math.max(1, r.width - 2 * kMargin));
			int lineHeight = fm.getHeight();
			int textHeight = lines.size() * lineHeight;
			// Baseline of the first line: with r.y 0, height 100 (room 88), three 15-pixel lines
			// and vjust 2, it is 6 + 43 / 2 = 27, plus the ascent.
			int y = position(r.y + kMargin, r.height - 2 * kMargin, textHeight, vjust) + fm.getAscent();
			for (String line : lines) {
				int x = position(r.x + kMargin, r.width - 2 * kMargin, fm.stringWidth(line), hjust);
				g2.drawString(line, x, y);
				y += lineHeight;
			}
		} finally {
			g2.dispose();
		}
	}

	/** The bounds (at 0,0) of a framed box holding the text wrapped at about columns characters. */
	public static Rectangle getTextBoxBounds(Graphics g, StyledText text, int columns) {
		FontMetrics fm = g.getFontMetrics(text.GetFont() != null ? text.GetFont() : g.getFont());
		// A columns of 0 or less counts as 1.
		int width = fm.charWidth('n') * Math.max(1, columns);
		Vector<String> lines = wrap(text.GetText() == null ? "" : text.GetText(), fm, width);
		int widest = 0;
		for (String line : lines) widest = Math.max(widest, fm.stringWidth(line));
		// The extra pixel matches the one DrawTextBox takes off.
		return new Rectangle(0, 0, widest + 2 * kMargin + 1, lines.size() * fm.getHeight() + 2 * kMargin + 1);
	}

	private static int position(int start, int room, int size, int just) {
		// With room 100 and size 40, centred gives start + 30 and right or bottom gives start +
		// 60; a size above room starts before start.
		if (just == 2) return start + (room - size) / 2;
		if (just == 3 || just == 4) return start + room - size;
		return start;
	}

	/** Splits the text at its line breaks and wraps each line between words to fit width. */
	private static Vector<String> wrap(String text, FontMetrics fm, int width) {
		Vector<String> lines = new Vector<String>();
		// The -1 limit keeps trailing empty paragraphs, so "a\n" gives two lines.
		String[] paragraphs = text.split("\n", -1);
		for (String paragraph : paragraphs) {
			StringBuilder line = new StringBuilder();
			// Spaces come back as tokens, so breaks fall only between words; a word wider than
			// width still sits alone on a line, and a space at a break is dropped.
			StringTokenizer words = new StringTokenizer(paragraph, " ", true);
			while (words.hasMoreTokens()) {
				String word = words.nextToken();
				if (line.length() > 0 && fm.stringWidth(line + word) > width) {
					lines.add(line.toString().trim());
					line.setLength(0);
					if (word.equals(" ")) continue;
				}
				line.append(word);
			}
			lines.add(line.toString().trim());
		}
		return lines;
	}
}
