/*
 * Keeps one PrintControl tile for each item of the bound order and shows one page of cellsPerPage
 * tiles, starting at firstIndex. Any list data event from the order rebuilds every tile while
 * keeping the selection. setFirstIndex then clamps the page and lays it out as a centred grid of
 * square cells. Tile events named in kPassedOn are re-fired as this list's own property changes,
 * and a delete tile event also removes its print from the order. Clicks reach selectionChanged,
 * which uses lastClicked as the anchor for shift ranges.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Shows the prints of an order as tiles (PrintControl) in a grid of DisplayGrids, one page at a
 * time. Tiles are selected by clicking (shift extends, control toggles). What a tile reports
 * (quantity, product, options, delete, crop) is passed on to this list's listeners.
 */
public class OrderDisplayList extends JComponent implements PrintControl.SelectionListener {
	public static final String kPageChanged = "orderpagechanged";
	public static final String kSelectionChanged = "orderselectionchanged";

	private final DefaultLabPrintsUI printsUI;
	private PrintsOrder order;
	private final List<PrintControl> controls = new ArrayList<PrintControl>();
	/**
	 * After setFirstIndex this is always a multiple of cellsPerPage and never past the last page.
	 */
	private int firstIndex = 0;
	private int cellsPerPage = 8;
	/**
	 * -1 means no anchor yet. A shift click without an anchor acts as a plain click.
	 */
	private int lastClicked = -1;
	private final ListDataListener orderListener = new ListDataListener() {
		public void intervalAdded(ListDataEvent e) {
			rebuild();
		}

		public void intervalRemoved(ListDataEvent e) {
			rebuild();
		}

		public void contentsChanged(ListDataEvent e) {
			rebuild();
		}
	};

	public OrderDisplayList(DefaultLabPrintsUI printsUI) {
		this.printsUI = printsUI;
		setLayout(null);
		setOpaque(false);
	}

	public DefaultLabPrintsUI getPrintsUI() {
		return printsUI;
	}

	public void setOrder(PrintsOrder order) {
		// Detaching from the old order stops its changes from rebuilding this list.
		if (this.order != null) this.order.removeListDataListener(orderListener);
		this.order = order;
		order.addListDataListener(orderListener);
		rebuild();
	}

	public int getItemCount() {
		return order == null ? 0 : order.size();
	}

	/** Builds a tile for each print, keeping the selection of prints that stay. */
	public void rebuild() {
		// The selection is read before the tiles are discarded. Prints still in the order are
		// found again with contains.
		List<PrintOrderItem> selected = getSelectedItems();
		for (PrintControl c : controls) {
			// Each old tile is told it is going away and loses its selection listener before it is
			// dropped.
			c.aboutToDelete();
			c.removeSelectionListener();
		}
		controls.clear();
		removeAll();
		for (int i = 0; order != null && i < order.size(); i++) {
			final PrintControl control = new PrintControl(this, order.getItem(i));
			control.setSelectionListener(this);
			control.setSelected(selected.contains(order.getItem(i)));
			control.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					tileChanged(control, evt);
				}
			});
			controls.add(control);
		}
		// Re-applying the current index clamps the page to the new print count and puts the page's
		// tiles back on.
		setFirstIndex(firstIndex);
	}

	private void tileChanged(PrintControl control, PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if (ActionableProperties.DELETE_ORDER_ITEM.equalsIgnoreCase(name)) {
			// The print is removed from the order, and the event is still passed on below.
			order.removeFile(control.getPrint());
		}
		if (kPassedOn.contains(name)) firePropertyChange(name, evt.getOldValue(), evt.getNewValue());
	}

	/** What a tile reports that the order's window acts on. */
	private static final java.util.Set<String> kPassedOn = new java.util.HashSet<String>(java.util.Arrays.asList(ActionableProperties.DELETE_ORDER_ITEM,
			ActionableProperties.ORDER_ITEM_QTY_CHANGE, ActionableProperties.PRINT_PRODUCT_CHANGE, ActionableProperties.PRINT_PRODUCT_OPTION_CHANGE,
			ActionableProperties.ORDER_ITEM_RESOLUTION_CHANGE, "zoompanchamge", "markforsave", "rotateprint", "rotatepimage"));

	public int getFirstIndex() {
		return firstIndex;
	}

	public void setFirstIndex(int index) {
		int count = controls.size();
		// Example with 20 tiles and 8 per page: the last page starts at (19 / 8) * 8 = 16. Index
		// 25 rounds down to 24 and is clamped to 16, and a negative index becomes 0. With no
		// tiles, -1 / 8 is 0 in Java, so the result is 0.
		int max = Math.max(0, ((count - 1) / cellsPerPage) * cellsPerPage);
		firstIndex = Math.max(0, Math.min(max, (index / cellsPerPage) * cellsPerPage));
		removeAll();
		for (int i = firstIndex; i < Math.min(count, firstIndex + cellsPerPage); i++)
			add(controls.get(i));
		doLayout();
		revalidate();
		repaint();
		// The old value -1 never equals firstIndex, so every call fires a page change.
		firePropertyChange(kPageChanged, -1, firstIndex);
	}

	public void setCellsPerPage(int cells) {
		// At least one cell per page, so the divisions in setFirstIndex and update never divide by
		// zero.
		cellsPerPage = Math.max(1, cells);
		setFirstIndex(firstIndex);
	}

	public void doLayout() {
		Dimension grid = DisplayGrids.getGrid(cellsPerPage);
		if (grid == null) grid = DisplayGrids.getDefaultGrid();
		int w = getWidth() / grid.width;
		int h = getHeight() / grid.height;
		// Cells are square, sized by the smaller share. Example: 800 by 400 split into 4 columns
		// and 2 rows gives 200 by 200, and x0 is (800 - 800) / 2 = 0.
		int cell = Math.min(w, h);
		// a tile too small to hold its picture is not laid out (its view would report a crop of nothing)
		if (cell <= 2 * PrintControl.kFrameWidth) return;
		int x0 = (getWidth() - cell * grid.width) / 2;
		for (int i = 0; i < getComponentCount(); i++) {
			// Tiles fill the grid row by row, left to right.
			int col = i % grid.width;
			int row = i / grid.width;
			getComponent(i).setBounds(x0 + col * cell, row * cell, cell, cell);
		}
	}

	public Dimension getPreferredSize() {
		return new Dimension(800, 400);
	}

	public void selectionChanged(PrintControl.SelectionEvent e) {
		PrintControl source = (PrintControl) e.getSource();
		int index = controls.indexOf(source);
		int type = ((Integer) e.getNewValue()).intValue();
		if (type == PrintControl.SelectionEvent.CTRL_SELECT) {
			source.setSelected(!source.isSelected());
		} else if (type == PrintControl.SelectionEvent.SHIFT_SELECT && lastClicked >= 0) {
			for (int i = 0; i < controls.size(); i++)
				controls.get(i).setSelected(i >= Math.min(lastClicked, index) && i <= Math.max(lastClicked, index));
		} else {
			for (PrintControl c : controls)
				c.setSelected(c == source);
		}
		// A shift click never moves the anchor, so repeated shift clicks all extend from the same
		// tile.
		if (type != PrintControl.SelectionEvent.SHIFT_SELECT) lastClicked = index;
		// With a null old value the event always fires, carrying the selected prints.
		firePropertyChange(kSelectionChanged, null, getSelectedItems());
	}

	public List<PrintControl> getSelectedControls() {
		List<PrintControl> result = new ArrayList<PrintControl>();
		for (PrintControl c : controls)
			if (c.isSelected()) result.add(c);
		return result;
	}

	public List<PrintOrderItem> getSelectedItems() {
		List<PrintOrderItem> result = new ArrayList<PrintOrderItem>();
		for (PrintControl c : getSelectedControls())
			result.add(c.getPrint());
		return result;
	}

	public List<PrintControl> getControls() {
		return controls;
	}
}
