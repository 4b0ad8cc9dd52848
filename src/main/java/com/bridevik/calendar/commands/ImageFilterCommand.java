/*
 * Sets the colour filter type of one or more pictures as one command, passing the type as a boxed
 * Integer and reading and writing it through the get and set hooks.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;

/**
 * Sets the colour filter of pictures: 1 none, 2 black and white, 3 sepia.
 */
public class ImageFilterCommand extends TemplateImagesCommand
{
    public ImageFilterCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage[] images, int state)
    {
        super(theWindow, theCanvas, images, new Integer(state), Messages.getString("ImageFilterPanel.ColorFilter"));
    }

    public ImageFilterCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage image, int state)
    {
        this(theWindow, theCanvas, new TemplateImage[] {image}, state);
    }

    Object get(TemplateImage image)
    {
        return new Integer(image.getImageFilterType());
    }

    void set(TemplateImage image, Object value)
    {
        // A value that is not an Integer fails this cast with a ClassCastException.
        image.setImageFilterType(((Integer) value).intValue());
    }
}
