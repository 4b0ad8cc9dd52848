/*
 * Changes the colour operations of one or more images. For each image it keeps the operations the
 * image had at the start, plus a working set that feedback edits. feedback applies filter and fade
 * changes, doIt and redoIt push the working set to the images, and undoIt puts the starting set
 * back. Each step repaints the parent components given alongside the images.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Component;

/**
 * This command is used for changing color operations on an image.
 */
public class ImageOpsCommand extends BaseCommand
	{
	Component[] fParent;
	BaseImage[] fImage;

	ImageColorOpsVector[] fOriginalColorOps = null;
	ImageColorOpsVector[] fNewlColorOps = null;
	
	/**
	 * This constructor leaves the image and parent arrays null, so reset must be called before
	 * feedback or doIt.
	 */
	public ImageOpsCommand(CommandHandler commandHandler, String commandName)
		{
		super(commandHandler);
		fCommandName = commandName;
		}

	public ImageOpsCommand(CommandHandler commandHandler, BaseImage[] image, Component[] parent)
		{
		// init later replaces this name with "Image Change".
		this(commandHandler, "Filter");
		fParent = parent;
		fImage = image;
		init();
		}

	public ImageOpsCommand(CommandHandler commandHandler, BaseImage image, Component parent)
		{
		this(commandHandler, "Filter");
		fParent = new Component[1];
		fParent[0] = parent;
		fImage = new BaseImage[1];
		fImage[0] = image;
		init();
		}

	public void reset(BaseImage[] image, Component[] parent)
		{
		fParent = parent;
		fImage = image;
		init();
		}

	/**
	 * Each working entry starts as a clone of the image's current operations, and an image with no
	 * operations gets null in both arrays. The parent array needs at least one element, and only a
	 * BaseDrawingPanel in its first slot sets the undo notifier.
	 */
	private void init() 
		{
		fOriginalColorOps = new ImageColorOpsVector[fImage.length];
		fNewlColorOps = new ImageColorOpsVector[fImage.length];

		for (int i = 0; i < fImage.length; i++) 
			{
			fOriginalColorOps[i] = fImage[i].getColorOps();
			fNewlColorOps[i] = fOriginalColorOps[i] == null ? null : (ImageColorOpsVector)fOriginalColorOps[i].clone();
			}
		if(fParent[0] instanceof BaseDrawingPanel)
			setUndoNotifier(((BaseDrawingPanel)fParent[0]).getDrawingPanel());
		fCommandName = "Image Change";
		}

	public void commit() 
		{
		super.commit();
		fParent = null;
		fImage = null;
		fOriginalColorOps = null;
		fNewlColorOps = null;
		}		

	/**
	 * A negative filter or fading means no change to that property. A fade op is added for any
	 * positive fading, but a zero fading is added only when a fade op already exists, so zero
	 * never adds a fade to an image that had none.
	 */
	public void feedback(int filter, int fading) 
		{
		for (int i = 0; i < fNewlColorOps.length; i++) 
			{
			if (filter >= 0) 
				{
				fNewlColorOps[i] = ImageColorOpsVector.SetImageFilter(filter, fNewlColorOps[i]);
				fImage[i].setColorOps(fNewlColorOps[i]);
				}
			if (fading >= 0 &&(fading != 0 || (fNewlColorOps[i] != null && fNewlColorOps[i].getImageOp(FadeOp.XMLType) != null))) 			
				fNewlColorOps[i] = ImageColorOpsVector.AddColorOp(new FadeOp(fading), false, fNewlColorOps[i]);
			}
		repaint();
		}

	private void repaint() 
		{
		for(int i=0; fParent != null && i < fParent.length;i++)
			if(fParent[i] != null) fParent[i].repaint();
		}

	// Command Pattern Calls
	// ----------------------------------------------------------------
	public void doIt() 
		{
		for (int i = 0; i < fNewlColorOps.length; i++) 
			{
			fImage[i].setColorOps(fNewlColorOps[i]);
			// fParent is indexed with the image index, so the two arrays must be parallel and
			// fParent at least as long. Parents that are UndoNotifiers are told of the change.
			if(fParent != null && fParent[i] != null && fParent[i] instanceof UndoNotifier)
				((UndoNotifier)fParent[i]).fireStateChanged();
			}
		super.doIt();
		repaint();
		}

	public void undoIt() 
		{
		for (int i = 0; i < fNewlColorOps.length; i++) 
			fImage[i].setColorOps(fOriginalColorOps[i]);
		super.undoIt();		
		repaint();
		}

	public void redoIt() 
		{
		for (int i = 0; i < fNewlColorOps.length; i++) 
			fImage[i].setColorOps(fNewlColorOps[i]);
		super.redoIt();		
		repaint();
		}
	}
