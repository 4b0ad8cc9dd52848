/*
 * Base for undoable edits that set one property on a group of pictures. Subclasses supply get and
 * set, and the constructor records each picture's current value. apply then writes either the
 * shared new value or the recorded old ones, and refreshes the canvas and the pages panel.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;

/**
 * Sets one property of several pictures to a value; undo gives every picture its old value back.
 */
abstract class TemplateImagesCommand extends Command
{
    DrawingPane fTheCanvas;
    TemplateImage[] fImages;
    Object[] fOld;
    Object fNew;

    TemplateImagesCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage[] images, Object newValue, String name)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fImages = images;
        fNew = newValue;
        fOld = new Object[images.length];
        for (int i = 0; i < images.length; i++)
            fOld[i] = get(images[i]);
        fCommandName = name;
    }

    abstract Object get(TemplateImage image);

    abstract void set(TemplateImage image, Object value);

    void apply(boolean undo)
    {
        for (int i = 0; i < fImages.length; i++)
            set(fImages[i], undo ? fOld[i] : fNew);
        fTheCanvas.DoUpdate(false);
        fTheCanvas.GetWindow().updatePagesPanel();
    }

    public void commit()
    {
        fTheCanvas = null;
        fImages = null;
        super.commit();
    }

    public void doIt()
    {
        // With no pictures, nothing is applied and super.doIt is skipped.
        if (fImages.length == 0)
            return;
        apply(false);
        super.doIt();
    }

    public void undoIt()
    {
        apply(true);
    }

    public void redoIt()
    {
        apply(false);
    }
}
