/*
 * Fades an image in on a SupportsImageEffects item. The constructor registers itself with
 * setEffect and starts a 10 ms timer. Each tick raises transparency by step and asks the item to
 * repaint from the top, until transparency reaches 1 or kMaxTime passes. stop() then unregisters
 * the effect and queues one last repaint. next() and done() always return true, so the fade
 * depends only on its own timer.
 */
package com.bridevik.framework.uipanel.feedback;

import com.bridevik.framework.uipanel.SupportsImageEffects;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ImagEffect extends ItemEffect {
	
	SupportsImageEffects imageItem;
	
	float step = 0.125f;
	/**
	 * Starts at 0.1 and grows by 0.125 per tick. It reaches 1.1 after 8 ticks, about 80 ms, well
	 * before kMaxTime.
	 */
	float transparency = 0.1f;
	Timer updateTimer;
	
	/**
	 * Base Image
	 */
	BufferedImage image = null;
	
	/**
	 * New image being drawn
	 */
	BufferedImage newImage = null;
	
	/**
	 * time when effect started
	 */
	long startTime;
	
	/**
	 * Ends the fade after 350 ms even if transparency has not yet reached 1.
	 */
	public final static long kMaxTime = 350;

	
	/**
	 * Constructing is enough to register and start the effect; item goes to the ItemEffect base
	 * class.
	 */
	public ImagEffect(SupportsImageEffects imageItem, BufferedImage baseImage, SuppoertEffects item) {
		super(item);
		this.imageItem = imageItem;
		image = baseImage;
		imageItem.setEffect(this);
		start();
	}

	public void start() {
		ActionListener visualTask = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				transparency += step;
				imageItem.repaintFromTop();
				if ((transparency >= 1) || ((new Date()).getTime() - startTime > kMaxTime)) {
					stop();
				}
			}
		};
		updateTimer = new Timer(10, visualTask);
		updateTimer.setRepeats(true);
		startTime = (new Date()).getTime();
		updateTimer.start();
	}

	/**
	 * Clamped because the last step overshoots, e.g. to 1.1; reaching 1 here also stops the
	 * effect.
	 */
	public float getTransparency() {
		if (transparency >= 1) stop();
		return Math.min(transparency, 1);
	}
	
	public BufferedImage getBaseImage() {
		return image;
	}
	
	public BufferedImage getNewImage() {
			return newImage;
	}
	
	/**
	 * Stores the argument as newImage for getNewImage(); the base image from construction stays
	 * unchanged.
	 */
	public void setBaseImage(BufferedImage image) {
		newImage = image;
	}
	
	/**
	 * Unregisters first, then queues a repaint on the event thread so the item redraws without the
	 * effect.
	 */
	public void stop() {
		imageItem.setEffect(null);
		updateTimer.stop();
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					imageItem.repaintFromTop();
				}
			}
		);
	}
	
	public boolean next() {
		return true;
	}
	
	public boolean done() {
		return true;
	}
	
	public BufferedImage sharpen(BufferedImage image) {
		return BaseImageTransforms.SharpenImage(image, 15, true, false);
	}
	
	/**
	 * A null item is ignored; otherwise the new instance keeps itself alive through setEffect and
	 * its timer.
	 */
	public static void registerImageEffect(SupportsImageEffects imageItem, BufferedImage baseImage) {
		if (imageItem != null) {
			new ImagEffect(imageItem, baseImage, null);
		}
	}
	
	public static void registerImageEffect(SupportsImageEffects imageItem) {
		if (imageItem != null) {
			// Fades from the item's current screen image.
			ImagEffect.registerImageEffect(imageItem, imageItem.getScreenImage());
		}
	}
}
