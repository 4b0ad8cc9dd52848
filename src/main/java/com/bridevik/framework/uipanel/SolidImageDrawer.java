/*
 * Stands in for an image by filling its drawing box with one colour sampled from the centre pixel
 * of the source file. Every draw path, screen or print, ends in the same fill. The image,
 * transparency, rotation and colour ops are all ignored.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

public class SolidImageDrawer extends ImageDrawer
{
	Color color = Color.WHITE;
	
	public SolidImageDrawer(File file)
	{
		try
		{
			// Any failure while reading or sampling, including a null image, is caught and logged,
			// and the colour stays white.
			BufferedImage bi = Imaging.getBufferedImage(file);
			// The sample is taken at the centre, so a 101x51 image is read at (50,25).
			int rgb = bi.getRGB(bi.getWidth()/2, bi.getHeight()/2);
			color = new Color(rgb);
		}
		catch(Exception e)
		{
			Debug.debug(e);
		}
	}
	
	public void pdfDrawImage(Graphics g, File imageFile, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops) throws Exception
	{
		drawImage(g, null, location, transparency, rotation, ops, null);
	}
	
	public void pdfDrawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet) throws Exception
	{
		drawImage(g, image, location, transparency, rotation, ops, null);
	}	
	
	public void drawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet) throws Exception
	{
		Color svColor = g.getColor();
		g.setColor(this.color);
		g.fillRect(location.x, location.y, location.width, location.height);
		// Restoring the graphics colour keeps later drawing unaffected.
		g.setColor(svColor);
	}
	
	protected int getDPI(Dimension imageSize, Dimension imageLocationSize)
	{
		// Fixed value, independent of either size.
		return 300;
	}
	
	protected Rectangle getNormalImageSize(Rectangle imageSize, Dimension imageDrawingSize, boolean isSpreadBackground)
	{
		// Returns a copy, so callers can change it without touching the argument.
		return new Rectangle(imageSize);
	}

	protected Dimension getMaximalNeededSize(Dimension holderSize)
	{
		return holderSize;
	}
}
