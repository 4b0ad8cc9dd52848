/*
 * Replaces the picture file of one photo frame and records it as ImageStateCommand snapshots, so
 * undo restores the earlier file, colour operations and placement.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;

import java.io.File;

/**
 * Puts another picture into a photo frame; the frame stays and the picture fills it.
 */
public class LoadImageCommand extends ImageStateCommand
{
    File fFile;

    public LoadImageCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObject image, File file)
    {
        // The cast fails with a ClassCastException if the object is not a TemplateImage.
        super(theWindow, theCanvas, new TemplateImage[] {(TemplateImage) image}, Messages.getString("COMMAND_NAME_PICTURE_REPLACE"));
        fFile = file;
    }

    void change()
    {
        fImages[0].SetImagePath(fFile);
        fImages[0].autoEnhance();
        fTheCanvas.GetTemplate().ImagesChanged();
    }
}
