package com.bridevik.photobook.command.event;

import com.bridevik.photobook.editor.book.BookEditor;

import java.awt.event.ActionEvent;

/**
 * Carries a page (or spread) move in the book editor from one index to another.
 */
public class PageMoveEvent extends ActionEvent {
	private static final long serialVersionUID = 1L;

	private int oldIndex;
	private int newIndex;

	public PageMoveEvent(BookEditor source, int oldIndex, int newIndex) {
		super(source, 0, "PageMove");
		this.oldIndex = oldIndex;
		this.newIndex = newIndex;
	}

	public int getOldIndex() {
		return oldIndex;
	}

	public int getNewIndex() {
		return newIndex;
	}
}
