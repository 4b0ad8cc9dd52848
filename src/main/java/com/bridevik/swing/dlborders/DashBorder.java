/*
 * Paints a rectangle border as dashes over a solid line. Each paint draws the four edges twice
 * with antialiasing on, first in the lightest gray with a plain stroke and then in strokeColor
 * with a dashed stroke. It restores the colour, stroke and antialiasing hint afterwards. Both
 * strokes are built once, when the border is constructed.
 */
package com.bridevik.swing.dlborders;

import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.border.Border;

public class DashBorder implements Border {

	final float dash[] = { 5.0f };
	private BasicStroke plain;
	private BasicStroke dashed;
    private PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
    final Color plainColor = us.getLightestGrayColor();
    Color strokeColor = us.getMidColor();
            
	protected float thickness;

	/**
	 * Construct dash border
	 */
	public DashBorder(Color strokeColor, int thickness) {
		this(strokeColor,(float)thickness);
	}

	public DashBorder(Color strokeColor, float thickness) {
		this.thickness = thickness;
		this.strokeColor = strokeColor;
		// Dash and gap grow with thickness, so thickness 2 gives 10 on and 10 off. This must come
		// before setupStroke, which builds the dashed stroke from the array.
		dash[0] = 5.0f * thickness;
		setupStroke();
	}

	/**
	 * Construct default dash border 
	 */
	public DashBorder() {
		// The default keeps the 5-unit dash and the mid colour, with thickness 3.
		this.thickness = 3.0f;		
		setupStroke();
	}
	
	private void setupStroke() {
		plain = new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		dashed = new BasicStroke(thickness, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
	}
	

	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {	
		Graphics2D g2 = (Graphics2D) g;
		Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		Stroke oldStroke = g2.getStroke();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		Color oldColor = g2.getColor();
		// draw the plain line
		g2.setColor(plainColor);
		g2.setStroke(plain);
		drawBorder(g2, x, y, width, height);

		// draw the dash once over the plain
		g2.setColor(strokeColor);
		g2.setStroke(dashed);
		drawBorder(g2, x, y, width, height);

		g2.setColor(oldColor);
		g2.setStroke(oldStroke);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
	}

	private void drawBorder(Graphics2D g2, int x, int y, int width, int height) {
		g2.draw(new Line2D.Double(x, y, x + width, y));
		g2.draw(new Line2D.Double(x, y, x, y + height));
		// Bottom and right edges move inward by half the thickness, so thickness 4 puts the bottom
		// line at y + height - 2, while the top and left lines lie on the bounds.
		g2.draw(new Line2D.Double(x, y + height - thickness / 2, x + width, y
				+ height - thickness / 2));
		g2.draw(new Line2D.Double(x + width - thickness / 2, y, x + width
				- thickness / 2, y + height));
	}

	public Insets getBorderInsets(Component c) {
		// A fractional thickness is truncated, so 2.5 gives insets of 2.
		return new Insets((int) thickness, (int) thickness, (int) thickness,
				(int) thickness);
	}
}
