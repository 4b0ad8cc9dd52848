/*
 * Turns red eye removal on or off for one or more pictures as one command; get reads
 * isRedEyeRemoved and set passes the unboxed flag to setRedEyeRemoved.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;

/**
 * Removes red eyes from pictures, or puts the original back.
 */
public class RedEyeReductionCommand extends TemplateImagesCommand
{
    public RedEyeReductionCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage[] images, boolean state)
    {
        super(theWindow, theCanvas, images, Boolean.valueOf(state), Messages.getString("COMMAND_NAME_IMAGE_RED_EYE_REDUCTION"));
    }

    /**
     * One picture becomes a one-element array, so single and multiple selections share the array
     * constructor.
     */
    public RedEyeReductionCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage image, boolean state)
    {
        this(theWindow, theCanvas, new TemplateImage[] {image}, state);
    }

    Object get(TemplateImage image)
    {
        return Boolean.valueOf(image.isRedEyeRemoved());
    }

    void set(TemplateImage image, Object value)
    {
        image.setRedEyeRemoved(((Boolean) value).booleanValue());
    }
}
