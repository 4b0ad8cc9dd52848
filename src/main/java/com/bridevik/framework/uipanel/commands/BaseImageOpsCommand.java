package com.bridevik.framework.uipanel.commands;

import com.bridevik.framework.commands.BaseCommand;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Component;

/**
 * A change of the colour operations of some images, undone by putting their former operations
 * back. Subclasses fill fNewlColorOps (after init) and show them with setColorOps.
 */
public class BaseImageOpsCommand extends BaseCommand
{
    protected Component[] fParent;
    protected SupportsColorOps[] fImage;
    protected ImageColorOpsVector[] fOriginalColorOps = null;
    protected ImageColorOpsVector[] fNewlColorOps = null;

    /** The images and parents are given later (reset, or the subclass's fields and init). */
    public BaseImageOpsCommand(CommandHandler commandHandler, String commandName)
    {
        super(commandHandler);
        fCommandName = commandName;
    }

    public BaseImageOpsCommand(CommandHandler commandHandler, Component[] parent, SupportsColorOps[] image, String commandName)
    {
        this(commandHandler, commandName);
        fParent = parent;
        fImage = image;
    }

    /**
     * Takes the images' current operations as the originals; with copyOps the new operations
     * start as copies of them, otherwise empty.
     */
    protected void init(boolean copyOps)
    {
        fOriginalColorOps = new ImageColorOpsVector[fImage.length];
        fNewlColorOps = new ImageColorOpsVector[fImage.length];
        for (int i = 0; i < fImage.length; i++)
        {
            fOriginalColorOps[i] = fImage[i].getColorOps();
            fNewlColorOps[i] = (copyOps && fOriginalColorOps[i] != null) ? (ImageColorOpsVector) fOriginalColorOps[i].clone() : null;
        }
        if (fParent != null && fParent.length > 0 && fParent[0] instanceof BaseDrawingPanel)
            setUndoNotifier(((BaseDrawingPanel) fParent[0]).getDrawingPanel());
    }

    /** Works on other images from now on (their current operations become the originals). */
    public void reset(SupportsColorOps[] image, Component[] parent)
    {
        fParent = parent;
        fImage = image;
        init(true);
    }

    public void commit()
    {
        super.commit();
        fParent = null;
        fImage = null;
        fOriginalColorOps = null;
        fNewlColorOps = null;
    }

    protected void repaint()
    {
        for (int i = 0; fParent != null && i < fParent.length; i++)
            if (fParent[i] != null)
                fParent[i].repaint();
    }

    private void apply(ImageColorOpsVector[] ops)
    {
        for (int i = 0; i < fImage.length; i++)
            fImage[i].setColorOps(ops[i]);
        repaint();
    }

    public void doIt()
    {
        apply(fNewlColorOps);
        for (int i = 0; fParent != null && i < fParent.length; i++)
            if (fParent[i] instanceof UndoNotifier)
                ((UndoNotifier) fParent[i]).fireStateChanged();
        super.doIt();
    }

    public void undoIt()
    {
        apply(fOriginalColorOps);
        super.undoIt();
    }

    public void redoIt()
    {
        apply(fNewlColorOps);
        super.redoIt();
    }
}
