/*
 * Shows one page panel at a time, centred in the view. init derives the panel size from the view's
 * inner area and the book orientation, builds the transform, and computes where left-hand and
 * right-hand pages go. showPage places the requested page there and adjusts borders, and each
 * resize reruns init and repositions the current page.
 */
package com.bridevik.photobook.editor.book;

import com.dordefen.shared.util.Debug;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class PageBookViewDisplay extends BookViewDisplay {

    private Point leftPanelLocation;
    private Point rightPanelLocation;

    public PageBookViewDisplay(BookView view, BookEditor editor) {
        super(view, editor);
    }

    /**
     * The panel is centred using its width less the scaled gutter, and a right-hand page is placed
     * one gutter further left: with the left location at (100,50) and a 12-pixel gutter it sits at
     * (88,50). init reads view.getSize(), so it needs a laid-out view.
     */
    public void init() {
        viewSize = view.calcViewRawSize(view);
        pageEditPanelSize = calcEditPanelSize();
        transform = calcEditPanelTransform();
        editorEditPanelSize = new Dimension(
            pageEditPanelSize.width -
            SizeCalculator.getInstance().getScaledGutterWidth(transform),
            pageEditPanelSize.height);
        Rectangle panelBounds =
            SizeCalculator.getInstance().
                centerOn(editorEditPanelSize,
                    new Rectangle(0, 0, view.getSize().width, view.getSize().height));
        Debug.debug("!!! View size: " + view.getSize());
        Point editorPanelLocation = panelBounds.getLocation();
        leftPanelLocation = editorPanelLocation;
        rightPanelLocation = new Point(editorPanelLocation);
        rightPanelLocation.translate(-SizeCalculator.getInstance().
                getScaledGutterWidth(transform), 0);
        Debug.debug("!!! Calculated page edit panel location: " +
                editorPanelLocation);
    }

    protected void adjustDisplay() {
        // Validating the parent first makes view.getSize() current before init recomputes the
        // locations.
        view.getParent().validate();
        init();
        adjustPageTransforms();
        PageEditPanel panel = editor.getCurrentPage();
        if (panel.isRightPage()) {
            panel.setLocation(rightPanelLocation);
        }
        else {
            panel.setLocation(leftPanelLocation);
        }
        view.repaint();
    }

    public void showPage(int pageNum) {
        PageEditPanel panel = editor.getPage(pageNum);
        Debug.debug("!!! Actual page edit panel size: " + panel.getSize());
        if (panel.isRightPage()) {
            panel.setLocation(rightPanelLocation);
        }
        else {
            panel.setLocation(leftPanelLocation);
        }
        setCurrentPageBorder();
        view.add(panel);
    }

    /**
     * Orientation codes 1 and 2 both size from the available height, code 3 gives a square of that
     * height, and any other code leaves a 0x0 size.
     */
    private Dimension calcEditPanelSize() {
        Dimension size = new Dimension();
        switch (view.getBookOrientation()) {
            case 1:
                size = SizeCalculator.getInstance().
                    calcSizeByHeight(viewSize.height);
                break;
            case 2:
                size = SizeCalculator.getInstance().
                    calcSizeByHeight(viewSize.height);
                break;
            case 3:
                size = new Dimension(viewSize.height, viewSize.height);
                break;
        }
        return size;
    }

    /**
     * The previous page regains the default border only when its number is within the page range
     * or is the back cover. It is always deselected, and the current page is shown without a
     * border.
     */
    private void setCurrentPageBorder() {
        // 1000 is the back cover page number
        if ((editor.getPreviousPageNumber() <= editor.getLastPageNumber()) ||
             editor.getPreviousPageNumber() == 1000) {
            editor.getPreviousPage().setBorder(view.getDefaultBorder());
        }
        editor.getPreviousPage().deselectItems();
        editor.getCurrentPage().setBorder(null);
    }

    protected PageEditPanel[] getDisplayedPages() {
        PageEditPanel[] result = {editor.getCurrentPage()};
        return result;
    }

    public void cleanUp() {
        super.cleanup();
        leftPanelLocation = null;
        rightPanelLocation = null;
    }
}
