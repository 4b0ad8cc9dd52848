/*
 * Zooms one picture within its frame and records the result as ImageStateCommand snapshots; change
 * works in picture coordinates relative to the frame.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.SyncImage;

import java.awt.Rectangle;

/**
 * Zooms the picture inside its frame by a step in percent (16 in, -16 out) around the frame's
 * centre; it never gets smaller than the frame.
 */
public class InternalImageResizeCommand extends ImageStateCommand
{
    int fStep;

    public InternalImageResizeCommand(BaseWindow theWindow, DrawingPane theCanvas, SyncImage drawabale, TemplateImage image, int step)
    {
        super(theWindow, theCanvas, new TemplateImage[] {image}, Messages.getString(step > 0 ? "COMMAND_NAME_ZOOM_IN" : "COMMAND_NAME_ZOOM_OUT"));
        fStep = step;
    }

    void change()
    {
        TemplateImage image = fImages[0];
        Rectangle frame = image.GetLocation();
        Rectangle r = image.getImageLocation();
        double factor = 1 + fStep / 100.0;
        // The smallest factor that still covers the frame both ways: a 220 x 120 picture in a 200
        // x 100 frame gives max(0.909, 0.833), so a zoom out of -16 (factor 0.84) is raised to
        // 0.909.
        double min = Math.max((double) frame.width / r.width, (double) frame.height / r.height);
        factor = Math.max(factor, min);
        double cx = frame.width / 2.0, cy = frame.height / 2.0;
        // Each edge's distance from the frame centre is scaled by the factor; with cx 100, x -25
        // and factor 1.16, x becomes -45.
        Rectangle z = new Rectangle((int) Math.round(cx - (cx - r.x) * factor), (int) Math.round(cy - (cy - r.y) * factor),
            (int) Math.round(r.width * factor), (int) Math.round(r.height * factor));
        image.setImageLocation(InternalDragCommand.cover(z, frame));
    }
}
