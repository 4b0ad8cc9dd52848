package com.bridevik.photobook.layoutgen;

import com.bridevik.photobook.layoutgen.definition.CellDef;

import java.awt.GridLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * One span of a generated layout: a column (span orientation 1) or a row (any other) of cells,
 * each of which gets one picture frame.
 */
public class LayoutSpan extends JPanel {
	private static final long serialVersionUID = 1L;

	public static final int VERTICAL = 1;

	private final int orientation;
	private int spanCount = 1;
	private final Vector<LayoutCell> cells = new Vector<LayoutCell>();

	/**
	 * A cell of a span and the orientation of the frame it holds.
	 */
	public static class LayoutCell extends JPanel {
		private static final long serialVersionUID = 1L;
		private final int frameOrientation;

		LayoutCell(int frameOrientation) {
			super(null);
			this.frameOrientation = frameOrientation;
			setOpaque(false);
		}

		public int getFrameOrientation() {
			return frameOrientation;
		}
	}

	private LayoutSpan(int orientation) {
		this.orientation = orientation;
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
	}

	public static LayoutSpan makeSpan(int orientation) {
		return new LayoutSpan(orientation);
	}

	/**
	 * @param spanCount how many spans share the page
	 */
	public void init(int spanCount) {
		this.spanCount = spanCount;
	}

	/**
	 * One cell per definition, along the span.
	 */
	public void makeLayoutCells(Vector cellDefs) {
		removeAll();
		cells.clear();
		int n = Math.max(1, cellDefs.size());
		setLayout(orientation == VERTICAL ? new GridLayout(n, 1) : new GridLayout(1, n));
		for (Iterator i = cellDefs.iterator(); i.hasNext();) {
			LayoutCell cell = new LayoutCell(((CellDef) i.next()).getFrameOrientation());
			cells.add(cell);
			add(cell);
		}
	}

	public Vector<LayoutCell> getCells() {
		return cells;
	}
}
