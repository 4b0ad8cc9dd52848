package com.bridevik.photobook.wizard;

import java.awt.Component;

/**
 * Template wizard view for photo album families: the album books are written to category 1.
 */
public class TemplateAlbumWizardView extends TemplateBookWizardView {

	public TemplateAlbumWizardView(Component parent, TemplateBookWizard wizard) {
		super(parent, wizard);
	}

	@Override
	protected int getBookTypeCategory() {
		return 1;
	}
}
