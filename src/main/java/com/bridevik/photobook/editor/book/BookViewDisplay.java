/*
 * Base for objects that lay book pages out inside a BookView and keep that layout current.
 * Component resizes and desktop property changes call a subclass's adjustDisplay, but only while
 * the editor window is visible. Subclasses set viewSize and pageEditPanelSize before calling
 * calcEditPanelTransform, and adjustPageTransforms then pushes the resulting transform to the page
 * panels. Both view and editor must be set, by the constructor or the setters, before any event
 * arrives.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;

public abstract class BookViewDisplay extends ComponentAdapter implements
		PropertyChangeListener {

	protected BookView view;
	
	protected PageContainer editor;

	protected Dimension viewSize;

	protected Dimension pageEditPanelSize;

	protected Dimension editorEditPanelSize;

	/**
	 * Scale from the book's screen size to the page edit panel size, shared by the non-cover
	 * panels.
	 */
	protected AffineTransform transform;

	public BookViewDisplay() {
	}

	public BookViewDisplay(BookView view, PageContainer editor) {
		this.view = view;
		this.editor = editor;
	}
	
	public void setView(BookView view) {
		this.view = view;
	}


	public void setEditor(PageContainer editor) {
		this.editor = editor;
	}
	
	abstract public void init();
	
	abstract protected void adjustDisplay();
	
	abstract protected void adjustDisplay(boolean sizesSet);
	
	abstract public void showPage(int pageNumber);
	
	abstract protected EditorPage[] getDisplayedPages();
	
	abstract public Dimension getActualSize();
	
	abstract public Rectangle getVisiblePageBounds();

	@Override
	public void componentResized(ComponentEvent e) {
		if (editor.getWindow().isVisible()) {
			adjustDisplay();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Names are matched ignoring case; a desktop resize recomputes every size, while an
		// actual-size resize passes true so the subclass treats sizes as already set.
		if (event.getPropertyName().equalsIgnoreCase("desktopResize")) {
			if (editor.getWindow().isVisible()) {
				adjustDisplay();
			}
		} else if (event.getPropertyName().equalsIgnoreCase("desktopActualSizeResize")) {
			if (editor.getWindow().isVisible()) {
				adjustDisplay(true);
			}
		}
	}
	
	public AffineTransform getTransform() {
		return transform;
	}

	protected AffineTransform calcEditPanelTransform() {

		AffineTransform t = new AffineTransform();

		// Requires pageEditPanelSize to be set. Example: a panel 300 wide over a book 600 wide on
		// screen gives a width scale of 0.5; width and height are scaled independently.
		double widthRatio = this.pageEditPanelSize.getWidth()/ SizeCalculator.translateToScreen(view.getBookWidth());
		double heightRatio = this.pageEditPanelSize.getHeight()/ SizeCalculator.translateToScreen(view.getBookHeight());

		t.scale(widthRatio, heightRatio);

		return t;
	}
	
	public void adjustPageTransforms() {
		editor.getBookStartPanel().setTransform(transform);
		editor.getBookEndPanel().setTransform(transform);
		editor.getFrontCoverReverse().setTransform(transform);
		editor.getBackCoverReverse().setTransform(transform);
		EditorPage panel;
		DefaultListModel pages = (DefaultListModel) editor.getPages();
		for (int i = 0; i < pages.size(); i++) {
			panel = (EditorPage) pages.get(i);
			/* skip the cover pages (0 and 1000), their transform is set separately */ 
			if (!(panel.getPage() != null && (panel.getPage().getNumber() == 0 || panel.getPage().getNumber() == 1000))) {
				// Reached for panels with no page or with a page not numbered 0 or 1000, so panels
				// without a page still get the shared transform.
				panel.setTransform(transform);
			}
		}
	}	
	
	/**
	 * Clears the shared references; editorEditPanelSize is left for subclasses to clear.
	 */
	protected void cleanup() {
		view = null;
		editor = null;
		viewSize = null;
		pageEditPanelSize = null;
		transform = null;
	}
	
	protected void requestPictureLoad(EditorPage panel) {
		// Reload is requested only when the panel holds at least one image.
		if (!panel.getImages().isEmpty()) {
			BaseImage.forceReload(panel.getImages ());
		}
	}

	public Dimension getViewSize () {
		return viewSize;
	}
}
