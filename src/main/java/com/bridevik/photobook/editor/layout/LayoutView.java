/*
 * Shows the layout editor's single page at the open book's page size. loadBookView keeps the book
 * type's corrected width and height, configurePageView sizes an EditorPage to them in screen units
 * and gives it the grid, and showPage scales and centres the editor's current page, running again
 * on every resize. Until loadBookView has run both sizes are 0, so showPage only empties and
 * repaints the view.
 */
package com.bridevik.photobook.editor.layout;

import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.editor.EditorView;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.common.DropShadowPanel;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * The view of the layout editor: its one page, scaled to fit and centred, at the size of the
 * open book's pages.
 */
public class LayoutView extends DropShadowPanel implements EditorView {
	private static final long serialVersionUID = 1L;

	private LayoutEditor editor;
	private float bookWidth;
	private float bookHeight;

	public LayoutView(LayoutEditor editor) {
		this.editor = editor;
		setLayout(null);
		setOpaque(false);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				showPage();
			}
		});
	}

	public void displayView() {
		editor.getWindow().getUIContext().getEditorsPanel().setEditorView(this);
	}

	public void loadBookView(Book book) {
		bookWidth = book.getType().getCorrectedWidth();
		bookHeight = book.getType().getCorrectedHeight();
	}

	public void configurePageView(EditorPage page) {
		int width = SizeCalculator.translateToScreen(bookWidth);
		int height = SizeCalculator.translateToScreen(bookHeight);
		page.setSize(width, height);
		page.setPreferredSize(new Dimension(width, height));
		page.setNonZoomSize(width, height);
		page.setGrid(editor.getWindow().getUIContext().getGridController().getGrid());
	}

	public void finalizeBookLoad() {
		showPage();
	}

	/**
	 * Places the page in the middle of the view, scaled to fill it with a 16 pixel margin.
	 */
	public void showPage() {
		EditorPage page = editor.getCurrentPage();
		// Removing first means the page is never added twice, and the view stays empty when there
		// is no page or no size.
		removeAll();
		if (page != null && bookWidth > 0 && bookHeight > 0) {
			int width = SizeCalculator.translateToScreen(bookWidth);
			int height = SizeCalculator.translateToScreen(bookHeight);
			// A 16 pixel margin on each side; e.g. a 500x400 view and a 400x300 page give
			// min(468/400, 368/300) = min(1.17, 1.227) = 1.17.
			double scale = Math.min((getWidth() - 32d) / width, (getHeight() - 32d) / height);
			// A view no larger than the margins gives a scale of 0 or less, and the page is then
			// not added.
			if (scale > 0) {
				page.setTransform(AffineTransform.getScaleInstance(scale, scale));
				Rectangle bounds = SizeCalculator.centerOn(new Dimension((int) (width * scale), (int) (height * scale)),
						new Rectangle(getSize()));
				page.setLocation(bounds.getLocation());
				add(page);
				// The blank image has the scaled page's size and shares its location.
				setSubject(new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB));
				setOriginalLocation(bounds.getLocation());
			}
		}
		repaint();
	}
}
