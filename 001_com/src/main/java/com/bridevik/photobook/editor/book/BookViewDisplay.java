/*
 * Base for the strategies that lay out page panels inside a BookView; each instance is registered
 * on the view as a component listener, so every resize calls the subclass's adjustDisplay.
 * Subclasses fill viewSize and pageEditPanelSize in init and derive the shared scaling transform
 * from them. adjustPageTransforms then pushes that transform to the fixed start, end and
 * cover-reverse panels and to every page.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;

import javax.swing.DefaultListModel;

public abstract class BookViewDisplay extends ComponentAdapter {

    protected BookView view;
    protected BookEditor editor;
    protected Dimension viewSize;
    protected Dimension pageEditPanelSize;
    protected Dimension editorEditPanelSize;
    protected AffineTransform transform;

    public BookViewDisplay(BookView view, BookEditor editor) {
        this.view = view;
        this.editor = editor;
    }

    public void setView(BookView view) {
        this.view = view;
    }

    public void setEditor(BookEditor editor) {
        this.editor = editor;
    }

    public abstract void init();

    protected abstract void adjustDisplay();

    public abstract void showPage(int pageNumber);

    public void componentResized(ComponentEvent e) {
        adjustDisplay();
    }

    public AffineTransform getTransform() {
        return transform;
    }

    /**
     * Scales each axis by panel size over the book's screen size; a 300-pixel-wide panel for a
     * book 600 screen pixels wide gives 0.5. pageEditPanelSize must be set first.
     */
    protected AffineTransform calcEditPanelTransform() {
        AffineTransform t = new AffineTransform();
        double widthRatio =
            pageEditPanelSize.getWidth() /
            SizeCalculator.getInstance().translateToScreen(view.getBookWidth());
        double heightRatio =
            pageEditPanelSize.getHeight() /
            SizeCalculator.getInstance().translateToScreen(view.getBookHeight());
        t.scale(widthRatio, heightRatio);
        transform = t;
        return t;
    }

    protected void adjustPageTransforms() {
        editor.getBookStartPanel().setTransform(transform);
        editor.getBookEndPanel().setTransform(transform);
        editor.getFrontCoverReverse().setTransform(transform);
        editor.getBackCoverReverse().setTransform(transform);
        DefaultListModel pages = editor.getPages();
        for (int i = 0; i < pages.size(); i++) {
            PageEditPanel panel = (PageEditPanel)pages.get(i);
            panel.setTransform(transform);
        }
    }

    protected abstract PageEditPanel[] getDisplayedPages();

    /**
     * Drops all references, so the object cannot be used after this call; BookView calls it before
     * switching to a new display.
     */
    protected void cleanup() {
        view = null;
        editor = null;
        viewSize = null;
        pageEditPanelSize = null;
        transform = null;
    }
}
