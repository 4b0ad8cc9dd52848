package com.dordefen.shared.util;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Placing and scaling rectangles: centring, fitting inside and covering.
 */
public final class MyGeometry {
	private MyGeometry() {
	}

	public static double Degree2Radian(int degrees) {
		return Math.toRadians(degrees);
	}

	/** A rectangle of the size src, centred on target. */
	public static Rectangle centerOn(Dimension src, Rectangle target) {
		return new Rectangle(target.x + (target.width - src.width) / 2, target.y + (target.height - src.height) / 2, src.width, src.height);
	}

	public static Rectangle centerOn(Rectangle src, Rectangle target) {
		return centerOn(src.getSize(), target);
	}

	private static Rectangle scaled(Dimension src, Rectangle target, double scale) {
		Dimension d = new Dimension((int) Math.round(src.width * scale), (int) Math.round(src.height * scale));
		return centerOn(d, target);
	}

	private static double insideScale(Dimension src, Rectangle target) {
		if (src.width <= 0 || src.height <= 0) return 1;
		return Math.min((double) target.width / src.width, (double) target.height / src.height);
	}

	private static double coverScale(Dimension src, Dimension target) {
		if (src.width <= 0 || src.height <= 0) return 1;
		return Math.max((double) target.width / src.width, (double) target.height / src.height);
	}

	/** src scaled to fit inside target, centred; never enlarged unless enlarge. */
	public static Rectangle fit(Dimension src, Rectangle target, boolean enlarge) {
		double scale = insideScale(src, target);
		if (!enlarge) scale = Math.min(scale, 1);
		return scaled(src, target, scale);
	}

	/**
	 * src scaled with its aspect and centred on target: inside it (inside) or covering it (not
	 * inside).
	 */
	public static Rectangle fitInsideRect(Dimension src, Rectangle target, boolean inside) {
		return scaled(src, target, inside ? insideScale(src, target) : coverScale(src, target.getSize()));
	}

	/** src scaled to fit inside target, centred; never enlarged unless enlarge. */
	public static Rectangle scaleToFit(Dimension src, Rectangle target, boolean enlarge) {
		return fit(src, target, enlarge);
	}

	/** src scaled with its aspect to cover target. */
	public static Dimension scaleToFill(Dimension src, Dimension target) {
		double scale = coverScale(src, target);
		return new Dimension((int) Math.round(src.width * scale), (int) Math.round(src.height * scale));
	}
}
