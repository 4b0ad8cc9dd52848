/*
 * Draws a solid rectangular frame of a chosen colour and thickness around a component by wrapping
 * a Swing line border subclass and forwarding painting, insets and opacity to it. Until setParams
 * is called, the frame is one pixel wide in the darkest gray from the current porting UI settings.
 * getParams and setParams exchange thickness and colour under fixed keys, and setParams replaces
 * the wrapped border rather than changing it. It offers no shape and reports its content as local.
 */
package com.bridevik.photobook.border;

import com.bridevik.porting.Porting;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.dlborders.ShapeBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.border.Border;

public class LineBorder extends PictureBorder {
	private static final long serialVersionUID = 1L;
		
	private myLineBorder border = new myLineBorder(Porting.getPortingUI().getUISettings().getDarkestGrayColor());
	
	@Override
	public boolean isBorderOpaque() {
		return border.isBorderOpaque();
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		border.paintBorder(c, g, x, y, width, height);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return border.getBorderInsets(c);
	}

	@Override
	public Map getParams() {
		Map params = new HashMap<String, Object>();
		
		params.put("thickness", new Integer(border.getThickness()));
		params.put("color", border.getLineColor());
		
		return params;
	}

	@Override
	public void setParams(Map params) {
		// Both keys are read here, and a missing thickness fails on unboxing with
		// NullPointerException.
		int thickness = ((Integer)params.get("thickness")).intValue();
		Color color = (Color)params.get("color");
			
		this.border = new myLineBorder(color, thickness);		
	}

	@Override
	public Border getBorder() {
		return this.border;
	}
	
	/**
	 * Subclass that replaces the parent's painting for square corners with four filled strips in
	 * the line colour.
	 */
	class myLineBorder extends javax.swing.border.LineBorder {
		public myLineBorder(Color color) {
		    this(color, 1);
		}
	
		public myLineBorder(Color color, int thickness) {
			super(color, thickness);
		}
	
	    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height){
	        if (this.roundedCorners)
	            super.paintBorder(c, g, x, y, width, height);
	        else {
	            g.setColor(getLineColor());
	            int thikness = getThickness();
	            // Top, left, right and bottom strips are drawn, each thickness wide; for width 100
	            // and thickness 3, the right strip starts at x+97, and each corner is filled
	            // twice.
	            g.fillRect(x, y, width, thikness);
	            g.fillRect(x, y, thikness, height);
	            g.fillRect(x + width - thikness, y, thikness, height);
	            g.fillRect(x, y + height - thikness, width, thikness);
	        }
	    }
	}
	
	public Color getColor() {
		return border.getLineColor();
	}
	
	public int getThickness() {
		return border.getThickness();
	}

	@Override
	public ShapeBorder getShape() {
		return null;
	}

	@Override
	public boolean hasShape() {
		return false;
	}

	@Override
	public boolean supportsShapes() {
		return false;
	}

	@Override
	public PictureBorder copy() {
		// the wrapped Swing border is never changed (setParams replaces it), so the copy may share it
		return (PictureBorder) clone();
	}

	@Override
	public void setShape(ShapeBorder shape) {
	}

	@Override
	public boolean isLocalContentAvailable() {
		return true;
	}

	@Override
	public Set<String> listRemoteContent() {
		return null;
	}
}
