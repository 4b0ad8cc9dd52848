package com.bridevik.photobook.editor.book;

import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Generic base for spread book views, where a left and a right
 * page are displayed side by side.
 */
public abstract class AbstractSpreadBookViewDisplay extends BookViewDisplay {

    /**
     * book editor panel for the left side
     */
    protected EditorPage leftPanel;
    
    /**
     * book editor panel for the right side
     */
    protected EditorPage rightPanel;
    
    /**
     * the point where the left page editor panel is displayed
     */
    protected Point leftPanelLocation;
    
    /**
     * the point where the right page editor panel is displayed
     */
    protected Point rightPanelLocation;
    
    /**
     * The component to display the page marker 
     */
    protected JLabel pageMarker = null;

    /**
     * indicates which side is the left page
     */
    static final int LEFT_PAGE = 0;
    
    /**
     * this indicates which side is the right page
     */
    static final int RIGHT_PAGE = 1;

    /**
     * Constructor.
     * @param view the view that will contain the book editor
     * @param editor the book editor controller
     */
    public AbstractSpreadBookViewDisplay(BookView view, PageContainer editor) {
        // The marker is built only after the superclass constructor returns. setPageMarker needs
        // it to be non-null.
        super(view, editor);
        
        // Load the page marker. This is actually the "active page" indicator
        pageMarker = makePageMarker();
    }
    
    /**
     * Calculates and initializes the sizes needed by this book view.
     */
    protected abstract void initInternalSizes();
    
    /**
     * Calculates the size of a page edit panel for the current book orientation.
     * @return the page edit panel size
     */
    protected Dimension calcEditPanelSize() {
        Dimension size = new Dimension();
        Dimension d;
        Rectangle r;
        
        // Orientation values other than 1, 2 and 3 leave the size at 0x0.
        switch (view.getBookOrientation()){
            case 1 :
                size = editor.getWindow().getSizeCalculator().calcSizeByHeight(viewSize.height);
                break;
            case 2 :
                // With a 1000x600 view, the page is sized for width 500 and then fitted inside a
                // 500x600 rectangle, so a page fits beside its neighbour.
                d = editor.getWindow().getSizeCalculator().calcSizeByWidth(viewSize.width / 2);
                r = GeometricTransforms.fitInsideRect(d, new Rectangle(viewSize.width / 2, viewSize.height), true);
                size.width = r.width;
                size.height = r.height;
                break;
            case 3 :
                d = editor.getWindow().getSizeCalculator().calcSizeByWidth(viewSize.width / 2);
                r = GeometricTransforms.fitInsideRect(d, new Rectangle(viewSize.width / 2, viewSize.height), true);
                size.width = r.width;
                size.height = r.height;
                break;
        }
        
        return size;
    }
    
    /**
     * Sets the visibility of the page marker.
     * @param show when <code>true</code> makes visible
     */
    private void setPageMarker(boolean show) {
        // Removing first means showing twice never adds the marker twice, and hiding is just this
        // removal.
        view.remove(pageMarker);
        
        if (show) {
            // The page marker must be repositioned every time its made visible
            calcPageMarkerLocation();
            view.add(pageMarker);
        }
    }
    
    /**
     * Calculates the location of the page marker based on the 
     * current active page
     */
    protected void calcPageMarkerLocation() {
        // With no current page the marker keeps its previous location.
        if (editor.getCurrentPage() == null) {
            return;
        }
                        
        int pageType = -1;
        int pageNumber = editor.getCurrentPage().getPage().getNumber();
        
        // Pages 0 and 1 go right, and 1000 goes left. The last page goes left before the parity
        // rule applies, so an odd last page is still on the left.
        switch (pageNumber) {
            case 0:
                pageType = RIGHT_PAGE;
                break;
            case 1:
                pageType = RIGHT_PAGE;
                break;
            case 1000:
                pageType = LEFT_PAGE;
                break;
            default:
                if(editor.isLastPage(pageNumber)) {
                    pageType = LEFT_PAGE;
                } else {
                    // Here we are assuming that after the inside front cover,
                    // (back cover if available is taken care above)        
                    // even pages are on the left
                    if( (pageNumber % 2) == 0) {
                        // For example, page 4 is on the left and page 5 on the right.
                        pageType = LEFT_PAGE;
                    } else {
                        pageType = RIGHT_PAGE;
                    }
                }
        }
        
        /**
         * Now we have the pageType to position the current page marker
         */
        Point ref = null;
        // Any type other than LEFT_PAGE uses the right panel location.
        if (pageType == LEFT_PAGE) {
            ref = leftPanelLocation;
        } else {
            ref = rightPanelLocation;
        }
        
        // Locate the pagemarker on the center of the current page
        // and try to locate it a bit in top of it
        
        int center = ref.x + pageEditPanelSize.width/2;
        // The marker's top-left corner goes at the page's horizontal center. With ref (20,50) and
        // width 400 it lands at (220,20), using the marker height of 30. It can go negative when
        // ref.y is below 30.
        pageMarker.setLocation(center, ref.y - pageMarker.getHeight());
    }
    
    /**
     * Sends a request to re-load a pages pictures
     * @param left editor panel for the left page
     * @param right editor panel for the right page
    * @throws NullPointerException when any parameter is <code>null</code>
     */
    private void requestPictureLoad(EditorPage left, EditorPage right) {
        // Both pages' images go into one forceReload call, which is skipped when neither page has
        // any.
        Vector updates = new Vector();
        
        if (!left.getImages().isEmpty()) {
            updates.addAll(left.getImages());
        }
        
        if (!right.getImages().isEmpty()) {
            updates.addAll(right.getImages());
        }
        
        if (!updates.isEmpty()) {
            BaseImage.forceReload(updates);
        }
    }

    /**
     * Creates the current page marker. (This is actually the 'active page' indicator)
     * @return the label
     */
    private JLabel makePageMarker() {
        // The icon is read from pageMarker.png in the resource directory.
        ImageIcon icon = new ImageIcon(new File(BridevikUtils.getResourceDir(), "pageMarker.png").getAbsolutePath());
        JLabel result = new JLabel(icon);
        result.setOpaque(false);
        // The label is positioned absolutely, so no layout sizes it. calcPageMarkerLocation relies
        // on this fixed 30-pixel height.
        result.setSize(new Dimension(25,30));
        return result;
    }
}
