/*
 * Turns automatic enhancement on or off for a set of images as an undoable change of their colour
 * operations. Each image's new vector is a copy of its current one with the enhancement state set.
 * The base class's doIt, undoIt and redoIt apply the new or the original vectors.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Component;

/**
 * Turns the automatic enhancement of images on or off; feedback shows other enhancement
 * parameters at once.
 */
public class EnhanceImageCommand extends BaseImageOpsCommand
{
    private final boolean fEnhance;

    public EnhanceImageCommand(CommandHandler commandHandler, SupportsColorOps[] image, Component[] parent, boolean enhance)
    {
        this(commandHandler, image, parent, enhance, Messages.getString("COMMAND_NAME_IMAGE_ENHANCEMENT"));
    }

    public EnhanceImageCommand(CommandHandler commandHandler, SupportsColorOps[] image, Component[] parent, boolean enhance,
                               String commandName)
    {
        super(commandHandler, parent, image, commandName);
        fEnhance = enhance;
        // The order matters: init saves the originals and makes the copies before enhance changes
        // those copies.
        init(true);
        enhance(null);
    }

    private void enhance(PerfectlyClearParamBlock params)
    {
        int state = fEnhance ? PerfectlyClearImageColorOp.kTurnEnhancmentOn : PerfectlyClearImageColorOp.kTurnEnhancmentOff;
        for (int i = 0; i < fNewlColorOps.length; i++)
            fNewlColorOps[i] = ImageColorOpsVector.setImageEnhancment(state, fNewlColorOps[i], params);
    }

    /** Shows the enhancement with these parameters at once. */
    public void feedback(PerfectlyClearParamBlock params)
    {
        // The images change directly and nothing is recorded; doIt later applies these same
        // vectors again.
        enhance(params);
        for (int i = 0; i < fNewlColorOps.length; i++)
            fImage[i].setColorOps(fNewlColorOps[i]);
        repaint();
    }

    public void reset(SupportsColorOps[] image, Component[] parent)
    {
        // super.reset makes fresh copies of the new images' operations, so the enhancement state
        // has to be set on them again.
        super.reset(image, parent);
        enhance(null);
    }
}
