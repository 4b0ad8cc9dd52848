package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;

/**
 * Mirrors a set of images in one undoable step.
 */
public class FlipImageCommand extends Command {


	DrawingPane fTheCanvas;
	TemplateImage [] fImages;

	public FlipImageCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage [] images) {

		super(theWindow);
		fTheCanvas = theCanvas;
		fImages = images;
		fCommandName = Messages.getString("FlipCommand.IMAGE_FLIP"); //$NON-NLS-1$

	}


	/**
	 * After commit the image array is gone and the command cannot be undone.
	 */
	public void commit() {
		// Release the references held by this command
		fTheCanvas = null;
		fImages = null;
		super.commit();
	}

	// Flipping is its own inverse, so do, undo and redo all use it
	private void SwitchFlip() {
		for(int i=0;i<fImages.length;i++)
			fImages[i].flipImage();
		// One redraw after all the images are flipped.
		fTheCanvas.DoUpdate();
	}

	public void doIt() {
		SwitchFlip();
		super.doIt();
	}


	public void undoIt() {
		SwitchFlip();
		super.undoIt();
	}



	public void redoIt() {
		SwitchFlip();
		super.redoIt();
    }

}
