package com.bridevik.photobook.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

/**
 * Scrolls the editors panel when it is zoomed beyond the visible area. A resize of the scroller
 * re-fits the editors panel.
 */
public class DesktopScroller extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public DesktopScroller(final EditorsPanel editorsPanel) {
		super(editorsPanel);
		setOpaque(false);
		getViewport().setOpaque(false);
		setBorder(null);
		getVerticalScrollBar().setUnitIncrement(16);
		getHorizontalScrollBar().setUnitIncrement(16);
		editorsPanel.setScroller(this);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				editorsPanel.viewResized();
			}
		});
	}
}
