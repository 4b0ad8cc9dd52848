package com.bridevik.photobook.validation;

/**
 * Told when a page changed in a way that needs the book checked again.
 */
public interface ValidationListener {

	public void validationRequired(PageValidationEvent event);
}
