/*
 * Swing border that draws only the four corners of a box, as two short arms per corner, leaving
 * the rest of each edge open. The stroke width also serves as the inset on every side. The
 * graphics colour and stroke are restored after painting so other painting is unaffected.
 */
package com.bridevik.photobook.border.system;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.border.AbstractBorder;

public class HolderBorder extends AbstractBorder
{
	private int thickness;
	private Color lineColor;
	private int lineLength;

	public HolderBorder()
	{
		// Defaults are black, 2 pixels thick, with 20-pixel corner arms.
		this(Color.BLACK, 2, 20);
	}

	public HolderBorder(Color color, int thickness, int lineLength)
	{
		lineColor = color;
		this.thickness = thickness;
		this.lineLength = lineLength;
	}

	public void paintBorder(Component c, Graphics g, int x, int y,
			int width, int height)
	{
		Graphics2D g2 = (Graphics2D) g;
		Color oldColor = g2.getColor();
		g2.setColor(lineColor);
		Stroke oldStroke = g2.getStroke();
		BasicStroke stroke = new BasicStroke(thickness,
				BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
		g2.setStroke(stroke);
		// Draw the corners
		g2.draw(new Line2D.Double(x, y, x + lineLength, y));
		g2.draw(new Line2D.Double(x + width - lineLength, y, x + width, y));
		g2.draw(new Line2D.Double(x, y, x, y + lineLength));
		g2
				.draw(new Line2D.Double(x, y + height - lineLength, x, y
						+ height));
		g2.draw(new Line2D.Double(x, y + height - thickness
				/ 2, x + lineLength, y + height - thickness / 2));
		g2
				.draw(new Line2D.Double(x + width - lineLength, y
						+ height - thickness / 2, x + width, y + height
						- thickness / 2));

		g2.draw(new Line2D.Double(x + width - thickness / 2, y, x
				+ width - thickness / 2, y + lineLength));
		g2.draw(new Line2D.Double(x + width - thickness / 2, y + height
				- lineLength, x + width - thickness / 2, y + height));

		g2.setColor(oldColor);
		g2.setStroke(oldStroke);
	}

	public Insets getBorderInsets(Component c)
	{
		return new Insets(thickness, thickness, thickness, thickness);
	}

	public Insets getBorderInsets(Component c, Insets insets)
	{
		insets.bottom = insets.right = insets.top = insets.left = thickness;
		return insets;
	}

	/**
	 * Not opaque, because the edges between the corners are left unpainted.
	 */
	public boolean isBorderOpaque()
	{
		return false;
	}

	public Color getLineColor()
	{
		return lineColor;
	}

	public int getThickness()
	{
		return thickness;
	}

}
