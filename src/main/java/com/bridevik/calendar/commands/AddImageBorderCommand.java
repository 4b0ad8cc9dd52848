/*
 * Sets one picture's border as an undoable command. The constructor hands the picture's template
 * image and a clone of the chosen border to TemplateImagesCommand, while get and set read and
 * write the border on an image.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.swing.dlborders.PictureBorder;

/**
 * Puts a picture border (frame, shape or mask) on a picture.
 */
public class AddImageBorderCommand extends TemplateImagesCommand
{
    public AddImageBorderCommand(BaseWindow theWindow, DrawingPane theCanvas, SyncImage image, PictureBorder border)
    {
        // Cloning keeps later changes to the passed border from altering the one this command
        // applies.
        super(theWindow, theCanvas, new TemplateImage[] {(TemplateImage) image.GetTemplateObject()}, border.clone(),
            Messages.getString("COMMAND_NAME_BORDER_ADD"));
    }

    Object get(TemplateImage image)
    {
        return image.getBorder();
    }

    void set(TemplateImage image, Object value)
    {
        image.setBorder((PictureBorder) value);
    }
}
