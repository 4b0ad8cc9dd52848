package com.bridevik.swing.glassPanes;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * The Class GlassPaneManager - a class to manage mutipule drop down glass panes
 * in one frame.
 */
public abstract class GlassPaneManager {

	/**
	 * Show glass pane.
	 * 
	 * @param frame
	 *            the frame to show on
	 * @param newPane
	 *            the new pane to be shown
	 */
	public static final void showGlassPane(JFrame frame, Component newPane) {
		// A visible PictureGlassPane blocks every replacement, even another PictureGlassPane. A
		// hidden one, or any other visible pane, is replaced.
		if (glassPaneVisibale(frame) && highPriorityGlassPane(frame)) {
			return; // high priority pane is already visible and being displayed
		}
		// The previous glass pane is discarded here. Hiding the new pane later does not bring the
		// old one back.
		frame.setGlassPane(newPane);
		frame.getGlassPane().setVisible(true);
	}

	/**
	 * Hide glass pane if it is okay to do so; a high priority glass pane is
	 * only hidden by a high priority pane.
	 * 
	 * @param frame
	 *            the frame
	 * @param paneBeingHidden
	 *            the pane being hidden
	 */
	public static final void hideGlassPane(JFrame frame, Component paneBeingHidden) {
		// A PictureGlassPane can be hidden only by a PictureGlassPane caller. This hides whatever
		// pane is currently installed, not necessarily paneBeingHidden.
		if (!highPriorityGlassPane(frame) || highPriorityPane(paneBeingHidden)) {
			hideGlassPane(frame);
		}
	}

	/**
	 * Hide glass pane.
	 * 
	 * @param frame
	 *            the frame
	 */
	public static final void hideGlassPane(JFrame frame) {
		frame.getGlassPane().setVisible(false);
	}

	/**
	 * Determine whether glass pane is visibale or hide.
	 * 
	 * @param frame
	 *            the frame
	 * 
	 * @return true if glass pane is visibale
	 */
	public static final boolean glassPaneVisibale(JFrame frame) {
		return frame.getGlassPane().isVisible();
	}

	/**
	 * determines the priority of the pane by the type
	 * in this implementation the priority is defined by PictureGlassPane type;
	 * 
	 * @param pane
	 *            the pane
	 * 
	 * @return true, if this pane has a high priority;
	 */
	public static final boolean highPriorityPane(Component pane) {
		return pane instanceof PictureGlassPane;
	}

	/**
	 * checks weather pane that is being displayed has high priority
	 * 
	 * @param frame
	 *            the frame
	 * 
	 * @return true if this pane has a high priority
	 */
	public static final boolean highPriorityGlassPane(JFrame frame) {
		// Tests the installed pane whether or not it is visible.
		return frame.getGlassPane() instanceof PictureGlassPane;
	}

}
