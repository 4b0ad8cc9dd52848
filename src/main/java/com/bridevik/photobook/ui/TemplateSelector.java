package com.bridevik.photobook.ui;

/**
 * Shows book templates as a list of thumbnails with their names, like the theme selector.
 */
public class TemplateSelector extends ThemeSelector {
	private static final long serialVersionUID = 1L;
}
