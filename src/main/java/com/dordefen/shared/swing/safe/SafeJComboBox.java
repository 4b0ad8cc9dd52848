package com.dordefen.shared.swing.safe;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * The program's base JComboBox, the type its own ComboBox subclasses extend.
 */
public class SafeJComboBox extends JComboBox {

	public SafeJComboBox() {
		super();
	}

	public SafeJComboBox(Vector items) {
		super(items);
	}
}
