/*
 * Changes how far one picture is faded; during a slider drag mouseFeedback writes each value
 * straight into the picture and repaints, and doIt passes on to the base command only a value that
 * differs from the stored old one.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.SyncImage;

/**
 * Fades a picture towards white (percent). The slider form previews each value while dragging.
 */
public class FadeCommand extends TemplateImagesCommand
{
    public FadeCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage image, int fade)
    {
        super(theWindow, theCanvas, new TemplateImage[] {image}, new Integer(fade), Messages.getString("FadeCommand.FADE"));
    }

    /**
     * The drawable argument is not used; the new value starts as the picture's current fading.
     */
    public FadeCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage image, SyncImage drawabale)
    {
        this(theWindow, theCanvas, image, image.getFading());
    }

    Object get(TemplateImage image)
    {
        return new Integer(image.getFading());
    }

    void set(TemplateImage image, Object value)
    {
        image.setFading(((Integer) value).intValue());
    }

    public void mouseFeedback(int fade)
    {
        fNew = new Integer(fade);
        set(fImages[0], fNew);
        fTheCanvas.repaint();
    }

    /**
     * Integer.equals compares values, so a drag that ends on the value in fOld[0], such as 40 back
     * to 40, skips super.doIt.
     */
    public void doIt()
    {
        if (!fNew.equals(fOld[0]))
            super.doIt();
    }
}
