package com.bridevik.photobook.ui.event;

import java.util.EventObject;

/**
 * A change in the selection of a book item (picture, caption or background) on a page, like
 * java.awt.event.ItemEvent for the items of a book.
 */
public class BookItemEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public static final int SELECTED = 1;

	private Object item;
	private int state;

	public BookItemEvent(Object source, Object item, int state) {
		super(source);
		this.item = item;
		this.state = state;
	}

	public Object getItem() {
		return item;
	}

	public int getState() {
		return state;
	}
}
