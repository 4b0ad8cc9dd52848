package com.bridevik.photobook.ui.common;

import com.bridevik.photobook.domain.BookTemplateSummary;

import java.beans.PropertyChangeListener;

/**
 * Applies a book template to the book being edited. It reports each formatted page as a
 * "PAGE_LOADED" property change.
 */
public interface BookTemplateHandler {
	public void handleBookTemplate(BookTemplateSummary summary);

	public void addPropertyChangeListener(PropertyChangeListener listener);

	public void removePropertyChangeListener(PropertyChangeListener listener);
}
