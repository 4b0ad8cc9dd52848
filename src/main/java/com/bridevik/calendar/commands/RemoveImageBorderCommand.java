/*
 * Removes the borders of the given pictures by passing null as the new value, which set hands to
 * setBorder; get returns each picture's current PictureBorder.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.swing.dlborders.PictureBorder;

import java.util.Vector;

/**
 * Takes the picture borders off pictures.
 */
public class RemoveImageBorderCommand extends TemplateImagesCommand
{
    public RemoveImageBorderCommand(BaseWindow theWindow, DrawingPane theCanvas, Vector<TemplateImage> images)
    {
        // An empty vector gives an empty array.
        super(theWindow, theCanvas, images.toArray(new TemplateImage[images.size()]), null, Messages.getString("COMMAND_NAME_BORDER_REMOVE"));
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
