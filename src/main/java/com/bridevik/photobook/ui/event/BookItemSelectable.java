package com.bridevik.photobook.ui.event;

import java.util.Vector;

/**
 * A source of book items that can be selected, like java.awt.ItemSelectable.
 */
public interface BookItemSelectable {
	public Vector getSelectedObjects();
}
