/*
 * Applies one FilterOp type to every given image as an undoable change of colour operations.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Component;

/**
 * Turns images to colour, black and white or sepia (FilterOp types).
 */
public class FilterImageOpsCommand extends BaseImageOpsCommand
{
    public FilterImageOpsCommand(CommandHandler commandHandler, SupportsColorOps[] image, Component[] parent, int filter)
    {
        super(commandHandler, parent, image, Messages.getString("COMMAND_NAME_FILTER"));
        init(true);
        // The filter is set on copies of the current operations here in the constructor, so doIt
        // only has to apply them.
        for (int i = 0; i < fNewlColorOps.length; i++)
            fNewlColorOps[i] = ImageColorOpsVector.SetImageFilter(filter, fNewlColorOps[i]);
    }
}
