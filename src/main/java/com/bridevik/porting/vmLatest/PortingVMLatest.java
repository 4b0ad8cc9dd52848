package com.bridevik.porting.vmLatest;

import com.bridevik.porting.PortingVM;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;

import javax.swing.JFileChooser;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * Java 6 and later.
 */
public class PortingVMLatest extends PortingVM
{
	/**
	 * Start and end at one point (an area not laid out yet) give the last colour.
	 */
	public Paint getGradientPaint(Point2D start, Point2D end, float[] fractions, Color[] colors)
	{
		if (start.equals(end))
			return colors[colors.length - 1];
		return new LinearGradientPaint(start, end, fractions, colors);
	}

	public Paint getRadialGradientPaint(Point2D center, float radius, float[] fractions, Color[] colors)
	{
		if (radius <= 0)
			return colors[colors.length - 1];
		return new RadialGradientPaint(center, radius, fractions, colors);
	}

	public boolean isMainMetalFileChooserSupported()
	{
		return true;
	}

	/**
	 * The text of the chooser's file name field, as typed.
	 */
	public String getChooserFilename(JFileChooser chooser)
	{
		if (chooser.getUI() instanceof BasicFileChooserUI && ((BasicFileChooserUI) chooser.getUI()).getFileName() != null)
			return ((BasicFileChooserUI) chooser.getUI()).getFileName();
		return super.getChooserFilename(chooser);
	}
}
