package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.SyncImage;

import java.awt.Rectangle;

/**
 * Resizes a photo frame; the picture is adjusted with it.
 */
public class ImageResizeCommand extends ResizeCommand
{
    public ImageResizeCommand(BaseWindow theWindow, DrawingPane theCanvas, SyncImage theDrawabale, TemplateObject theTempObject,
        TemplateObjectVector tov, int resizeType)
    {
        super(theWindow, theCanvas, theDrawabale, theTempObject, tov, resizeType);
    }

    /** The frame takes the rectangle and the whole picture fills it. */
    public void ResizeToFit(Rectangle newBounds)
    {
        fTheDrawabale.Resize(newBounds);
        fTheDrawabale.setImageLocation(new Rectangle(newBounds.getSize()));
    }
}
