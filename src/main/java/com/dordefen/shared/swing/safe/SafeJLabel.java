package com.dordefen.shared.swing.safe;

import javax.swing.JLabel;

/**
 * The program's base JLabel, the type its own Label subclasses extend.
 */
public class SafeJLabel extends JLabel {
	public SafeJLabel(String text) {
		super(text);
	}

	public SafeJLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}
}
