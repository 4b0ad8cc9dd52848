package com.dordefen.shared.util;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Instance form of the geometry helpers used by the layout calculators.
 */
public class MyGeometry2 {
	public Rectangle centerOn(Dimension src, Rectangle target) {
		return MyGeometry.centerOn(src, target);
	}

	/** The largest rectangle of src's aspect inside target, centred. */
	public Rectangle fill(Dimension src, Rectangle target) {
		return MyGeometry.fitInsideRect(src, target, true);
	}

	public Rectangle scaleToFit(Dimension src, Rectangle target) {
		return MyGeometry.fitInsideRect(src, target, true);
	}
}
