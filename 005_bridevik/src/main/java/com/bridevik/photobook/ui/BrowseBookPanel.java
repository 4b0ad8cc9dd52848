/*
 * Shows the book's pages as a list of thumbnails and lets the user reorder them by dragging within
 * that same list. The list is both drag source and drop target: a drag carries the selected page
 * index as text, and a drop turns the pointer position into a target index and runs the page-move
 * command from CommandContext. While dragging, the page under the pointer is selected and the list
 * scrolls when the pointer nears its first or last visible cell. PAGE_SELECTION property changes
 * keep the selection in step with the editor, and a click shows a short help message.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.Messages;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.event.PageMoveEvent;
import com.bridevik.photobook.ui.common.BookBrowseListCellRenderer;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.swing.glassPanes.HelpMessageGlassPane;
import com.bridevik.swing.imagebrowse.BrowsePanel;

import java.awt.Container;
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
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Contains a List representing the pages
 */
public class BrowseBookPanel  extends BrowsePanel implements
PropertyChangeListener, DragSourceListener, DragGestureListener, DropTargetListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Base height of 72 from which the cell size is scaled by displayBook.
	 */
	private Dimension defaultDimension = new Dimension(72,72);
	/**
	 * Static, so every instance and getDimension share the size last computed by any displayBook
	 * call.
	 */
	private static Dimension dimension = new Dimension(72,72);
	private DropTarget dropTarget = null;
	/**
	 * True from the start of a drag until drop or dragDropEnd.
	 */
	private boolean dragging = false;
	/**
	 * Index of the list cell under the pointer during a drag over the list, or -1 after the
	 * pointer leaves.
	 */
	private int overIndex = -1;
	private BookBrowseListCellRenderer renderer;
	private boolean activationComplete = false;
	/**
	 * Constructor for BrowseBookPanel
	 */
	public BrowseBookPanel() {
		super();

		setOpaque(false);
		getList().setOpaque(false);
		getList().setBorder(new EmptyBorder(0, 20, 0, 20));
		// Only move gestures on the list start a drag, and this panel supplies both the gesture
		// and the drag source callbacks.
		dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(getList(),
				DnDConstants.ACTION_MOVE, this);

		// The list is also the drop target, so pages are dropped back into the same list they came
		// from.
		dropTarget = new DropTarget(getList(), this);
	}

	public boolean isActive() {
		return activationComplete;
	}
	public void loadBook(DefaultListModel pages) {
		setData(pages);
		this.displayBook();
	}

	public void displayBook() {
		// Cells are sized from the height of 72 scaled by SizeCalculator, then fixed to the
		// renderer's prototype size so the list need not measure each cell.
		dimension = SizeCalculator.getInstance().calcSizeByHeight(defaultDimension.height);
		renderer = new BookBrowseListCellRenderer();
		renderer.setIconBorder();
		renderer.setDimension(dimension);
		this.setRenderer(renderer);
		Dimension size = BookBrowseListCellRenderer.getPrototypeComponent(dimension);
	    getList().setFixedCellHeight(size.height);
	    getList().setFixedCellWidth(size.width);
	}
	/**
	 * Selects a given page. A page number of 1000 selects the last page.
	 */
	public void setSelectedPage(int pageNumber) {
		// The value 1000 stands for the last page, for example 12 pages select index 11; any other
		// value is used as the index directly.
		int selection = (pageNumber == 1000) ? getList().getModel().getSize()-1 : pageNumber;

		// Selection is cleared and set only when it differs, so an already selected page is left
		// untouched.
		if (getList().getSelectedIndex() != selection) {
			getList().clearSelection();
			getList().setSelectedIndex(selection);
			getList().ensureIndexIsVisible(selection);
		}
	}


	/**
	 * Ensure that the page is visible, but does not select the page
	 * @param pageNumber
	 */
	public void ensurePageIsVisible(int pageNumber) {
		int selection = (pageNumber == 1000) ? getList().getModel().getSize()-1 : pageNumber;
		getList().ensureIndexIsVisible(selection);
	}
	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Only PAGE_SELECTION events are handled, and their new value must be an Integer page
		// index.
		if ("PAGE_SELECTION".equals(event.getPropertyName())) {
			this.setSelectedPage(((Integer)event.getNewValue()).intValue());
		}
	}

	public void dragGestureRecognized(DragGestureEvent event) {

		int index = getList().getSelectedIndex();
		// The selected index travels as plain text, which drop parses back with Integer.parseInt.
		String selection = String.valueOf(index);
		Transferable transferable = new StringSelection(selection);

		dragging = true;
		dragSource.startDrag(event, DragSource.DefaultMoveDrop, transferable, this);
	}

	public void dragEnter(DropTargetDragEvent event) {

	}
	/**
	 * Selects the page under the pointer and scrolls the list programmatically
	 * when the pointer reaches the edge of the first or last visible cell.
	 */
	public void dragOver(DropTargetDragEvent event) {
		// The cell under the pointer is selected as it moves, showing where the page will land.
		overIndex = getList().locationToIndex(event.getLocation());
		getList().ensureIndexIsVisible(overIndex);
		this.scrollIfNeeded(event.getLocation());
		getList().setSelectedIndex(overIndex);
	}

	private void scrollIfNeeded(Point location) {

		// Scrolling is considered only when the pointer is over the first or last visible cell.
		if (overIndex == getList().getLastVisibleIndex() || overIndex == getList().getFirstVisibleIndex()) {
			Rectangle cell = getList().getCellBounds(overIndex, overIndex);

			if (overIndex == getList().getLastVisibleIndex()) {
				// A two pixel strip at the right edge of the last visible cell; for a cell at x
				// 100 with width 80 it covers x 178 and 179, and touching it reveals the next
				// cell.
				Rectangle hotspot = new Rectangle(cell.x+cell.width-2, cell.y, 2, cell.height);
				if (hotspot.contains(location)) {
					getList().ensureIndexIsVisible(overIndex+1);
				}
			} else if (overIndex == getList().getFirstVisibleIndex()) {
				// A two pixel strip at the left edge of the first visible cell; touching it
				// reveals the previous cell.
				Rectangle hotspot = new Rectangle(cell.x, cell.y, 2, cell.height);
				if (hotspot.contains(location)) {
					getList().ensureIndexIsVisible(overIndex-1);
				}
			}
		}
	}
	/**
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}
	public void drop(DropTargetDropEvent event) {
		boolean accepted = false;
		try {
			Transferable t = event.getTransferable();
			// Only string data is handled; anything else is neither accepted nor moved.
			Object obj =  t.getTransferData(DataFlavor.stringFlavor);
			if (obj != null && obj instanceof String) {
				event.acceptDrop(DnDConstants.ACTION_MOVE);
				accepted = true;
				int oldIndex = Integer.parseInt((String)obj);
				// Target is the cell under the drop point, so dropping a page onto its own cell
				// makes no move.
				int newIndex = getList().locationToIndex(event.getLocation());
				if (oldIndex != newIndex) {
					// The move goes through the page-move command with the book editor as source,
					// rather than changing the list model here.
					PageMoveEvent e = new PageMoveEvent(UIContext.getInstance().getBookEditor(), oldIndex, newIndex);
					CommandContext.getInstance().getPageMoveCommand().actionPerformed(e);
				}
				getList().setValueIsAdjusting(false);
				event.dropComplete(true);
			}
		} catch (Exception e) {
			PhotoBookApp.getLogger().error("Error in drop in BrowseBookPanel", e);
			// A drop already accepted is reported as failed; one not yet accepted, for example
			// when parsing the index fails before acceptance, is rejected.
			if (accepted) {
				event.dropComplete(false);
			} else {
				event.rejectDrop();
			}
		}
		dragging = false;
	}

	public void dragExit(DropTargetEvent dte) {
		// Clears the hovered index once the pointer leaves the list.
		overIndex = -1;
	}

	public void dragEnter(DragSourceDragEvent dsde) {
	}

	public void dragOver(DragSourceDragEvent dsde) {
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
		// Also reset here because the drag can end without a drop on this list.
		dragging = false;
	}

	public void dragExit(DragSourceEvent dse) {
	}

	/**
	 * @return the dimension
	 */
	public static Dimension getDimension() {
		return dimension;
	}

	@Override
	public void thisMouseClicked(MouseEvent e) {
		Container window = getTopLevelAncestor();
		if (window != null && window instanceof JFrame) {
			String msg = Messages.getString("HELP_CLICK_PAGELIST");
			Point p = e.getPoint();
			// The help message is placed 16 pixels right and 8 pixels below the click, converted
			// to screen coordinates for the glass pane of the enclosing frame.
			p.translate(16,8);
			SwingUtilities.convertPointToScreen(p, this);
			HelpMessageGlassPane.showHelpMessage((JFrame)window, p, msg, 2000);
		}

	}
}
