/*
 * Lays out a single-page book view. It sizes the page edit panel from the view and the book
 * orientation, centres the editor panel in the view, and places the current page at a left or a
 * right location that differ by the scaled gutter width. init or adjustDisplay must run before
 * showPage or getVisiblePageBounds, because those read the sizes and locations it computes, and
 * cleanUp clears the locations again.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class PageBookViewDisplay extends BookViewDisplay {
	/**
	 * Both locations are set only in initInternalSizes. The right one is the left one shifted left
	 * by the scaled gutter width, so a right page's gutter lies left of the centred editor area.
	 */
	protected Point leftPanelLocation;
	protected Point rightPanelLocation;
	
	// for each strategy, must compute the approb panel sizes
	// and subsequently their geometry
	// PANEL SIZES -- translate to real size
	// PANEL geometry
	// BORDER DISPLAY - current page deethighlighted, new one highlited
	// PAGE DISPLAY - show new page contents
	
    public PageBookViewDisplay(BookView view, PageContainer editor) {
    	super(view, editor);
    }
    
	/**
	 * viewSize must be set first because calcEditPanelSize reads its height, and the panel size
	 * must exist before initInternalSizes subtracts the gutter from it.
	 */
	public void init() {
		this.viewSize = this.view.calcViewRawSize();
		this.pageEditPanelSize = calcEditPanelSize();
		initInternalSizes();
	}
	
	private void initInternalSizes() {
		// The transform comes first because the scaled gutter width below is derived from it.
		// Example: a page panel 600 wide with a scaled gutter of 20 gives an editor panel 580
		// wide; if centring puts it at x 110, a left page sits at 110 and a right page at 90.
		transform = calcEditPanelTransform();
		this.editorEditPanelSize = new Dimension(this.pageEditPanelSize.width - this.editor.getWindow().getSizeCalculator().getScaledGutterWidth(transform), this.pageEditPanelSize.height);
		Rectangle bounds = new Rectangle(0, 0, this.view.getSize().width, this.view.getSize().height);
		bounds = SizeCalculator.centerOn(editorEditPanelSize, bounds);
		Point editorPanelLocation = bounds.getLocation();
		this.leftPanelLocation = editorPanelLocation; 
		this.rightPanelLocation = new Point(editorPanelLocation);
		this.rightPanelLocation.translate(-this.editor.getWindow().getSizeCalculator().getScaledGutterWidth(this.transform), 0);
	}
    
	protected void adjustDisplay() {
		adjustDisplay(false);
	}
       
    /**
     * Validating the parent first lets the view's size settle before it is read. With sizesSet,
     * the book's width and height translated to screen size become both the view and the panel
     * size. Without a parent no size changes, but the current page of a loaded book is still
     * repositioned and refreshed.
     */
    protected void adjustDisplay(boolean sizesSet) {
        if(this.view.getParent() != null) {
            this.view.getParent().validate();
            if(!sizesSet){
            	this.init();
            }
            else {
            	this.viewSize = this.getActualSize();
            	this.pageEditPanelSize = this.viewSize;
            	this.initInternalSizes();
 
            }
        }
        if(this.editor.isBookLoaded()) {
            adjustPageTransforms();
            EditorPage panel = this.editor.getCurrentPage();
            if(panel.isRightPage()) {
                panel.setLocation(this.rightPanelLocation);
            } else {
                panel.setLocation(this.leftPanelLocation);
            }
            this.view.refresh();
        } 
    }
    
    /**
     * The panel is positioned before it is added to the view. The border update works on the
     * editor's current and previous pages, not on the pageNum argument.
     */
    public void showPage(int pageNum) {
        EditorPage panel = this.editor.getPage(pageNum); 
        if(panel.isRightPage()) {
            panel.setLocation(this.rightPanelLocation);
        } else {
            panel.setLocation(this.leftPanelLocation);
        }
        setCurrentPageBorder();
        this.view.add(panel);
        requestPictureLoad(panel); 
    }
	
    /**
     * For a right page the gutter offset is added back, so both sides report the centred editor
     * area: right location 90 plus gutter 20 gives 110, the same x as a left page.
     */
    public Rectangle getVisiblePageBounds() {
        Rectangle result = new Rectangle();
        Point loc = new Point();
        EditorPage panel = this.editor.getCurrentPage(); 
        if(panel.isRightPage()) {
        	Point p = new Point(this.rightPanelLocation);
        	p.translate(this.editor.getWindow().getSizeCalculator().getScaledGutterWidth(transform), 0);
            loc = p;
        } else {
            loc = this.leftPanelLocation;
        }
        result.setLocation(loc);
        result.width = this.editorEditPanelSize.width;
        result.height = this.editorEditPanelSize.height;
        return result;
    }
    
	/**
	 * Orientations 1 and 2 both size the panel by the view height through the size calculator, and
	 * 3 gives a square whose side is the view height. Any other value leaves a 0 by 0 size.
	 */
	private Dimension calcEditPanelSize() {
		Dimension size = new Dimension();
        switch(this.view.getBookOrientation()) {
        case 1:
        	size = this.editor.getWindow().getSizeCalculator().calcSizeByHeight(this.viewSize.height);
        	break;
        case 2:
        	size = this.editor.getWindow().getSizeCalculator().calcSizeByHeight(this.viewSize.height);
        	break;
        case 3:
            size = new Dimension(this.viewSize.height, this.viewSize.height);
            break;
        default:
            break;
			}
		return size;
	}
	
    /**
     * The previous page, if any, gets the view's default border and loses its selection, while the
     * current page's border is removed.
     */
    private void setCurrentPageBorder() {
        EditorPage prevPage = this.editor.getPreviousPage();
        if(prevPage != null) {
            prevPage.setBorder(this.view.getDefaultBorder());
            prevPage.deselectItems();
        }
        	this.editor.getCurrentPage().setBorder(null);
    }

	@Override
	protected EditorPage[] getDisplayedPages() {
		EditorPage[] result = {
				this.editor.getCurrentPage()
		};
		return result;
	}
	
	/**
	 * After this the locations stay null until init or adjustDisplay runs again.
	 */
	public void cleanUp() {
		super.cleanup();
		this.leftPanelLocation = null;
		this.rightPanelLocation = null;
	}

	
	public Dimension getActualSize() {
		return new Dimension(SizeCalculator.translateToActualScreen(this.view.getBookWidth()),SizeCalculator.translateToActualScreen(this.view.getBookHeight()));
	}
}
