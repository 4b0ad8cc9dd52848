/*
 * Holds a text with the font, colour and justification it is drawn in, all fixed at construction;
 * the three-argument constructor sets justification to -1. SimpleTextBox copes with a null text,
 * font or colour.
 */
package com.dordefen.shared.util;

import java.awt.Color;
import java.awt.Font;

/**
 * A text with its font, colour and justification (negative: the holder's own justification).
 */
public class StyledText {
	private final String text;
	private final Font font;
	private final Color color;
	private final int just;

	public StyledText(String text, Font font, Color color) {
		this(text, font, color, -1);
	}

	public StyledText(String text, Font font, Color color, int just) {
		this.text = text;
		this.font = font;
		this.color = color;
		this.just = just;
	}

	public String GetText() {
		return text;
	}

	public Font GetFont() {
		return font;
	}

	public Color GetColor() {
		return color;
	}

	public int GetJust() {
		return just;
	}
}
