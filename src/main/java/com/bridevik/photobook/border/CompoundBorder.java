/*
 * Adapts a Swing compound border (an outer border drawn around an inner one) to the PictureBorder
 * contract by forwarding painting, insets and opacity to a wrapped instance. Its state moves as a
 * map: getParams exports both parts and a breakable flag, and setParams rebuilds the wrapped
 * border from the same keys, so the two must stay in step. It offers no shape and reports its
 * content as local.
 */
package com.bridevik.photobook.border;

import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.dlborders.ShapeBorder;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.border.Border;

public class CompoundBorder extends PictureBorder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The no-argument Swing constructor leaves both parts null, so getParams then stores null
	 * values.
	 */
	private javax.swing.border.CompoundBorder border = new javax.swing.border.CompoundBorder();
	/**
	 * Only stored and exchanged through the params map in this class.
	 */
	private boolean isBreakable = true;

	public CompoundBorder() {
	}
	
	public CompoundBorder(Border outsideBorder, Border insideBorder) {
		border = new javax.swing.border.CompoundBorder(outsideBorder,insideBorder);
	}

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
		
		// Both parts must be PictureBorder instances or null, or these casts throw
		// ClassCastException, although the two-border constructor accepts any Border.
		params.put("outsideBorder", ((PictureBorder)border.getOutsideBorder()));
		params.put("insideBorder", ((PictureBorder)border.getInsideBorder()));
		params.put("isBreakable", isBreakable);
		
		return params;
	}

	@Override
	public void setParams(Map params) {
		Border outsideBorder = (PictureBorder)params.get("outsideBorder");
		Border insideBorder = (PictureBorder)params.get("insideBorder");
		this.border = new javax.swing.border.CompoundBorder(outsideBorder,insideBorder);
		// The map must hold an isBreakable Boolean, since unboxing a missing entry throws
		// NullPointerException.
		this.isBreakable = ((Boolean)params.get("isBreakable")).booleanValue();
	}

	@Override
	public Border getBorder() {
		return this.border;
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
