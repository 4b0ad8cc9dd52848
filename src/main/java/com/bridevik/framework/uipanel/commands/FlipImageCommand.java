/*
 * Creates a command that toggles the flip of one image or several images as soon as it is
 * constructed. Each constructor gives the images and parent components to the base class, calls
 * init(true), then flip(). flip() rewrites each entry of the base class's fNewlColorOps and
 * applies it to the matching image.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.utils.imaging.ImageOps.FlipImageOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Component;

public class FlipImageCommand extends BaseImageOpsCommand {
	
	
	public FlipImageCommand(CommandHandler commandHandler, 
					SupportsColorOps[] image, Component[] parent) {
		super(commandHandler, parent, image, Messages.getString("FlipCommand.IMAGE_FLIP"));
		init(true);
		flip();
	}

	public FlipImageCommand(CommandHandler commandHandler, 
			BaseImage image, Component parent) {
		super(commandHandler, Messages.getString("FlipCommand.IMAGE_FLIP"));
		fParent = new Component[1];
		fParent[0] = parent;
		fImage = new BaseImage[1];
		fImage[0] = image;
		// Clears the image's current color operations before init(true) runs.
		fImage[0].setColorOps(null);
		init(true);
		flip();
	}
	
	private void flip() {
		// The loop is bounded by fNewlColorOps, so fImage must hold at least that many entries.
		for (int i=0; i < fNewlColorOps.length; i++) {
			// toggle the flip state; the flip axis depends on the image's rotation
			int flipType = FlipImageOp.kNotFliped;
			// Only BaseImage instances get a real flip type; any other image receives kNotFliped.
			if (fImage[i] instanceof BaseImage) {
				// Toggle rule: no ops or not yet flipped picks a flip type, while an already
				// flipped image falls back to kNotFliped.
				if ((fNewlColorOps[i] == null) || ((fNewlColorOps[i] != null) && 
						!ImageColorOpsVector.getImageFlipState(fNewlColorOps[i]))) {
					int rotation = ((BaseImage)fImage[i]).getUserFileRotation();
					// Rotation 0 or 180 picks a horizontal flip; 90 or 270 picks a vertical one.
					flipType = ((rotation == 0) || (rotation == 180)) ? 
										FlipImageOp.kHorizontaFlip : 
										FlipImageOp.kHVerticalFlip;	
				}
			}
			fNewlColorOps[i] = ImageColorOpsVector.setImageFlip(flipType, fNewlColorOps[i]);
			fImage[i].setColorOps(fNewlColorOps[i]);
		}
	}
	
}
