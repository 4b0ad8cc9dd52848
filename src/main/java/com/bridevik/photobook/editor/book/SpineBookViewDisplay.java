package com.bridevik.photobook.editor.book;

/**
 * Shows the book spine for editing, in place between the back and the front cover. It follows
 * resizes only while the spine is the selected page.
 */
public class SpineBookViewDisplay extends CoverSpreadBookViewDisplay {

	public SpineBookViewDisplay(BookView view, PageContainer editor) {
		super(view, editor);
	}

	@Override
	protected void adjustDisplay(boolean sizesSet) {
		if (editor != null && editor.getWindow().getUIContext().getBookEditor().isSpineSelected()) {
			super.adjustDisplay(sizesSet);
		}
	}
}
