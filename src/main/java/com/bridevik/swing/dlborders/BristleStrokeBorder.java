/*
 * Paints a rectangle border with a BristleStroke built from the inherited stroke width and this
 * class's own thickness. It adds that thickness to the inherited parameter map under "thickness".
 * Shapes are not supported, so it reports no shape and ignores setShape.
 */
package com.bridevik.swing.dlborders;

import com.bric.awt.BristleStroke;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Map;

public class BristleStrokeBorder extends StrokeBorder {

	private float thickness = 0.75f;

	public BristleStrokeBorder() {
	}
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D)g;
		
		Color oldColor = g2.getColor();
		Stroke oldStroke = g2.getStroke();
		g2.setColor(strokeColor);

		g2.setStroke(new BristleStroke(strokeWidth, thickness));

		//draw rect
		g2.drawRect(x, y, width, height);

		//clean up
		g2.setColor(oldColor);
		g2.setStroke(oldStroke);
	}

	@Override
	public Map getParams() {
		Map params = super.getParams();
		params.put("thickness", thickness);
		return params;
	}


	@Override
	public void setParams(Map params) {
		super.setParams(params);
		Object thicknessO = params.get("thickness");
		if (thicknessO != null)
		{
			// The stored value must be a Float, and any other type fails this cast with a
			// ClassCastException.
			thickness = (Float)thicknessO;
		}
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
	public void setShape(ShapeBorder shape) {
	}


	@Override
	public PictureBorder copy() {
		BristleStrokeBorder copy = new BristleStrokeBorder();
		setParams(super.getParams());
		// Fields are copied directly, so the copy gets this border's colour, width and thickness.
		copy.strokeColor = this.strokeColor;
		copy.strokeWidth = this.strokeWidth;
		copy.thickness = this.thickness;
		return copy;
	}
}
