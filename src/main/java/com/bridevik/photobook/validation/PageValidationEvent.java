package com.bridevik.photobook.validation;

import java.util.EventObject;

/**
 * A page (the source) asks for validation. The operation says what changed: 0 a page was added,
 * 1 the page itself changed (the default), 2 a page was removed.
 */
public class PageValidationEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public static final int PAGE_CHANGED = 1;

	public final int operation;

	/**
	 * The page itself changed.
	 */
	public PageValidationEvent(Object page) {
		this(page, PAGE_CHANGED);
	}

	public PageValidationEvent(Object page, int operation) {
		super(page);
		this.operation = operation;
	}
}
