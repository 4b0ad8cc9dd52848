/*
 * mouseFeedback follows the drag, showing a marquee and selecting another picture under the
 * pointer. doIt checks the drop target. If it is a different customizable picture, doIt records
 * its state and lets ImageStateCommand run change, which swaps the two image paths.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncImage;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

/**
 * Drags a picture by its switch handle onto another photo frame: the two frames swap their
 * pictures.
 */
public class CalSwitchDragCommand extends ImageStateCommand
{
    SyncImage fDrawabale;
    Point fLast;

    public CalSwitchDragCommand(BaseWindow theWindow, DrawingPane theCanvas, SyncImage drawabale, TemplateImage image, Point start)
    {
        // Both slots start with the dragged image; slot 1 becomes the drop target in doIt.
        super(theWindow, theCanvas, new TemplateImage[] {image, image}, Messages.getString("COMMAND_NAME_PICTURE_SWITCH"));
        fDrawabale = drawabale;
        fLast = start;
    }

    public void mouseFeedback(MouseEvent e)
    {
        fLast = e.getPoint();
        Drawabale target = fTheCanvas.GetCurrentPage().GetClickHandler(fLast);
        fTheCanvas.showMarquee(null, fLast);
        if (target instanceof SyncImage && target != fDrawabale)
            fTheCanvas.GetCurrentPage().SelectItem(target);
    }

    public void doIt()
    {
        fTheCanvas.hideMarquee();
        Drawabale target = fTheCanvas.GetCurrentPage().GetClickHandler(fLast);
        // Dropping on empty space, on a non-picture, on the same picture or on a non-customizable
        // frame returns without calling super.doIt, so nothing changes.
        if (!(target instanceof SyncImage) || target.GetTemplateObject() == fImages[0] || !target.GetTemplateObject().IsCustomizable())
            return;
        fImages[1] = (TemplateImage) target.GetTemplateObject();
        // Records the target's state before the swap, for undo.
        fBefore[1] = new State(fImages[1]);
        super.doIt();
    }

    void change()
    {
        // Both paths are read before either is set, so neither is lost in the swap.
        File first = fImages[0].GetImagePath(), second = fImages[1].GetImagePath();
        fImages[0].SetImagePath(second);
        fImages[1].SetImagePath(first);
    }
}
