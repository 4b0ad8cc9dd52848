/*
 * A desktop that draws a spiral-binding strip over the drawing canvas. ResetImage builds or reuses
 * the strip image according to the template's spiral type, then positions it. It goes along the
 * top edge for one page per sheet and across the vertical middle otherwise. ResetImage runs on
 * every layout and size update, and paint draws the strip after the normal desktop painting so it
 * sits on top.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

public class CalendarDesktop extends Desktop 
{
		/**
		 * Cached strip image; null until ResetImage builds one and cleared by CleanUp.
		 */
		BufferedImage	fSpiral = null;
		/**
		 * Starts at -1, so the first ResetImage always sees a type change and builds the strip.
		 */
		int 			spiralType = -1;
		/**
		 * Canvas-space rectangle the strip is stretched into; set only while fSpiral is non-null.
		 */
		Rectangle 		fSpiralLocation;
	
	
		public CalendarDesktop(BaseWindow theWindow, DrawingPane theCanvas)
		{
			super(theWindow, theCanvas);
		}
		
		@Override
		public void CleanUp()
		{	
			new SwingValidator().validate(this);
			
			super.CleanUp();		
			fSpiral = null;
			fSpiralLocation = null;
		}

		@Override
		public void doLayout() 
		{
			// Runs before super.doLayout, so the strip is placed from the canvas bounds as they
			// stand before this layout pass.
			ResetImage();
			super.doLayout();
		}
		
		
		/**
		 * Defaults to spiral type 1, the tiled resource strip.
		 */
		public static BufferedImage getSpiral(boolean singlePage){		
			  return getSpiral(singlePage, 1);
		}
		
		public static BufferedImage getSpiral(boolean singlePage, int spiralType){
			BufferedImage result = null;
			try {
	    	  // Type 1 tiles a resource image; any other type gives a plain light-grey 1000 by 9
	    	  // bar, inset 8 pixels at each end.
	    	  if (spiralType == 1) {
	    		// The top strip is used for single-page sheets and the middle strip for sheets
	    		// with more than one page.
	    		String fileName = singlePage ? "spiral_top.png" : "spiral_middle.png";
				BufferedImage baseSpiral = Imaging.getBufferedImage(new File(BridevikUtils.getResourceDir(), fileName));
				// The result is 59 tile widths wide; a 20-pixel tile gives a 1180-pixel strip.
				int times = 59;
				result = new BufferedImage(baseSpiral.getWidth()*times, baseSpiral.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics g = result.getGraphics();
				if (!singlePage) {
					g.setColor(Color.BLACK);
					// Multi-page strips get an 8-pixel black line centred vertically, inset 2
					// pixels from each end.
					g.fillRect(2, result.getHeight() / 2 - 4, result.getWidth() - 4, 8); // draw continuous line in the middle
				}
				for (int x = 0; x < result.getWidth(); x += baseSpiral.getWidth()) {
					x += baseSpiral.getWidth();
					g.drawImage(baseSpiral, x, 0, null);
				}
				g.dispose();
	    	  } else {
	    		result = new BufferedImage(1000, 9, BufferedImage.TYPE_INT_ARGB);
	    		Graphics g = result.getGraphics();
	    		g.setColor(Color.lightGray);
	    		g.fillRect(8, 0, result.getWidth() - 16, result.getHeight());
	    	  }
	    	} catch (Exception e) {
	    		// If loading the resource fails, result is still null and paint draws nothing.
	    		Debug.debug(e);
	    	}
	    	return result;
		}
				
		public void ResetImage()
		{
			
			//changing the template, while working with the same calendar    
	        if( spiralType != fTheCanvas.GetTemplate().drawSpiralType()  || fSpiral == null && fTheCanvas.GetTemplate().drawSpiralType() != 0) { 
	        	spiralType = fTheCanvas.GetTemplate().drawSpiralType();
	        	fSpiral = getSpiral(fTheCanvas.GetTemplate().GetPagesPerSheet() == 1, fTheCanvas.GetTemplate().drawSpiralType());
	        }
        
	        int nukOfPages = fTheCanvas.GetTemplate().GetPagesPerSheet();
			
			 
			Rectangle viewRect = fTheCanvas.getBounds();
			if (fSpiral != null) {
				// Scaled to the canvas and then halved, with the cast applied before the division:
				// a 40-pixel-high image at scale 1.0 gives 20.
				int spiralHeight = (int)(fSpiral.getHeight() * fTheCanvas.GetScale()) / 2;
				// The strip is centred on the canvas top or mid-height line: with y=10, height
				// 600, more than one page and spiralHeight 20, y = 10 + 300 - 10 = 300, and it
				// spans the canvas width.
				fSpiralLocation = new Rectangle(viewRect.x,viewRect.y + (nukOfPages == 1 ? 0 : viewRect.height >> 1) - (spiralHeight >> 1), viewRect.width, spiralHeight);   
			}

			repaint();
		}

		
		@Override
		public void UpdateSize()
		{
			super.UpdateSize();
			// The superclass size update runs first, and the strip is then repositioned from the
			// canvas bounds.
			ResetImage();
		}
		
		@Override
		public void paint(Graphics g)
		{
			super.paint(g);

			if (fSpiral != null)
			{
				
				// Stretches the whole strip image into fSpiralLocation, fitting its length to the
				// canvas width.
				g.drawImage(fSpiral, 
						fSpiralLocation.x, fSpiralLocation.y, 
						fSpiralLocation.x + fSpiralLocation.width, fSpiralLocation.y + fSpiralLocation.height, 
						0, 0, 
						fSpiral.getWidth(fTheCanvas), fSpiral.getHeight(fTheCanvas),  
						fTheCanvas);
			
			}	

		}

}
