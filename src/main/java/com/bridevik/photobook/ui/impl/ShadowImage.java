/*
 * A frame that mirrors a master ShadowItem: it registers as the master's property listener and
 * repaints on each change. It paints the master's image clipped to an optional mask, and paints
 * itself while the master is missing or a placeholder. When printing, it prints only the master,
 * and only if shouldPrint is set.
 */
package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.ShadowItem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ShadowImage extends PictureImage implements PropertyChangeListener {
	
	ShadowItem master ;
	/**
	 * When false, printComponent prints nothing.
	 */
	boolean shouldPrint = false; 
	/**
	 * Optional clip in this component's coordinates; null paints unclipped.
	 */
	Rectangle clipNask = null; 
	
	
	private ShadowImage(boolean shouldPrint)
	{
		
		this.shouldPrint = shouldPrint;
	}

	public ShadowImage(ShadowItem pictureImage) {
	}

	public ShadowImage(
			PictureDataContainer dataContainer) {
		super(dataContainer);
	}

	/**@param pictureImage*/
	public ShadowImage(ShadowItem pictureImage, boolean shouldPrint, Rectangle mask) {
		this(shouldPrint);
		
		master = pictureImage;
		master.addPropertyChangeListener(this);
		clipNask = mask;
	}
	
	public ShadowImage(ShadowItem pictureImage, boolean shouldPrint) 
	{
		this(pictureImage, shouldPrint, null);
	}
	
	
	
	
	
	/** * @param master the master to set */
	public void setMaster(ShadowItem master) {
		// The previous master, if any, keeps this listener unless releaseMaster was called first.
		this.master = master;
		this.master.addPropertyChangeListener(this);
	}
	
	public void releaseMaster() {
		// The master field stays set, so painting still delegates to it after release.
		if ( null != master) { 
			this.master.removePropertyChangeListener(this);
			
		}
	}
	
	public void setAsSeeThrough() {

		// The same lowered bevel is nested twice, doubling its width.
		Border beleved = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.GRAY);
		Border border = BorderFactory.createCompoundBorder(beleved, beleved);
		this.setBorder(border );
		
	}
	
	
	
	public void setShouldPrint(boolean shouldPrint) {
		this.shouldPrint = shouldPrint;
	}
	
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Every master change is passed on and triggers a repaint of this mirror.
		notifyChange();
		repaint();
	}
	

	
	private boolean isPrinting() 
	{
		return shouldPrint;
	}
	
	
	@Override
	public void paintComponent(Graphics g) {
		// clipRect only narrows the existing clip, so the original is saved and restored to keep
		// the mask from affecting later painting on this Graphics.
		Shape clip = g.getClip();
		if ( null != clipNask) {
			g.clipRect(clipNask.x, clipNask.y, clipNask.width, clipNask.height);			
		}
		
		if ( null == master || master.isDefaultPlaceHolder()) {
			super.paintComponent(g);	
		} else {
			master.paintComponent(g);
		}
		g.setClip(clip);
	}
	
	
	public void printComponent(Graphics g) {
		if (isPrinting()) {
			if ( null != master ) {
				master.printComponent(g);
			}

			return;
		}
	}
}
