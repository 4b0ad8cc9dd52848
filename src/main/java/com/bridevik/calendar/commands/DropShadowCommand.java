/*
 * Turns the drop shadow of one or more pictures on or off as one named command, reading the flag
 * through get and writing it through set, the two hooks this class gives TemplateImagesCommand.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;

/**
 * Gives pictures a drop shadow, or takes it away.
 */
public class DropShadowCommand extends TemplateImagesCommand
{
    public DropShadowCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage[] images, boolean state)
    {
        super(theWindow, theCanvas, images, Boolean.valueOf(state), Messages.getString("COMMAND_NAME_DROP_SHADOW"));
    }

    public DropShadowCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage image, boolean state)
    {
        this(theWindow, theCanvas, new TemplateImage[] {image}, state);
    }

    /**
     * Boxes the flag as a Boolean, the same type the constructors pass as the new value, so set
     * can always cast it back.
     */
    Object get(TemplateImage image)
    {
        return Boolean.valueOf(image.hasDropShadow());
    }

    void set(TemplateImage image, Object value)
    {
        image.setDropShadow(((Boolean) value).booleanValue());
    }
}
