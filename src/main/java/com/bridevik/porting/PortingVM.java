package com.bridevik.porting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;

import javax.swing.JFileChooser;

/**
 * What differs between Java versions: gradient paints and file chooser details.
 */
public abstract class PortingVM
{
	/**
	 * A linear gradient through the colours at the fractions (0..1) of the way from start to end.
	 */
	public abstract Paint getGradientPaint(Point2D start, Point2D end, float[] fractions, Color[] colors);

	/**
	 * A radial gradient through the colours at the fractions of the radius.
	 */
	public abstract Paint getRadialGradientPaint(Point2D center, float radius, float[] fractions, Color[] colors);

	public abstract boolean isMainMetalFileChooserSupported();

	/**
	 * @return the file name typed or chosen in the chooser
	 */
	public String getChooserFilename(JFileChooser chooser)
	{
		return chooser.getSelectedFile() == null ? "" : chooser.getSelectedFile().getName();
	}

	/**
	 * Sets a rendering hint (the keys and values PortingUI.RenderingHints names).
	 */
	public void setRenderingHint(Graphics2D g, java.awt.RenderingHints.Key key, Object value)
	{
		g.setRenderingHint(key, value);
	}
}
