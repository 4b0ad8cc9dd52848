/*
 * Keeps a shadow made from the subject image and paints it beneath the panel's children, offset
 * from the remembered location. A subject must be set before anything shows, and
 * setOriginalLocation positions it.
 */
package com.bridevik.photobook.ui.common;

import com.bridevik.framework.uipanel.DropShadow;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A panel that paints a drop shadow behind its subject (the pages shown), at the subject's
 * location.
 */
public class DropShadowPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private DropShadow dropShadow = new DropShadow();
	private boolean hasSubject = false;
	private Point originalLocation = new Point();

	/**
	 * A null subject removes the shadow.
	 */
	public void setSubject(BufferedImage subject) {
		hasSubject = subject != null;
		// Unlike removeSubject, this does not call repaint.
		if (hasSubject) {
			dropShadow.setSubject(subject);
		}
	}

	public void removeSubject() {
		hasSubject = false;
		repaint();
	}

	public void setOriginalLocation(Point location) {
		// The point is copied, so later changes to the caller's Point do not move the shadow.
		originalLocation = new Point(location);
	}

	public int getShadowSize() {
		return dropShadow.getShadowSize();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (hasSubject) {
			Point distance = dropShadow.getShadowDistance();
			int size = dropShadow.getShadowSize();
			// With location (100, 50), distance (5, 5) and size 8, the shadow's corner lands at
			// (97, 47).
			g.drawImage(dropShadow.getShadow(), originalLocation.x + distance.x - size,
					originalLocation.y + distance.y - size, null);
		}
	}
}
