/*
 * Paints one image scaled into its bounds over a background fill, and reports a fixed size for
 * layout.
 */
package com.bridevik.photobook.ui.common;

import com.dordefen.shared.swing.safe.SafeJComponent;
import com.dordefen.shared.util.MyGeometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class ImageListCellView extends SafeJComponent
{
	private static final long serialVersionUID = 1L;
	
	private Dimension screenSize = new Dimension(72,72);
	private BufferedImage image = null;

	public ImageListCellView()
	{
	}
		
	public ImageListCellView(BufferedImage image)
	{
		this.image = image;
	}
	
	public ImageListCellView(BufferedImage image, Dimension screenSize)
	{
		this.image = image;
		this.screenSize = screenSize;
	}
	
	public void setImage(BufferedImage image)
	{
		this.image = image;
	}
	
	public void setScreenSize(Dimension size)
	{
		this.screenSize = size;
	}
	
	
	
	/**
	 * Minimum, maximum and preferred sizes all return screenSize, which is 72 by 72 unless
	 * changed. Layouts that honour these sizes keep the view at exactly that size.
	 */
	public Dimension getMinimumSize()
	{
		return screenSize;
	}
	
	
	public Dimension getMaximumSize()
	{
		return screenSize;
	}
	
	
	public Dimension getPreferredSize()
	{
		return screenSize;
				
	}

	/**
	 * Calling paintComponent directly skips the default painting of the border and children, so
	 * the border case is drawn by hand below.
	 */
	@Override
	public void paint(Graphics g) {	
		paintComponent(g);
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		Dimension d = getSize();
		g.setColor(getBackground());		
		g.fillRect(0, 0, d.width, d.height);
			
		if (image != null)
		{
			Dimension image_d = new Dimension(image.getWidth(),image.getHeight());
			// The image is drawn in the rectangle that MyGeometry.fit returns for the image size
			// inside the component bounds.
			Rectangle image_r = MyGeometry.fit(image_d,new Rectangle(d),false);
			
			g.drawImage(image,image_r.x,image_r.y,image_r.width,image_r.height,null);
		
			// When any border is set, a black outline is drawn around the image rectangle instead
			// of the border itself.
			if (getBorder() != null)
			{
				g.setColor(Color.BLACK);
				g.drawRect(image_r.x,image_r.y,image_r.width,image_r.height);
			}	
		}			
	}
}
