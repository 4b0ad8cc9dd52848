/*
 * Switches automatic enhancement of one or more pictures on or off as one named command; get reads
 * isEnhanced and set calls enhance with the unboxed flag.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;

/**
 * Enhances pictures (or removes the enhancement) automatically.
 */
public class EnhanceImageCommand extends TemplateImagesCommand
{
    public EnhanceImageCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage[] images, boolean state)
    {
        super(theWindow, theCanvas, images, Boolean.valueOf(state), Messages.getString("COMMAND_NAME_IMAGE_ENHANCE"));
    }

    /**
     * A single picture is wrapped in a one-element array, so one picture and a selection go
     * through the same constructor.
     */
    public EnhanceImageCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage image, boolean state)
    {
        this(theWindow, theCanvas, new TemplateImage[] {image}, state);
    }

    Object get(TemplateImage image)
    {
        return Boolean.valueOf(image.isEnhanced());
    }

    void set(TemplateImage image, Object value)
    {
        image.enhance(((Boolean) value).booleanValue());
    }
}
