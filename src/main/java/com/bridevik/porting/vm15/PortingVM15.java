/*
 * Gives the porting layer Java 1.5 paints, where every gradient is a plain linear GradientPaint,
 * and reports the main Metal file chooser as unsupported.
 */
package com.bridevik.porting.vm15;

import com.bridevik.porting.PortingVM;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

/**
 * Java 1.5, which has two-colour gradients only: the first and the last colour are used.
 */
public class PortingVM15 extends PortingVM
{
	public Paint getGradientPaint(Point2D start, Point2D end, float[] fractions, Color[] colors)
	{
		// The fractions are ignored, and colors must not be empty.
		return new GradientPaint(start, colors[0], end, colors[colors.length - 1]);
	}

	public Paint getRadialGradientPaint(Point2D center, float radius, float[] fractions, Color[] colors)
	{
		// The end point is offset diagonally, so center (10,10) and radius 5 end at (15,15).
		return new GradientPaint(center, colors[0], new Point2D.Double(center.getX() + radius, center.getY() + radius), colors[colors.length - 1]);
	}

	public boolean isMainMetalFileChooserSupported()
	{
		return false;
	}
}
