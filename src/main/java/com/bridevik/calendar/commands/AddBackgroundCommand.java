/*
 * Undoable command that puts a solid-color background on the current page as a graphic object. The
 * constructor clears the page's selection at once. doIt pauses command registration on the window
 * and runs a nested AddGraphicsCommand. It then applies the background color and resizes the
 * selected object before resuming registration. Undo removes the added object and repaints; commit
 * drops the command's references.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.cards.SolidBackground;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.awt.Point;

public class AddBackgroundCommand extends Command{
	
	DrawingPane fTheCanvas;
	TemplateObjectVector fTheTemplateList;
	TemplateObject fTheTemplateObject = null;
	Point fLocation;
	SolidBackground fBackground;
	
	public AddBackgroundCommand(BaseWindow theWindow,
			final DrawingPane theCanvas,
			TemplateObjectVector theTemplateList, SolidBackground background,
			Point location) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fTheTemplateList = theTemplateList;
		fLocation = location;
		fTheCanvas.GetCurrentPage().deselectAll();
		fBackground = background;
		fCommandName = Messages.getString("COMMAND_NAME_BACKGROUND_ADD"); //$NON-NLS-1$
	}
	
	/**
	 * Clears the canvas, list and object references, so undoIt cannot run after commit.
	 */
	public void commit() {
		fTheCanvas = null;
		fTheTemplateList = null;
		fTheTemplateObject = null;
		fLocation = null;
		super.commit();
	}

	/**
	 * Registration is paused so the nested add and the color change are not recorded as commands
	 * of their own.
	 */
	public void doIt() {
		((WindowFrame)fTheWindow).stopRregisteringCommands(true);
					
		AddGraphicsCommand command = new AddGraphicsCommand(fTheWindow,
				fTheCanvas,
				fTheTemplateList, fLocation);
		command.doIt();
		// Kept so undoIt can remove exactly this object from the template list.
		fTheTemplateObject = command.getNetTemplateObject();
		((WindowFrame)fTheWindow).fillColorPropertyChanged(fBackground.getColor());
		
		fTheCanvas.GetCurrentPage().GetSelectedDrawabaleObject().GetLocation();
		// Acts on the page's selected object, so it must follow the add.
		fTheCanvas.GetCurrentPage().GetSelectedDrawabaleObject().ResizeItemActionPerformed(null);

		((WindowFrame)fTheWindow).stopRregisteringCommands(false);
		super.doIt();
	}
	
	public void undoIt() {
		fTheTemplateList.removeElement(fTheTemplateObject);
		fTheCanvas.DoUpdate();
		super.undoIt();
	}

	public void redoIt() {
		// Redo runs a fresh nested add, which creates a new template object and replaces the
		// stored one.
		doIt();
		super.redoIt();
	}
	
}
