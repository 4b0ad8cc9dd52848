/*
 * Shows a book's pages as a horizontal strip of page thumbnails and keeps the strip's selection in
 * step with the editor. The editor reports page changes through PAGE_SELECTION property events,
 * and the spine is treated as a selectable item apart from the list indices. The list is both drag
 * source and drop target, so a single page or a two-page spread can be reordered. The dragged
 * indices travel as a string, and the drop is turned into a PageMoveEvent for the page or spread
 * move command. The custom selection model limits selections to one page or a left+right pair.
 * loadBook must run after the window is set, since displayBook sizes cells through the window's
 * size calculator.
 */
package com.bridevik.photobook.ui;

import com.bridevik.Messages;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.event.PageMoveEvent;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.common.BookBrowseListCellRenderer;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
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
import javax.swing.DefaultListSelectionModel;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A panel to display an ordered list of book pages, with drag support
 * Selection of the items in the list is updated when the main view changes the page selection
 */
public class BrowseBookPanel extends BrowsePanel 
implements PropertyChangeListener, DragSourceListener, DragGestureListener, DropTargetListener, ListSelectionListener {

	private static final long serialVersionUID = 1L;

	/* dimension (square) of page items */
	private Dimension defaultDimension = new Dimension(72, 72);
	/**
	 * Static, so it is shared by every instance; displayBook overwrites it with the scaled cell
	 * size and getDimension hands it out.
	 */
	private static Dimension dimension = new Dimension(72, 72);

	/*Drag and drop*/
	private DropTarget dropTarget = null;
	/**
	 * Set only when a drag starts from this list, so dragOver ignores drags that come from
	 * elsewhere.
	 */
	private boolean dragging = false;
	/**
	 * List index under the pointer during a drag; reset to -1 when the drag leaves the list.
	 */
	private int overIndex = -1;
	private BookBrowseListCellRenderer renderer;
	private boolean activationComplete=false;
	private MainWindow window=null;
	
	/**
	 * Lowered while propertyChange applies the editor's selection, so valueChanged does not treat
	 * those changes as user clicks. It starts false and only becomes true after the first
	 * PAGE_SELECTION event.
	 */
	private boolean selectionFromList = false;
	
	public BrowseBookPanel(MainWindow window) {
		super(true, 2) ;
		this.window=window;
		
		setOpaque(true);
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		setBackground(
				us.getColorWithTransparency(
						((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().getBookBrowsePanelBGColor(),
						((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().getBookBrowsePanelTL()
					)
				);
		getList().setOpaque(false);
		getList().setBorder(new EmptyBorder(0, 10, 0, 10));
		this.getScrollingList().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		/* setup DnD support */
        dragSource = DragSource.getDefaultDragSource ();
		// Move-only drags from the list, dropped back onto the same list, give in-list reordering.
		dragSource.createDefaultDragGestureRecognizer(getList(), DnDConstants.ACTION_MOVE, this);
		dropTarget = new DropTarget(getList(), this);
		
		// Single-interval mode lets a selection cover the two adjacent pages of a spread but never
		// disjoint pages.
		dataList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		
	}
	
	@Override
	public void init(boolean bTransparent) {
		super.init(bTransparent);
        // Swaps in the spread-aware model, so list selections resolve to one page or a valid
        // spread.
        this.dataList.setSelectionModel(new SpreadListSelectionModel());	
	}
	
	public boolean isActive(){
		return activationComplete;
	}
	
	/** load book pages */
	public void loadBook(DefaultListModel pages) {
		setData(pages);
		// Recomputes the list size whenever pages are added, removed or changed, so the horizontal
		// scroll extent follows the page count.
		pages.addListDataListener(new ListDataListener() {
			public void contentsChanged(ListDataEvent event) {
				updateListSize();
			}
			public void intervalAdded(ListDataEvent event) {
				contentsChanged(event);
			}
			public void intervalRemoved(ListDataEvent event) {
				contentsChanged(event);
			}
			
		});
		
		displayBook();
	}

	private void updateListSize()
	{
    	Dimension size = BookBrowseListCellRenderer.getPrototypeComponent(dimension);
    	// Width is two cells more than the page count; for example 10 pages with 80-pixel cells
    	// give 960 pixels. Height is one cell plus 12 pixels.
    	Dimension lsize = new Dimension(
    			(getList().getModel().getSize() + 2) * size.width, 
    			size.height + 12
    			);
    	getList().setSize(lsize);
		getList().setMinimumSize(lsize);
		getList().setPreferredSize(lsize);
	}
	
	public void displayBook() {
		// Scales the default 72-pixel height through the window's size calculator. This must come
		// before the renderer and fixed cell sizes are set, because both use the new value.
		dimension = window.getSizeCalculator().calcSizeByHeight(defaultDimension.height);
		
		renderer = new BookBrowseListCellRenderer();
		renderer.setIconBorder();
		renderer.setDimension(dimension);
		// With no book loaded, the renderer keeps its default book-start and single-side settings.
		if(window.getBook() != null)
		{
			renderer.setBookStart(window.getBook().getType().getBookStart());
			renderer.setSingleSidePages(window.getBook().getType().isSingleSidePagesBook());			
		}
		setRenderer(renderer);
		// Fixed cell sizes from the prototype spare the list from measuring each cell.
		Dimension size = BookBrowseListCellRenderer.getPrototypeComponent(dimension);
		getList().setFixedCellHeight(size.height);
		getList().setFixedCellWidth(size.width);

		updateListSize();
	}

	public void setSelectedPage(int pageNumber) {
		// 1005 selects the spine, 1000 selects the last page
		if(pageNumber == 1005) {
			window.getUIContext().getBookEditor().setSpineSelected(true);
			// Clearing and then restoring the same index makes the list fire selection events,
			// although the selected page stays the same.
			int currentSelection = getList().getSelectedIndex();
			getList().clearSelection();
			getList().setSelectedIndex(currentSelection);
		} else {
			boolean spineWasSelected = window.getUIContext().getBookEditor().isSpineSelected();
			window.getUIContext().getBookEditor().setSpineSelected(false);
			// For example, with 24 pages the value 1000 selects index 23.
			int selection = pageNumber == 1000 ? 
					getList().getModel().getSize() - 1 :
						pageNumber;
			// Reselects when the page differs, or when the spine was selected, so leaving the
			// spine refreshes listeners even on the same index.
			if(getList().getSelectedIndex() != selection || spineWasSelected){
				getList().clearSelection();
				getList().setSelectedIndex(selection);
				getList().ensureIndexIsVisible(selection) ;
			}
		}
	}

	public void ensurePageIsVisible(int pageNumber){
		int selection = pageNumber == 1000 ? 
				getList().getModel().getSize() - 1 :	pageNumber;
		getList().ensureIndexIsVisible(selection) ;
	}
	
	public int getFirstVisiblePage(){
		return getList().getFirstVisibleIndex();
	}
	
	public int getLastVisiblePage(){
		return getList().getLastVisibleIndex();
	}
	
	/**
	 * Updates the list selection when the page selection changes
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// The flag is lowered only around the call, so the selection events it triggers are seen
		// as coming from the editor.
		if (evt.getPropertyName() == "PAGE_SELECTION") {
			selectionFromList = false;
			setSelectedPage(((Integer) evt.getNewValue()).intValue());
			selectionFromList = true;
		}
	}
            
	public void dragGestureRecognized(DragGestureEvent dge) {        
		// Two selected indices mean a spread and are sent as "a---b", for example "4---5";
		// otherwise the single selected index is sent, but only if that page is moveable.
		int[] pages = getList().getSelectedIndices();
		if(pages.length == 2){
			Transferable transferable = new StringSelection( String.valueOf(pages[0]) + "---" + String.valueOf(pages[1]));

	        dragging = true;
			dragSource.startDrag (dge, DragSource.DefaultMoveDrop, transferable, this);

		} else if(getList().getSelectedValue() != null && ((EditorPage)getList().getSelectedValue()).isMoveable())
        {
			String selection = String.valueOf(getList().getSelectedIndex());
			Transferable transferable = new StringSelection(selection);

	        dragging = true;
			dragSource.startDrag (dge, DragSource.DefaultMoveDrop, transferable, this);
        }
    }
    
    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
    }
    
    public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
        if(dragging)
        {
        	dropTargetDragEvent.getTransferable();
        	// Only hovered pages that are moveable get selected, which marks where the drop will
        	// land.
        	overIndex = getList().locationToIndex(dropTargetDragEvent.getLocation());
        	getList().ensureIndexIsVisible(overIndex);

        	this.scrollIfNeeded(dropTargetDragEvent.getLocation());
        	
    		if(((EditorPage)getList().getModel().getElementAt(overIndex)).isMoveable())
    		{
    			getList().setSelectedIndex(overIndex);
    		}
        }
    }

	private void scrollIfNeeded(Point location) {
		// A 2-pixel strip at the right edge of the last visible cell scrolls one item forward, and
		// one at the left edge of the first visible cell scrolls one back. For example, a cell at
		// x=400 and 80 wide has its right strip at x 478 to 480.
		if(overIndex == getList().getLastVisibleIndex() || overIndex == getList().getFirstVisibleIndex()){
			Rectangle cell = getList().getCellBounds(overIndex, overIndex);
			if(overIndex == getList().getLastVisibleIndex()) {
				Rectangle hotspot = new Rectangle(cell.x + cell.width - 2, cell.y, 2, cell.height);
				if(hotspot.contains(location)) {
					getList().ensureIndexIsVisible(overIndex + 1) ;
				}
			} else if(overIndex == getList().getFirstVisibleIndex()) {
				Rectangle hotspot = new Rectangle(cell.x, cell.y, 2, cell.height);
				if(hotspot.contains(location)) {
					getList().ensureIndexIsVisible(overIndex - 1) ;
				}
			}
		}
	}
    
    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
    }
    
    public void drop(DropTargetDropEvent dropTargetDropEvent) {
        boolean accepted = false;
        try {
            Transferable t = dropTargetDropEvent.getTransferable();
            Object obj = t.getTransferData(DataFlavor.stringFlavor);
            if(obj != null && ( obj instanceof String)) {
	            dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_MOVE);
	            accepted = true;
	            
	            // A spread payload needs text before "---", since indexOf must be above 0. Only
	            // the left index is parsed.
	            if(((String)obj).indexOf("---") > 0)
	            {
	            	int oldIndex = Integer.parseInt(((String)obj).substring(0, ((String)obj).indexOf("---")));

	            	int newIndex = getList().locationToIndex(dropTargetDropEvent.getLocation());
	            	// Dropping onto a right page moves the target to its left partner; for example
	            	// a drop on right page 7 targets 6.
	            	if(((EditorPage) getList().getModel().getElementAt(newIndex)).isRightPage()) {
	            		newIndex--;
	            	}

	            	//Don't allow drop on self
		            if(oldIndex != newIndex && ((EditorPage) getList().getModel().getElementAt(newIndex)).isMoveable()){		            	
	            		PageMoveEvent e = new PageMoveEvent(window.getUIContext().getBookEditor(), oldIndex, newIndex);
	            		this.window.getCommandContext().getSpreadMoveCommand().actionPerformed(e);
		            }
	            }
	            else
	            {
	            	// A single-page payload is the plain index, dispatched to the page move
	            	// command instead of the spread command.
	            	int oldIndex = Integer.parseInt((String)obj);
	            	int newIndex = getList().locationToIndex(dropTargetDropEvent.getLocation());
	            	if(oldIndex != newIndex && ((EditorPage) getList().getModel().getElementAt(newIndex)).isMoveable()){
	            		PageMoveEvent e = new PageMoveEvent(window.getUIContext().getBookEditor(), oldIndex, newIndex);
	            		this.window.getCommandContext().getPageMoveCommand().actionPerformed(e);
		            }
	            }

	            getList().setValueIsAdjusting(false);
	            dropTargetDropEvent.dropComplete (true);

            }
            
        }
        catch (Exception e) {
        	// Failures are logged, and the drop is reported as failed only if it was already
        	// accepted.
        	PhotoBookApp.getLogger().error("Error in drop in BrowseBookPanel", e);
        	if (accepted) {
        		dropTargetDropEvent.dropComplete(false);
        	}
        }

        // Cleared after every drop, whether it succeeded or failed.
        dragging = false;
    }

    public void dragExit(DropTargetEvent dropTargetEvent) {
    	overIndex = -1;
        dragging = false;
    }
    public void dragEnter(DragSourceDragEvent dsde) {
    }
        
    public void dragOver(DragSourceDragEvent dsde) {
    }
    
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

	/**
	 * Also resets on the source side, which covers drags that end outside the list.
	 */
	public void dragDropEnd(DragSourceDropEvent dsde) {
		dragging=false;
	}

	public void dragExit(DragSourceEvent dse) {
	}

	public static Dimension getDimension() {
		return dimension;
	}

    public void thisMouseClicked(MouseEvent e) {
		Container window = getTopLevelAncestor();
		if(window != null && window instanceof JFrame){
			String msg = Messages.getString("HELP_CLICK_PAGELIST");	
			Point p = e.getPoint();
			// Offsets the help text 16 right and 8 down from the click, then converts it to screen
			// coordinates for the glass pane; 2000 is the display duration passed to
			// showHelpMessage.
			p.translate(16, 8);
			SwingUtilities.convertPointToScreen(p, this);
			HelpMessageGlassPane.showHelpMessage((JFrame)window, p, msg, 2000);
		}
    }

	public void addListSelectionListener(ListSelectionListener listener){
		if(listener != null){
			// This panel is added and removed alongside each given listener, so valueChanged only
			// runs while an outside listener is attached.
			getList().addListSelectionListener(listener);
			getList().addListSelectionListener(this);
		}
	}

	public void removeListSelectionListener(ListSelectionListener listener){
		if(listener != null){
			getList().removeListSelectionListener(listener);
			getList().removeListSelectionListener(this);
		}
	}


	public void valueChanged(ListSelectionEvent e) {
		// A selection made by the user in the list drops the spine selection.
		if(selectionFromList){
			window.getUIContext().getBookEditor().setSpineSelected(false);
		}
	}
	
	/**
	 * A spread may be selected only when its right-hand index is a moveable right page.
	 */
	protected boolean canSelectSpread(int index) {
		return ((EditorPage)getList().getModel().getElementAt(index)).isMoveable() &&
		  ((EditorPage)getList().getModel().getElementAt(index)).isRightPage();
	}
	
    public class SpreadListSelectionModel extends DefaultListSelectionModel
    {
    	boolean isSpreadSelection = true;
		public void setSpreadSelectionMode(boolean val) {
			this.isSpreadSelection = val;
		}

		@Override
		public void setSelectionInterval(int index0, int index1) {
	    	if(isSpreadSelection) {
	    		// For example, the interval (6,7) keeps both indices if 7 is a moveable right
	    		// page. Any other interval, such as (3,7), shrinks to index1 alone.
	    		if(index0 == (index1-1) && canSelectSpread(index1))	{	    			
	    			super.setSelectionInterval(index0, index1);
	    		} else {
	    			super.setSelectionInterval(index1, index1);
	    		}
	    	}
	    	else {
	    		super.setSelectionInterval(index0, index1);
	    	}
		}

    }
}//end BrowseBookPanel
