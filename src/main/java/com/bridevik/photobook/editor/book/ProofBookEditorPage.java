/*
 * Editor page whose pictures and captions are arranged by a PageLayoutGrid built from the page's
 * proof-book grid, and which works on picture–caption pairs rather than single items. loadPage
 * must run first: it locks the page layout and builds the grid that the other grid-based methods
 * read. setContents moves pairs onto this page, detaching them from the page they came from and
 * adding their holder components here. The grid then lays them out from the whole list or from a
 * given cell. updateLayoutGrid rebuilds the grid from whatever the page holds after autofill.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.helper.PageLayoutGrid;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

public class ProofBookEditorPage extends EditorPage {
	
	/**
	 * Null until loadPage; setContents, the cell counts and getContents all dereference it.
	 */
	private PageLayoutGrid layoutGrid = null;

	public ProofBookEditorPage(JFrame parentFrame, Rectangle bounds,
			boolean sizeFixed, boolean eventHandler, int bleedExtra, MainWindow window) {
		super(parentFrame, bounds, sizeFixed, eventHandler, bleedExtra, window);
	}
	
	public void loadPage(Page page) {
		page.setLayoutLocked(true);
		super.loadPage(page);
		// A grid instance must exist before makeContents runs, since each pair is created as an
		// inner-class instance of layoutGrid. makeGrid's result then replaces this instance.
		this.layoutGrid = new PageLayoutGrid();
		this.layoutGrid = this.layoutGrid.makeGrid(makeContents(this.getPictures(), this.getCaptions()), this, page.getProofBookGrid());
	}
	
	public void setContents(List<PageLayoutGrid.PictureCaptionPair> contents) {
		preparePageContent(contents);
		this.layoutGrid.layoutGrid(contents);
	}
	
	public void setContents(int fromCell, List<PageLayoutGrid.PictureCaptionPair> contents) {
		preparePageContent(contents);
		this.layoutGrid.layoutGrid(fromCell, contents);
	}
	
	/**
	 * Sorts the holder pages' components into pictures and captions and drops any other component.
	 */
	private List<PageLayoutGrid.PictureCaptionPair> makeContents(List<EditorPage> components) {
		List<PictureImage> pics = new ArrayList<PictureImage>();
		List<CaptionText> caps = new ArrayList<CaptionText>();
		Component c;
		
		for(EditorPage component : components) {
			c = component.getComponent();
			if(c instanceof PictureImage) {
				pics.add((PictureImage)c);
			} else if (c instanceof CaptionText) {
				caps.add((CaptionText)c);
			}
		}
		
		return makeContents(pics, caps);
	}
	
	/**
	 * A picture forms a pair only if its caption ID is non-zero and a caption with that ID exists;
	 * it is matched to the first such caption. Uncaptioned and unmatched pictures are left out.
	 * Pairs are built on the current layoutGrid and their file names are printed.
	 */
	private List<PageLayoutGrid.PictureCaptionPair> makeContents(List<PictureImage> pics, List<CaptionText> caps) {
		ArrayList<PageLayoutGrid.PictureCaptionPair> result = new ArrayList<PageLayoutGrid.PictureCaptionPair>();
		System.out.println("Making content on page: " + this.getPage().getNumber());
		for(PictureImage picture : pics) {
			if(picture.getCaptionID() != 0L) {
				for(CaptionText caption : caps) {
					if(caption.getID() == picture.getCaptionID()) {
						result.add(layoutGrid.new PictureCaptionPair(picture, caption));
						break;
					}
				}
			}
		}
		for(PageLayoutGrid.PictureCaptionPair content : result) {
			System.out.println(content.picture.getImagePath().getName());
		}
		return result;
	}

	/**
	 * A pair owned by another page is removed from that page without touching that page's grid,
	 * then re-pointed here; a pair with no page is only re-pointed. Holder pages are printed and
	 * then added, pictures first and captions after.
	 */
	private void preparePageContent(List<PageLayoutGrid.PictureCaptionPair> contents) {
		ArrayList<EditorPage> pics = new ArrayList<EditorPage>();
		ArrayList<EditorPage> caps = new ArrayList<EditorPage>();

		for(PageLayoutGrid.PictureCaptionPair content : contents) {
			if(!this.equals(content.getPageRef())) {
				if(content.getPageRef() != null) {
					content.getPageRef().removeContent(content);
				}					
				content.setPageRef(this);
			}
			if(content.picture != null) {
				pics.add((EditorPage) content.picture.getParent());
			}
			if(content.caption != null) {
				caps.add((EditorPage) content.caption.getParent());
			}
		}
		pics.addAll(caps);
		Component c;
		for(EditorPage page : pics) {
			c = page.getItsComponent();
			if(c instanceof PictureImage) {
				System.out.println(((PictureImage)c).getImagePath().getName());
			} else if(c instanceof CaptionText) {
				System.out.println(((CaptionText)c).getData().getText());
			} else {
				System.out.println("Invalid parent?");
			}
		}
		for(EditorPage component : pics) {
			this.addComponent(component);
		}
	}
	
	public void addComponents(List<EditorPage> components) {
		setContents(makeContents(components));
	}

	public int getFirstFreeCell() {
		return this.layoutGrid.getFirstFreeCell();
	}

	public List<PageLayoutGrid.PictureCaptionPair> getContents() {
		return this.layoutGrid.getContents();
	}
	
	public List<PageLayoutGrid.PictureCaptionPair> getContents(int fromCell) {
		return this.layoutGrid.getContents(fromCell);
	}
	
	/**
	 * Both picture and caption must be set, since both parents are read. The grid is left as it is
	 * and the pair loses its page.
	 */
	public void removeContent(PageLayoutGrid.PictureCaptionPair content) {
		// components have to be removed
		removeComponentUndestructively((EditorPage) content.picture.getParent());
		removeComponentUndestructively((EditorPage) content.caption.getParent());
		content.setPageRef(null);
	}

	/**
	 * Unlike removeComponentUndestructively, this also drops the component from the layout grid.
	 */
	public void removeComponent(EditorPage component) {
		this.layoutGrid.removeComponent(component.getItsComponent());
		super.removeComponent(component);
	}

	public void removeComponentUndestructively(EditorPage component) {
		super.removeComponent(component);
	}
	
	/**
	 * A null layout only clears the page. Otherwise the holders are laid out and locked, the page
	 * is marked as having a layout, and listeners are notified.
	 */
	public void loadLayout(PageLayout layout) {
		if(layout != null) {
			clearLayout();
			layoutPictureHolders(layout.getPictureHolders());
	    	layoutCaptions(layout.getCaptionHolders());
	    	lockLayout();
	    	pageHasLayout = true;
			deselectAll(null);
			getDrawingPanel().repaint();
			fireStateChanged();
		}
		else {
			clearLayout();
		}
	}
	
    /**
     * Locks every picture and caption and sets lockSizeAndPosition on each holder.
     */
    private void lockLayout() {
    	for(PictureImage pic : this.pictures) {
    		pic.setLocked(true);
    		((EditorPage) pic.getParent()).lockSizeAndPosition(true);
    	}
    	for(CaptionText cap : this.captions) {
    		cap.setLocked(true);
    		((EditorPage) cap.getParent()).lockSizeAndPosition(true);
    	}
    }
    
	/**
	 * Delegates to the typed overload through an unchecked cast, so the list must hold File
	 * objects.
	 */
	public HashMap<PictureImage, File> autoFillPictures(List images, boolean preserve) {
		return autoFillPictures((List<File>)images);
	}
	
	/**
	 * Frames and files are paired in order until either runs out. Each used file is removed from
	 * images, and the returned map keeps each frame's previous image path. On non-cover pages the
	 * captions take the file names in caption order. Example: 3 frames and 5 files fill 3 frames
	 * and leave 2 files in images.
	 */
	public HashMap<PictureImage, File> autoFillPictures(List<File> images) {
		HashMap<PictureImage, File> result = new HashMap<PictureImage, File>();
		Iterator<File> imageIterator = images.iterator();
		Iterator<CaptionText> captionIterator = this.captions.iterator();
		Iterator<PictureImage> pictureIterator = getEditablePictures().iterator();
	    while (pictureIterator.hasNext() && imageIterator.hasNext()) {
	        PictureImage frame = pictureIterator.next();
	        result.put(frame, frame.getImagePath());
	        File file = imageIterator.next();
	        frame.formatPicture(file);
	        if(!this.isCover) {
	        	if(captionIterator.hasNext()) {
	        		captionIterator.next().setText(ImageUtils.getFileName(file));
	        	}
	        }
	        imageIterator.remove();
	    }
		firePropertyChange("PAGE_LOADED", 0, this.page.getNumber());
		fireValidationEvent();


		return result;
	}
	
	/**
	 * Rebuilds the grid from the page's current pictures and captions, for example after autofill.
	 */
	public void updateLayoutGrid() {
		this.layoutGrid = this.layoutGrid.makeGrid(makeContents(this.getPictures(), this.getCaptions()), this, this.page.getProofBookGrid());
	}
	
	public PageLayoutGrid getLayoutGrid() {
		return this.layoutGrid;
	}
	
	public int getCellCount() {
		return layoutGrid.getCellCount();
	}
	
	/**
	 * Example: a 6-cell grid counted from cell 2 leaves 4 cells.
	 */
	public int getCellCount(int fromCell) {
		// returns count of free cells left on the page
		return this.layoutGrid.getCellCount() - fromCell;
	}

}
