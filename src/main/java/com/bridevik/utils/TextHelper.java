package com.bridevik.utils;

/**
 * Text layout helpers.
 */
public class TextHelper {
	/** The text with line breaks put between words so no line is longer than width characters. */
	public static String wrapLine(String text, int width) {
		if (text == null) return null;
		StringBuilder result = new StringBuilder();
		String[] paragraphs = text.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			if (p > 0) result.append('\n');
			int lineLength = 0;
			for (String word : paragraphs[p].split(" ")) {
				if (word.length() == 0) continue;
				if (lineLength > 0 && lineLength + 1 + word.length() > width) {
					result.append('\n');
					lineLength = 0;
				} else if (lineLength > 0) {
					result.append(' ');
					lineLength++;
				}
				result.append(word);
				lineLength += word.length();
			}
		}
		return result.toString();
	}
}
