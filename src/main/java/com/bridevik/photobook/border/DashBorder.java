/*
 * A Swing border that draws a frame as a solid white stroke with an orange dashed stroke painted
 * over it. Both strokes are built once in the constructor from thickness. paintBorder saves the
 * caller's colour, stroke and antialiasing hint, draws the four edges twice through drawBorder,
 * then restores all three.
 */
package com.bridevik.photobook.border;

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
	/**
	 * A single entry gives equal on and off lengths, so each dash is 5 units long with a 5-unit
	 * gap.
	 */
	final float dash[] = {5.0f};

	private BasicStroke plain, dashed;

	static final Color plainColor = Color.WHITE, 
						strokeColor = new Color(239,137,24);
	
	/**
	 * The stroke widths are read from this value only when setupStroke runs in the constructor,
	 * while the insets and edge offsets read it on every call.
	 */
	protected int thickness = 3;

	public DashBorder() {
		setupStroke();
   }

	private void setupStroke() {
		plain = new BasicStroke(thickness, BasicStroke.CAP_BUTT,
											BasicStroke.JOIN_MITER);
		dashed = new BasicStroke(thickness, BasicStroke.CAP_BUTT,
							  BasicStroke.JOIN_MITER, 10, dash, 0);
	}

	/**
	 * Returning false tells Swing that the border does not fill every pixel of its area, so
	 * whatever lies beneath must be painted first.
	 */
	public boolean isBorderOpaque() {
		return false;
	}

	
	/*
	 * The border is painted like a picture frame: first a solid white frame,
	 * then a dashed orange frame on top of it, both with the same stroke width.
	 */
	public void paintBorder(Component c,
									Graphics g,
									int x,
									int y,
									int width,
									int height) {
		// draw the border
		Graphics2D g2 = (Graphics2D) g;
		Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		Stroke oldStroke = g2.getStroke();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
								  RenderingHints.VALUE_ANTIALIAS_ON);
		
		Color oldColor = g2.getColor();
		
		// The white pass goes first so it shows through the gaps between the orange dashes drawn
		// next.
		g2.setColor(plainColor);
		g2.setStroke(plain);
		drawBorder(g2,x,y,width,height);

		g2.setColor(strokeColor);
		g2.setStroke(dashed);
		drawBorder(g2,x,y,width,height);
		
		// Restoring the saved state in reverse keeps the shared Graphics unchanged for the
		// painting that follows the border.
		g2.setColor(oldColor);
		g2.setStroke(oldStroke);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
	}

	private void drawBorder(Graphics2D g2,int x,int y,int width,int height){
		g2.draw(new Line2D.Double(x, y, x + width, y));
		 
		g2.draw(new Line2D.Double(x, y, x, y + height));
		
		// The bottom and right edges are pulled inward by half the thickness using integer
		// division, so with thickness 3 they sit 1 pixel in from the far edge, while the top and
		// left lines lie exactly on x and y.
		g2.draw(new Line2D.Double(x, y + height - (thickness/2), x + width, y + height - (thickness/2)));
		
		g2.draw(new Line2D.Double(x + width - (thickness/2), y, x + width - (thickness/2), y + height));
	}
	
	public Insets getBorderInsets(Component c) {
		return new Insets(this.thickness, this.thickness, this.thickness, this.thickness);
	}
}
