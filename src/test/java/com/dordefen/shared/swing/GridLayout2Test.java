/*
 * Checks GridLayout2 on panels of boxes with fixed preferred sizes: each column is as wide as its
 * widest box and each row as tall as its tallest. One test covers preferred size and placement
 * with gaps, the other how extra width is shared.
 */
package com.dordefen.shared.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class GridLayout2Test {

	private static JComponent box(int w, int h) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	@Test
	public void columnsAndRowsTakeTheSizeOfTheirLargestComponent() {
		// 0 rows with 2 columns: the four boxes fill two rows, left to right.
		JPanel panel = new JPanel(new GridLayout2(0, 2, 5, 3));
		panel.add(box(10, 20));
		panel.add(box(100, 10));
		panel.add(box(40, 50));
		panel.add(box(30, 5));

		// columns 40 and 100 wide, rows 20 and 50 high, one gap each way
		assertEquals(new Dimension(40 + 5 + 100, 20 + 3 + 50), panel.getPreferredSize());

		panel.setSize(panel.getPreferredSize());
		panel.doLayout();
		assertEquals(new java.awt.Rectangle(0, 0, 40, 20), panel.getComponent(0).getBounds());
		assertEquals(new java.awt.Rectangle(45, 0, 100, 20), panel.getComponent(1).getBounds());
		assertEquals(new java.awt.Rectangle(0, 23, 40, 50), panel.getComponent(2).getBounds());
		assertEquals(new java.awt.Rectangle(45, 23, 100, 50), panel.getComponent(3).getBounds());
	}

	@Test
	public void extraSpaceIsSharedInProportionToTheSizes() {
		JPanel panel = new JPanel(new GridLayout2(1, 2));
		panel.add(box(100, 10));
		panel.add(box(300, 10));
		// 800 is twice the preferred 400, so 100 and 300 grow to 200 and 600. The height of 20
		// exceeds the preferred 10 and is given in full.
		panel.setSize(800, 20);
		panel.doLayout();
		assertEquals(200, panel.getComponent(0).getWidth());
		assertEquals(600, panel.getComponent(1).getWidth());
		assertEquals(200, panel.getComponent(1).getX());
		assertEquals(20, panel.getComponent(1).getHeight());
	}
}
