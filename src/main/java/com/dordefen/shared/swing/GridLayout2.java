/*
 * Lays out components in row-major cells like GridLayout, but makes each column as wide as its
 * widest component and each row as tall as its tallest. grid derives the row and column counts,
 * sizes collects the per-row and per-column maxima, and layoutSize adds insets and gaps to them.
 * layoutContainer scales those sizes to the container and places the cells.
 */
package com.dordefen.shared.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A GridLayout whose columns are as wide as their widest component and whose rows are as tall
 * as their tallest one, instead of all cells being equal. Extra or missing space is shared out
 * in proportion to those sizes.
 */
public class GridLayout2 extends GridLayout {

	public GridLayout2(int rows, int cols) {
		this(rows, cols, 0, 0);
	}

	public GridLayout2(int rows, int cols, int hgap, int vgap) {
		super(rows, cols, hgap, vgap);
	}

	/** {rows, cols} for n components, as GridLayout counts them. */
	private int[] grid(int n) {
		int rows = getRows();
		int cols = getColumns();
		// A nonzero row count wins and the columns are rounded up, so 2 rows and 5 components give
		// 3 columns; otherwise rows is 0, which GridLayout allows only with a nonzero column
		// count, so cols is not zero here.
		if (rows > 0)
			cols = (n + rows - 1) / rows;
		else
			rows = (n + cols - 1) / cols;
		return new int[] { rows, Math.max(cols, 0) };
	}

	/** Row heights then column widths of the components' sizes. */
	private int[][] sizes(Container parent, boolean preferred) {
		int n = parent.getComponentCount();
		int[] g = grid(n);
		int[] heights = new int[g[0]];
		int[] widths = new int[g[1]];
		for (int i = 0; i < n; i++) {
			Component c = parent.getComponent(i);
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			// Component i goes in row i / cols and column i % cols, so with 3 columns component 4
			// sits in row 1, column 1.
			int r = i / g[1];
			int col = i % g[1];
			heights[r] = Math.max(heights[r], d.height);
			widths[col] = Math.max(widths[col], d.width);
		}
		return new int[][] { heights, widths };
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int[][] s = sizes(parent, preferred);
			Insets in = parent.getInsets();
			// There is one gap fewer than there are columns; Math.max stops an empty grid from
			// subtracting a gap.
			int w = in.left + in.right + Math.max(0, s[1].length - 1) * getHgap();
			int h = in.top + in.bottom + Math.max(0, s[0].length - 1) * getVgap();
			for (int i = 0; i < s[1].length; i++)
				w += s[1][i];
			for (int i = 0; i < s[0].length; i++)
				h += s[0][i];
			return new Dimension(w, h);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int n = parent.getComponentCount();
			// With no components the gap counts below would be -1, and there is nothing to place.
			if (n == 0)
				return;
			int[][] s = sizes(parent, true);
			Dimension pref = preferredLayoutSize(parent);
			Insets in = parent.getInsets();
			int gapsW = in.left + in.right + (s[1].length - 1) * getHgap();
			int gapsH = in.top + in.bottom + (s[0].length - 1) * getVgap();
			// This scales the space left after insets and gaps. With a preferred width of 200,
			// gaps of 20 and a parent 290 wide, the factor is 270 / 180 = 1.5, so a 60-pixel
			// column becomes 90; truncating to int can leave a few pixels unused.
			double sw = pref.width > gapsW ? (parent.getWidth() - gapsW) / (double) (pref.width - gapsW) : 1.0;
			double sh = pref.height > gapsH ? (parent.getHeight() - gapsH) / (double) (pref.height - gapsH) : 1.0;
			int[] widths = s[1];
			int[] heights = s[0];
			for (int i = 0; i < widths.length; i++)
				widths[i] = (int) (widths[i] * sw);
			for (int i = 0; i < heights.length; i++)
				heights[i] = (int) (heights[i] * sh);
			boolean ltr = parent.getComponentOrientation().isLeftToRight();
			int y = in.top;
			for (int r = 0; r < heights.length; r++) {
				// Right to left, x starts at the inner right edge and each cell is placed at x
				// minus its width.
				int x = ltr ? in.left : parent.getWidth() - in.right;
				for (int c = 0; c < widths.length; c++) {
					int i = r * widths.length + c;
					if (i < n) {
						int cx = ltr ? x : x - widths[c];
						parent.getComponent(i).setBounds(cx, y, widths[c], heights[r]);
					}
					x += ltr ? widths[c] + getHgap() : -(widths[c] + getHgap());
				}
				y += heights[r] + getVgap();
			}
		}
	}
}
