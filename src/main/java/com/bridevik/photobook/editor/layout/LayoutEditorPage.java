package com.bridevik.photobook.editor.layout;

import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Rectangle;

/**
 * The page of the layout editor: an editor page holding the frames and captions of one layout
 * instead of a book page.
 */
public class LayoutEditorPage extends EditorPage {
	private static final long serialVersionUID = 1L;

	public LayoutEditorPage(MainWindow window) {
		super(window.getWindow(), new Rectangle(), true, true, 0, window);
		canHandlePageLayout(true);
		setLayoutLocked(false);
		page = new Page();
		// No book view hands the mouse on here, so the page takes it itself again.
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Shows the layout's frames and captions; a null layout empties the page.
	 */
	public void loadLayout(PageLayout layout) {
		clear(false);
		layoutPage(layout);
	}

	/**
	 * The frames and captions of the page as a layout.
	 */
	public PageLayout extractLayout() {
		return getAsPageLayout();
	}
}
