/*
 * Adds a fade operation to copies of the images' colour operations. The images change only when
 * feedback is called, and doIt applies whatever vectors the last feedback left.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Component;

/**
 * Fades images towards white; feedback shows a fade level at once (e.g. while a slider moves), doIt
 * records it.
 */
public class FadeImageOpsCommand extends BaseImageOpsCommand
{
    public FadeImageOpsCommand(CommandHandler commandHandler, SupportsColorOps[] image, Component[] parent)
    {
        super(commandHandler, parent, image, Messages.getString("COMMAND_NAME_FILTER_FADE"));
        init(true);
    }

    public void feedback(int fade)
    {
        for (int i = 0; i < fNewlColorOps.length; i++)
        {
            // An image with no operations gets a new empty vector to add the FadeOp to. The result
            // is kept for doIt and also shown on the image at once.
            fNewlColorOps[i] = ImageColorOpsVector.AddColorOp(new FadeOp(fade), false,
                fNewlColorOps[i] == null ? new ImageColorOpsVector() : fNewlColorOps[i]);
            fImage[i].setColorOps(fNewlColorOps[i]);
        }
        repaint();
    }
}
