/*
 * Runs a group of ItemEffect animations from one Swing timer that ticks every 20 ms, with at most
 * one group tracked in the static currentEffect. perform() starts every item and the timer. Each
 * tick either stops the effect, when done() reports it finished, or advances every item and
 * repaints the panel. stop() halts the timer and the items, clears currentEffect and calls the
 * notifier.
 */
package com.bridevik.framework.uipanel.feedback;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Timer;

public class Effect {
	
	/**
	 * Timer period in milliseconds; with the default 2000 ms cap that is about 100 ticks.
	 */
	private static final int updetDelay = 20;

	
	/**
	 * set the maximum duration of the effect (2 seconds)
	 */
	private long maxRun = 2000;
	
	/**
	 * Effect items
	 */
	ItemEffect[] items;

	/**
	 * Effects timer
	 */
	Timer updateTimer = null;
	
	/**
	 * The panel to repaint
	 */
	final Component panel;
	
	/**
	 * Notify when effect is finihed
	 */
	effcetNotifier notify;
	
	/**
	 * Eff start time
	 */
	long startTime;
	
	/**
	 * The current running effect
	 */
	static Effect currentEffect;
	
	
	public Effect(ItemEffect[] items, Component panel, effcetNotifier notify) {
		this.items = items;
		this.panel = panel;
		this.notify = notify;
	}
	
	/**
	 * Stops whichever effect is current before creating the new one, so only one runs at a time.
	 */
	public static Effect factoryMethod(ItemEffect[] items, Component panel, effcetNotifier notify) {
		if (currentEffect != null) {
			currentEffect.stop();
		}
		currentEffect = new Effect(items, panel, notify);
		return currentEffect;
	}
	
	public void setMaxDuration(long max) {
		maxRun = max;
	}
	
	/**
	 * True once maxRun ms have passed since perform(), whatever the items report; before that,
	 * only when every item is done. An empty items array counts as done.
	 */
	private boolean done() {
		boolean result = true;
		if ((new Date()).getTime() - startTime < maxRun) {
			for (int i=0; i<items.length; i++) {
				result = result && items[i].done();
			}
		}
		return result;
	}
	
	/**
	 * Does nothing while currentEffect is null; because it clears that field, a second call does
	 * not notify again.
	 */
	public void stop() {
		if (currentEffect != null) {
			if (updateTimer != null) {
				updateTimer.stop();
			}
			for (int i=0; i<items.length; i++) {
				items[i].stop();
			}
			currentEffect = null;
			if (notify != null) {
				notify.visualeFeedbackCompleted();
			}
		}
	}
	
	/**
	 * startTime is set just before the timer starts, so done() measures from this call.
	 */
	public void perform() {
		// start all to update mode
		for (int i=0; i<items.length; i++) {
			items[i].start();
		}
		
		// create timer
		ActionListener visualTask = new ActionListener() {
	       	public void actionPerformed(ActionEvent evt) {
	       		// Checked before advancing, so a finished effect gets no extra next() or repaint.
	       		if (done()) {
	       			stop();
	       		} else {
	    			for (int i=0; i < items.length; i++) {
	       				items[i].next();
	    			}
					panel.repaint();
	       		}
	       	}
		};
		updateTimer = new Timer(updetDelay, visualTask);
		updateTimer.setRepeats(true);
		startTime = (new Date()).getTime();
        updateTimer.start();
	}
}
