/*
 * Shows a book's pages as a strip of fixed-size thumbnails and lets the user reorder them by
 * dragging within the list. Unlike the other browse panels it registers itself as gesture
 * listener, drag source listener and drop target, and it carries only the dragged page's index, as
 * text. During a drag the selection follows the cursor and the view scrolls near the edges. On
 * drop, the old and new indices go to the page move command. Outside code drives the selection
 * through setSelectedPage or PAGE_SELECTION property changes.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.util.Debug;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.event.PageMoveEvent;
import com.bridevik.photobook.ui.common.BookBrowseListCellRenderer;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionListener;

public class BrowseBookPanel extends BrowsePanel 
implements PropertyChangeListener, DragSourceListener, 
DragGestureListener, DropTargetListener{

	private static final long serialVersionUID = (long) 1L;
	private Dimension defaultDimension = new Dimension(72,72);
	private Dimension dimension = null;
	private DropTarget dropTarget = null;
	private boolean dragging = false;
	private int overIndex = -1;
	private BookBrowseListCellRenderer renderer;
	private boolean activationComplete = false;

	public BrowseBookPanel(){
		super();
		dragSource = DragSource.getDefaultDragSource();
		// Move-only gestures on the list call back into this panel. setupDnD is not called here,
		// so the base class's copy drag is not installed.
		dragSource.createDefaultDragGestureRecognizer(getList(),
				DnDConstants.ACTION_MOVE, this);
		// The same list is the drop target, so pages are dragged and dropped within one component.
		dropTarget = new DropTarget(getList(), this);
		
	}
	
	public boolean isActive(){
		return activationComplete;
	}
	
	public void loadBook(DefaultListModel pages){
		// The caller's model becomes the list's model, so later changes to that model show up
		// directly in the strip.
		setData(pages);
		displayBook();
	}
	

	
	public void displayBook(){
		
		// Thumbnail size is derived from a height of 72 by the shared size calculator. Fixed cell
		// width and height taken from a prototype component spare the list from measuring each
		// page.
		dimension = SizeCalculator.getInstance().calcSizeByHeight(defaultDimension.height);
		renderer = new BookBrowseListCellRenderer();
		renderer.setIconBorder();
		this.renderer.setDimension(dimension);
		this.setRenderer(this.renderer);
		Dimension size = BookBrowseListCellRenderer.getPrototypeComponent(dimension);
		getList().setFixedCellHeight(size.height);
		getList().setFixedCellWidth(size.width);
		
	}
	
	
	public void setSelectedPage(int pageNumber) {
		int selection =  pageNumber;
		// 1000 is mapped to the last index: with 12 pages it becomes index 11.
		if (pageNumber == 1000){
			selection = getList().getModel().getSize() - 1;
		}
		// Skipping an unchanged selection avoids firing selection events again for the page
		// already shown.
		if (getList().getSelectedIndex() != selection){
			getList().clearSelection();
			getList().setSelectedIndex(selection);
			getList().ensureIndexIsVisible(selection);
		}
	}
	
	public void ensurePageIsVisible(int pageNumber){
		int selection =  pageNumber;
		if (pageNumber == 1000){
			selection = getList().getModel().getSize() - 1;
		}
		getList().ensureIndexIsVisible(selection);
	}
	
	public void propertyChange(PropertyChangeEvent e) {
		// Handles PAGE_SELECTION events, whose new value must be an Integer page index.
		if (e.getPropertyName() == "PAGE_SELECTION"){
			setSelectedPage((Integer)e.getNewValue());
		}
	}


	/********************
	 * DND implementation
	 */
	public void dragGestureRecognized(DragGestureEvent e) {
		// Only the selected index travels, as text. drop parses it back, so the drag only has
		// meaning within this list.
		String selection = String.valueOf(getList().getSelectedIndex());
		Transferable transferable = new StringSelection(selection);
		dragging = true;
		dragSource.startDrag(e, DragSource.DefaultMoveDrop, transferable, this);
	}
	
	
	public void dragEnter(DropTargetDragEvent dtde) {
	}
	
	
	public void dragOver(DropTargetDragEvent dtde) {
		overIndex = getList().locationToIndex(dtde.getLocation());
		getList().ensureIndexIsVisible(overIndex);
		
		scrollIfNeeded(dtde.getLocation());
		// Selecting the cell under the cursor shows the user where the page will land.
		getList().setSelectedIndex(overIndex);
	}
	
	
	private void scrollIfNeeded(Point l){
		// Scrolling happens only over the first or last visible cell, inside a 2-pixel strip at
		// its outer edge. For a cell at x 200 with width 72, the right strip covers x 270 and 271,
		// and hovering there brings the next cell into view.
		if (overIndex == getList().getLastVisibleIndex() ||
			overIndex == getList().getFirstVisibleIndex()){
			Rectangle cell = getList().getCellBounds(overIndex, overIndex);		
			//We're at the right side of the last visible cell
			if (overIndex == getList().getLastVisibleIndex()){
				Rectangle hotspot = new Rectangle(cell.x + cell.width - 2, cell.y, 2, cell.height);
				if (hotspot.contains(l)){
					getList().ensureIndexIsVisible(overIndex + 1);
				}
				
			}
			else if (overIndex == getList().getFirstVisibleIndex()){
				Rectangle hotspot = new Rectangle(cell.x, cell.y, 2, cell.height);
				if (hotspot.contains(l)){
					getList().ensureIndexIsVisible(overIndex - 1);
				}
				
			}
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {}

	
	public void drop(DropTargetDropEvent dtde) {

		boolean accepted = false;
		try {
			Transferable tr = dtde.getTransferable();
			Object obj = tr.getTransferData(DataFlavor.stringFlavor);

			// Verify that we receive the dragged page index we expect.
			if (obj != null && obj instanceof String) {
				// The drop is accepted before the move, so a later failure can still report
				// dropComplete(false).
				dtde.acceptDrop(DnDConstants.ACTION_MOVE);
				accepted = true;
				int oldIndex = Integer.parseInt((String)obj);
				int newIndex = getList().locationToIndex(dtde.getLocation());
				// Dropping a page onto its own cell sends no move.
				if (oldIndex != newIndex){
					//move the page
					PageMoveEvent e = new PageMoveEvent(UIContext.getInstance().getBookEditor(), oldIndex, newIndex);
					CommandContext.getInstance().getPageMoveCommand().actionPerformed(e);
				}
				getList().setValueIsAdjusting(false);
				dtde.dropComplete(true);
			}

		} catch (Exception e) {
			Debug.debug(e);
			// Only an accepted drop gets dropComplete; other failures are just logged.
			if (accepted) {
				dtde.dropComplete(false);
			}
		}
		// Reset on every path, including failures.
		dragging = false;
	}

	
	public void dragExit(DropTargetEvent dte) {
		overIndex = -1;
	}

	public void dragEnter(DragSourceDragEvent dsde) {
		
	}

	public void dragOver(DragSourceDragEvent dsde) {
		
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
		
		
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
		dragging = false;
		
	}

	public void dragExit(DragSourceEvent dse) {
		
	}
	
	/*************************
	 * End DND implementation
	 */

	public void cleanup() {
		//log the current list selection listeners
		ListSelectionListener[] listeners =	getList().getListSelectionListeners();
		// Only logs each listener's class name; no listener is removed.
		if (listeners.length != 0){
			for (int i = 0; i < listeners.length; i++){
				
				Debug.debug("============Listeners: " + listeners[i].getClass().getName());
			}
		}
		
	}
}
