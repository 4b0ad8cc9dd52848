package com.bridevik.photobook.helper;

import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PictureHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Keys a layout by how many portrait, landscape and square frames it has, so the book builder can
 * pick a layout whose frames fit a set of pictures.
 */
public class LayoutKey {

	private int portrait = 0;
	private int landscape = 0;
	private int square = 0;

	private LayoutKey() {
	}

	private void count(int orientation) {
		switch (orientation) {
		case PictureHolder.PORTRAIT:
			portrait++;
			break;
		case PictureHolder.LANDSCAPE:
			landscape++;
			break;
		default:
			square++;
		}
	}

	/**
	 * The key of a set of pictures (File or RotatedFile); the book orientation is kept for
	 * pictures whose orientation cannot be read.
	 */
	public static LayoutKey generateKey(List pics, int bookOrientation) {
		LayoutKey key = new LayoutKey();
		for (Iterator i = pics.iterator(); i.hasNext();) {
			int orientation = LayoutHelper.determineOrientation(i.next());
			key.count(orientation == PictureHolder.UNDEFINED ? bookOrientation : orientation);
		}
		return key;
	}

	/**
	 * The key of the picture frames of a layout, by their width and height.
	 */
	public static LayoutKey generateKey(PageLayout layout) {
		LayoutKey key = new LayoutKey();
		Vector holders = layout.getPictureHolders();
		if (holders != null) {
			for (Iterator i = holders.iterator(); i.hasNext();) {
				PictureHolder holder = (PictureHolder) i.next();
				key.count(LayoutHelper.determineOrientation(holder.getWidth(), holder.getHeight()));
			}
		}
		return key;
	}

	public int getNumOfHolders() {
		return portrait + landscape + square;
	}

	public int intValue() {
		return portrait * 10000 + landscape * 100 + square;
	}

	public boolean equals(Object o) {
		return o instanceof LayoutKey && ((LayoutKey) o).intValue() == intValue();
	}

	public int hashCode() {
		return intValue();
	}

	public String toString() {
		return "P" + portrait + "L" + landscape + "S" + square;
	}
}
