/*
 * Fills a coloured band of a fixed thickness around either a rectangle or an attached ShapeBorder
 * outline. getCrop gives the inner outline, which is the bounds shrunk by thickness. paintBorder
 * subtracts that inner outline from a crop taken on bounds grown by thickness, then fills the ring
 * with antialiasing on. Thickness, colour and shape are added to the parent's parameter map.
 */
package com.bridevik.swing.dlborders;

import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.Map;
import java.util.Set;

import javax.swing.border.Border;

public class LinesBorder extends PictureBorder implements DLBorder, SupportsShapes{
  protected Color color = null;
  protected int thickness = 0;
  protected ShapeBorder shape = null;

  public LinesBorder() {
	super();
  }

  public LinesBorder(Color color, int thickness) {
	this();
	this.color = color;
	this.thickness = thickness;
  }

  public Border getBorder() {
	return this;
  }

  public boolean isBorderOpaque() {
	return true;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
	Graphics2D g2 = (Graphics2D) g;
	Color oldColor = g2.getColor();
	g2.setColor(color);
	
	Porting.getPortingVM().setRenderingHint(g2, PortingUI.RenderingHints.KEY_ANTIALIASING, PortingUI.RenderingHints.VALUE_ANTIALIAS_ON);
	
	// Example: with bounds (0,0,100,50) and thickness 4, the inner area is (4,4,92,42), and the
	// grown call shrinks back to (0,0,100,50).
	Area innerShape = new Area(getCrop(g, c, x, y, width, height));
	Area outerShape = new Area(getCrop(g, c, x-this.thickness, y-this.thickness, width+this.thickness*2, height+this.thickness*2));
	outerShape.subtract(innerShape);
	g2.fill(outerShape);
	// Only the colour is restored; the antialiasing hint stays set on the graphics.
	g2.setColor(oldColor);
  }

  public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height) {
	Shape result=null;
	
	if (this.shape != null){
	  // Same shrink as the rectangle branch: offset by thickness and lose twice the thickness in
	  // width and height.
	  result = this.shape.getCrop(g, c, x + this.thickness, y + this.thickness, width-this.thickness*2, height-this.thickness*2);
	}else{
	  Rectangle r = new Rectangle(x, y, width, height);
	  r.grow(-this.thickness, -this.thickness);
	  result = r;
	}
	
	return result;
  }

  public void printBorder(Component c, Graphics g, int x, int y, int width, int height) {
	paintBorder(c, g, x, y, width, height);
  }

  public Map getParams() {
	Map params = super.getParams();
	params.put("thickness", this.thickness);
	params.put("color", this.color);
	params.put("shape", this.shape);
	return params;
  }
  
  public void setParams(Map params) {
	super.setParams(params);
	// Unlike color and shape, a missing "thickness" entry throws NullPointerException here.
	this.thickness = ((Integer) params.get("thickness")).intValue();
	this.color = (Color) params.get("color");
	this.shape =  (ShapeBorder) params.get("shape");
  }

  public void setShape(ShapeBorder shape) {
	this.shape = shape;
  }

	public Insets getBorderInsets(Component c) {
		// Insets are one less than the thickness, so thickness 4 reports 3 on every side and
		// thickness 0 reports -1.
		return new Insets(this.thickness-1, this.thickness-1, this.thickness-1, this.thickness-1);
	}
	public boolean supportsShapes() {
		return true;
	}
	public ShapeBorder getShape() {
		return this.shape;
	}
	public boolean hasShape() {
	return this.shape != null;
  }

  /**This should return a copy of me so that I can be used over and over in a paint Method*/
  public PictureBorder copy() {
	LinesBorder copy = new LinesBorder();
	copy.insets=this.insets;
	copy.thickness=this.thickness;
	copy.color=this.color;
	copy.shape=this.shape;
	return copy;
  }

  public boolean isLocalContentAvailable() {
	return true;
  }

  public Set<String> listRemoteContent() {
	// Returns null rather than an empty set.
	return null;
  }
}
