package com.bridevik.photobook.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The panel at the side of the window that holds the content tabs (layouts, backgrounds, borders,
 * clip art, themes, templates).
 */
public class ContentPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public ContentPanel() {
		setLayout(new BorderLayout());
		setOpaque(false);
	}
}
