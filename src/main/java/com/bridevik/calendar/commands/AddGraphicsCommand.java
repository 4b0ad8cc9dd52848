/*
 * AddCommand whose created object is a plain TemplateObject using the frame width from
 * CardUISettings. getNetTemplateObject exposes it so a wrapping command such as
 * AddBackgroundCommand can find the object it added and remove it on undo.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.CardUISettings;

import java.awt.Point;

public class AddGraphicsCommand extends AddCommand{
	
	public AddGraphicsCommand(BaseWindow theWindow,
			DrawingPane theCanvas,
			TemplateObjectVector theTemplateList, Point location) {
		super(theWindow, theCanvas, theTemplateList,location);
		fCommandName = Messages.getString("AddGraphicsCommand.ADD_GARPHIC"); //$NON-NLS-1$
	}
	
	public void CreateTemplateObject()
	{
		fTheTemplateObject = new TemplateObject(CardUISettings.getInstance().getObjectFrameWidth());
	}
	
    /**
     * Null until CreateTemplateObject has run.
     */
    public TemplateObject getNetTemplateObject(){
        return fTheTemplateObject;
    }
	
}
