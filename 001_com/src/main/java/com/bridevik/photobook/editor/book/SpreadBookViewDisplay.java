package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Shows two facing panels side by side. Covers and book ends are paired with filler panels.
 */
public class SpreadBookViewDisplay extends BookViewDisplay {

    private float editorPageWidth;
    private float editorPageHeight;
    private Dimension editorEditPanelSize;
    private PageEditPanel leftPanel;
    private PageEditPanel rightPanel;
    private Point leftPanelLocation;
    private Point rightPanelLocation;

    public SpreadBookViewDisplay(BookView view, BookEditor editor) {
        super(view, editor);
    }

    /**
     * The pair is centred, then shifted right by two gutters, and the right page overlaps the left
     * by two gutters. For example, with view width 1000, panel width 400 and gutter 10: left x =
     * 100 + 20 = 120, right x = 120 + 400 - 20 = 500.
     */
    public void init() {
        viewSize = view.calcViewRawSize(view);
        pageEditPanelSize = calcEditPanelSize();
        transform = calcEditPanelTransform();
        int y_Panel = (view.getSize().height - pageEditPanelSize.height) / 2;
        int x_leftPanel = (view.getSize().width -
                (pageEditPanelSize.width * 2)) / 2 + 
                SizeCalculator.getInstance().getScaledGutterWidth(transform) * 2;
        int x_rightPanel = x_leftPanel + pageEditPanelSize.width -
                SizeCalculator.getInstance().getScaledGutterWidth(transform) * 2;
        leftPanelLocation = new Point(x_leftPanel, y_Panel);
        rightPanelLocation = new Point(x_rightPanel, y_Panel);
    }

    /**
     * The parent is validated first so init reads the view's current size before both panels are
     * moved.
     */
    protected void adjustDisplay() {
        view.getParent().validate();
        init();
        adjustPageTransforms();
        leftPanel.setLocation(leftPanelLocation);
        rightPanel.setLocation(rightPanelLocation);
        view.repaint();
    }

    /**
     * Page 0 pairs with the start filler and page 1 with the front cover reverse. Page 1000, the
     * back cover, pairs with the end filler, and the last page pairs with the back cover reverse.
     * Otherwise even pages sit on the left, so both 4 and 5 show 4|5.
     */
    public void showPage(int pageNumber) {
        switch (pageNumber) {
            case 0:
                leftPanel = editor.getBookStartPanel();
                rightPanel = editor.getPage(pageNumber);
                break;
            case 1:
                leftPanel = editor.getFrontCoverReverse();
                rightPanel = editor.getPage(pageNumber);
                break;
            case 1000:
                // back cover
                leftPanel = editor.getPage(pageNumber);
                rightPanel = editor.getBookEndPanel();
                break;
            default:
                // The last-page check runs before the parity test so the last page never pairs
                // with a page after it.
                if (editor.isLastPage(pageNumber)) {
                    leftPanel = editor.getPage(pageNumber);
                    rightPanel = editor.getBackCoverReverse();
                }
                else if ((pageNumber % 2) == 0) {
                    leftPanel = editor.getPage(pageNumber);
                    rightPanel = editor.getPage(pageNumber + 1);
                }
                else {
                    leftPanel = editor.getPage(pageNumber - 1);
                    rightPanel = editor.getPage(pageNumber);
                }
                break;
        }
        leftPanel.setLocation(leftPanelLocation);
        view.add(leftPanel);
        rightPanel.setLocation(rightPanelLocation);
        view.add(rightPanel);
        // Borders are set after both panels are added.
        setCurrentPageBorder();
    }

    /**
     * Orientation 2 sizes each page from half the view width so two pages fit across.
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
                    calcSizeByWidth(viewSize.width / 2);
                break;
            case 3:
                size = new Dimension(viewSize.height, viewSize.height);
                break;
        }
        return size;
    }

    /**
     * The current page gets the selection border to show which of the two visible pages is active.
     */
    private void setCurrentPageBorder() {
        if ((editor.getPreviousPageNumber() <= editor.getLastPageNumber()) ||
             editor.getPreviousPageNumber() == 1000) {
            editor.getPreviousPage().setBorder(view.getDefaultBorder());
        }
        editor.getPreviousPage().deselectItems();
        editor.getCurrentPage().setBorder(view.getSelectedBorder());
    }

    protected PageEditPanel[] getDisplayedPages() {
        PageEditPanel[] result = {leftPanel, rightPanel};
        return result;
    }

    public void cleanUp(){
        super.cleanup();
        editorEditPanelSize = null;
        leftPanel = null;
        rightPanel = null;
        leftPanelLocation = null;
        rightPanelLocation = null;
    }
}
