/*
 * Lays out a two-panel spread and, when the book has a spine, hands the covers to a
 * CoverSpreadBookViewDisplay. showingCovers, set in showPage, decides whether adjustDisplay,
 * getDisplayedPages, getActualSize and getVisiblePageBounds answer themselves or delegate. Sizes
 * come from init, or from getActualSize when adjustDisplay is told the sizes are set.
 * initInternalSizes then turns those sizes into the transform and the two panel locations.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Shows two facing panels side by side. Book ends are paired with filler panels; when the book
 * has a spine the covers are shown as one cover spread (back cover, spine, front cover).
 */
public class SpreadBookViewDisplay extends AbstractSpreadBookViewDisplay {

    private CoverSpreadBookViewDisplay coverDisplay;
    private boolean showingCovers = false;

    public SpreadBookViewDisplay(BookView view, PageContainer editor) {
        super(view, editor);
        coverDisplay = new CoverSpreadBookViewDisplay(view, editor);
    }

    /**
     * The cover display is initialized only once the editor reports a loaded book.
     */
    public void init() {
        viewSize = view.calcViewRawSize();
        pageEditPanelSize = calcEditPanelSize();
        initInternalSizes();
        if (editor.isBookLoaded()) {
            coverDisplay.init();
        }
    }

    /**
     * The spread is centred and shifted right by two gutters, and the right panel starts two
     * gutters before the left panel ends, so the panels overlap by that much. With a 1000-pixel
     * view, 400-pixel panels and a 10-pixel gutter, left x is 100+20=120 and right x is
     * 120+400-20=500.
     */
    protected void initInternalSizes() {
        transform = calcEditPanelTransform();
        int gutter = editor.getWindow().getSizeCalculator().getScaledGutterWidth(transform);
        int y_Panel = (view.getSize().height - pageEditPanelSize.height) / 2;
        int x_leftPanel = (view.getSize().width -
                (pageEditPanelSize.width * 2)) / 2 + gutter * 2;
        int x_rightPanel = x_leftPanel + pageEditPanelSize.width - gutter * 2;
        leftPanelLocation = new Point(x_leftPanel, y_Panel);
        rightPanelLocation = new Point(x_rightPanel, y_Panel);
    }

    protected void adjustDisplay() {
        adjustDisplay(false);
    }

    /**
     * With sizesSet, the view size is taken from getActualSize and each page gets half its width,
     * so 1200x800 gives 600x800 pages. Without a parent nothing is recomputed, but a loaded book
     * still has its panels moved to the last computed locations. While covers are shown, the cover
     * display does the whole adjustment.
     */
    protected void adjustDisplay(boolean sizesSet) {
        if (view.getParent() != null) {
            view.getParent().validate();
            if (!sizesSet) {
                init();
            } else {
                viewSize = getActualSize();
                pageEditPanelSize = new Dimension(viewSize.width / 2, viewSize.height);
                initInternalSizes();
            }
        }
        if (editor.isBookLoaded()) {
            if (showingCovers) {
                coverDisplay.adjustDisplay(sizesSet);
                return;
            }
            adjustPageTransforms();
            if (leftPanel != null) {
                leftPanel.setLocation(leftPanelLocation);
            }
            if (rightPanel != null) {
                rightPanel.setLocation(rightPanelLocation);
            }
            view.refresh();
        }
    }

    /**
     * Cover pages take the cover spread's transform when the book has a spine, otherwise the
     * page transform.
     */
    public void adjustPageTransforms() {
        super.adjustPageTransforms();
        if (editor.getSpine() != null) {
            coverDisplay.init();
            coverDisplay.adjustPageTransforms();
            super.adjustPageTransforms();
        } else {
            // Without a spine, the front and back cover pages are scaled like ordinary pages.
            editor.getPage(0).setTransform(transform);
            editor.getPage(1000).setTransform(transform);
        }
    }

    /**
     * With a spine, page 0 or 1000 switches to the cover spread: the cover display lays it out,
     * and the back and front covers are recorded as left and right panels without being added
     * here. Pages 0 and 1000 reach the switch only when there is no spine, and there they pair
     * with the book start and end panels. For other numbers, the last page pairs with the back
     * cover reverse whatever its parity. Otherwise an even page is the left of its spread, so page
     * 4 and page 5 both show 4 on the left and 5 on the right.
     */
    public void showPage(int pageNumber) {
        showingCovers = (pageNumber == 0 || pageNumber == 1000) && editor.getSpine() != null;
        if (showingCovers) {
            coverDisplay.init();
            coverDisplay.adjustPageTransforms();
            coverDisplay.showPage(pageNumber);
            leftPanel = editor.getPage(1000);
            rightPanel = editor.getPage(0);
            setCurrentPageBorder();
            return;
        }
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
        setCurrentPageBorder();
        requestPictureLoad(leftPanel);
        requestPictureLoad(rightPanel);
    }

    /**
     * The previous page may be null and is then skipped; the current page gets the selection
     * border.
     */
    private void setCurrentPageBorder() {
        EditorPage previous = editor.getPreviousPage();
        if (previous != null) {
            previous.setBorder(view.getDefaultBorder());
            previous.deselectItems();
        }
        editor.getCurrentPage().setBorder(view.getSelectedBorder());
    }

    protected EditorPage[] getDisplayedPages() {
        if (showingCovers) {
            return coverDisplay.getDisplayedPages();
        }
        EditorPage[] result = {leftPanel, rightPanel};
        return result;
    }

    /**
     * Two book widths by one book height in actual screen units, or the cover spread's size while
     * covers are shown.
     */
    public Dimension getActualSize() {
        if (showingCovers) {
            return coverDisplay.getActualSize();
        }
        return new Dimension(SizeCalculator.translateToActualScreen(view.getBookWidth()) * 2,
                SizeCalculator.translateToActualScreen(view.getBookHeight()));
    }

    /**
     * Both pages of the spread, from the left page's corner.
     */
    public Rectangle getVisiblePageBounds() {
        if (showingCovers) {
            return coverDisplay.getVisiblePageBounds();
        }
        // Because the panels overlap by two gutters, the union is two panel widths less two
        // gutters wide; with the numbers above it spans x 120 to 900.
        Rectangle result = new Rectangle(leftPanelLocation, pageEditPanelSize);
        result.add(new Rectangle(rightPanelLocation, pageEditPanelSize));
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
