/*
 * Supplies a list cell renderer that shows each line width as a horizontal line of that thickness,
 * with text for the special values. The renderer stores the width from its last
 * getListCellRendererComponent call in a field, which paintComponent then reads, so that call must
 * come before each cell is painted.
 */
package com.bridevik.porting;

import com.bridevik.Messages;
import com.bridevik.framework.menus.JLineWidthComboBox;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Makes the renderers whose look differs between platforms.
 */
public abstract class UIFactory
{
	/**
	 * The renderer of a line width list: a line as thick as the width, "none" for 0 and "other"
	 * for -1.
	 */
	public ListCellRenderer getCalendarListCellRenderer(JLineWidthComboBox comboBox)
	{
		return new DefaultListCellRenderer()
		{
			int width = 0;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				// Each value must be an Integer; a null value throws NullPointerException.
				width = ((Integer) value).intValue();
				// Example: 0 gives the None text, -3 the Other text, 2 an empty label with a
				// 2-pixel line.
				String text = width == 0 ? Messages.getString("JLineWidthComboBox.None") : width < 0 ? Messages
						.getString("JLineWidthComboBox.Other") : "";
				JLabel label = (JLabel) super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				label.setPreferredSize(new Dimension(60, 18));
				return label;
			}

			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				// Zero and negative widths draw no line and show only their text.
				if (width > 0)
				{
					// Drawing on a copy keeps the changed stroke from reaching the caller's
					// graphics.
					Graphics2D g2 = (Graphics2D) g.create();
					g2.setColor(getForeground());
					g2.setStroke(new BasicStroke(width));
					// The line is centred vertically, with 4 pixels left clear at each side.
					g2.drawLine(4, getHeight() / 2, getWidth() - 4, getHeight() / 2);
					g2.dispose();
				}
			}
		};
	}
}
