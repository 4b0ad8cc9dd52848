/*
 * Draws a picture backed by either a file or an already loaded image, with an optional mask
 * applied. Each public draw call funnels into the static drawImage, passing whether the output is
 * for printing. That method then chooses ImageView's file-based or image-based routine. Whether
 * the file is vector graphics is decided once at construction, and that choice drives the DPI
 * reported to callers.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.image.AsynchImageLoader;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.imagemasks.ImageMask;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

public class RegularImageDrawer extends ImageDrawer
{
	/**
	 * Resolution reported for vector files instead of one computed from a pixel width.
	 */
	private final int kSvgResolution = 300;

	File imageFile = null;
	private boolean isSVG;
	ImageMask mask = null;
	
	public RegularImageDrawer()
	{
		this(null);
	}	
	
	public Object clone()throws CloneNotSupportedException
	{
		// super.clone leaves the mask reference shared; calling mask.clone means the copy does not
		// hold the same mask object.
		RegularImageDrawer c = (RegularImageDrawer)super.clone();
		if (mask!=null)
			c.mask = (ImageMask)mask.clone();
		return c;
	}
	
	public RegularImageDrawer(File imageFile)
	{
		this.imageFile = imageFile;
		isSVG = (imageFile != null) && AsynchImageLoader.isVectorGraphicsImage(imageFile);		
	}
	
	public void setImageMask(ImageMask mask)
	{
		this.mask = mask;
	}

	public ImageMask getImageMask()
	{
		return mask;
	}	
	
	protected static void drawImage(Graphics g, BufferedImage image, boolean isPrinting, File imageFile, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet)
	{
		drawImage(g, image, isPrinting, imageFile, location, transparency, rotation, ops, effcet, null);
	}
	
	protected static void drawImage(Graphics g, BufferedImage image, boolean isPrinting, File imageFile, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effect, ImageMask mask)
	{
		// A null image means drawing straight from the file; the effect is passed on only in the
		// loaded-image branch.
		if(image==null)
		{
			ImageView.DrawImage(g, isPrinting, imageFile, location, transparency, rotation, ops, mask);
		}
		else
		{
			ImageView.DrawImage(g, isPrinting, image, location, transparency, rotation, ops, effect, mask);
		}			
	}
	
	public void pdfDrawImage(Graphics g, File imageFile, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops) throws Exception
	{
		// Always draws from the file given here, not the stored one, with printing on and no
		// effect.
		drawImage(g, null, true, imageFile, location, transparency, rotation, ops, null, mask);
	}			
	
	public void pdfDrawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet) throws Exception
	{
		// Pairs the supplied image with the stored file rather than with a parameter.
		drawImage(g, image, true, imageFile, location, transparency, rotation, ops, effcet, mask);
	}
	
	public void drawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet) throws Exception
	{
		drawImage(g, image, false, imageFile, location, transparency, rotation, ops, effcet, mask);
	}
	
	protected Rectangle getNormalImageSize(Rectangle imageSize, Dimension imageDrawingSize, boolean isSpreadBackground)
	{
		// Returns the same instance, unchanged.
		return imageSize;
	}

	protected int getDPI(Dimension imageSize, Dimension imageLocationSize)
	{
		int result = isSVG ? kSvgResolution: 0;
		if (!isSVG && imageSize!=null && imageLocationSize!=null && imageLocationSize.width>0)
		{//calc dpi
			// Location width is in points (1/72 inch), so this gives pixels per inch. A 600-pixel
			// image in a 144-point box (2 inches) yields 300, with fractions truncated. A raster
			// file with a missing size or a zero-width box reports 0.
			float lengthDpi = imageSize.width/(imageLocationSize.width / 72f);
			result = (int)lengthDpi;
		}
		return result;
	}
	
	protected Dimension getMaximalNeededSize(Dimension holderSize)
	{
		return holderSize;
	}
	
	public boolean isSVG(){
		return isSVG;
	}
}
