package com.bridevik.photobook.ui;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The desk the book lies on: the scroller with the editors panel in the centre and, above it, the
 * tool bar of the selected items.
 */
public class DesktopPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private DesktopScroller scroller = null;
	private JToolBar toolbar = null;

	public DesktopPanel() {
		setLayout(new BorderLayout());
		setOpaque(false);
	}

	public void addScroller(DesktopScroller scroller) {
		this.scroller = scroller;
		add(scroller, BorderLayout.CENTER);
	}

	public DesktopScroller getScroller() {
		return scroller;
	}

	/**
	 * The visible part of the editors panel, in the scroller's coordinates.
	 */
	public Rectangle getViewBounds() {
		return scroller.getViewport().getBounds();
	}

	public void setToolbar(JToolBar toolbar) {
		resetToolbar();
		this.toolbar = toolbar;
		add(toolbar, BorderLayout.NORTH);
		revalidate();
		repaint();
	}

	public void resetToolbar() {
		if (toolbar != null) {
			remove(toolbar);
			toolbar = null;
			revalidate();
			repaint();
		}
	}
}
