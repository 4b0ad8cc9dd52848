package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.SyncImage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Moves the picture inside its frame with the mouse (the pan tool). The picture keeps covering
 * the frame.
 */
public class InternalDragCommand extends ImageStateCommand
{
    SyncImage fDrawabale;
    Point fStart;
    Rectangle fStartLocation;

    public InternalDragCommand(BaseWindow theWindow, DrawingPane theCanvas, SyncImage drawabale, TemplateImage image, Point start)
    {
        super(theWindow, theCanvas, new TemplateImage[] {image}, Messages.getString("COMMAND_NAME_PICTURE_MOVE"));
        fDrawabale = drawabale;
        fStart = start;
        fStartLocation = drawabale.getImageLocation();
    }

    /** Clamps a picture rectangle (relative to its frame) so that it covers the frame where it can. */
    static Rectangle cover(Rectangle r, Rectangle frame)
    {
        Rectangle c = new Rectangle(r);
        if (c.width >= frame.width)
            c.x = Math.min(0, Math.max(frame.width - c.width, c.x));
        if (c.height >= frame.height)
            c.y = Math.min(0, Math.max(frame.height - c.height, c.y));
        return c;
    }

    public void mouseFeedback(MouseEvent e)
    {
        double scale = fTheCanvas.GetScale();
        Rectangle r = new Rectangle(fStartLocation);
        r.translate((int) Math.round((e.getX() - fStart.x) / scale), (int) Math.round((e.getY() - fStart.y) / scale));
        fDrawabale.setImageLocation(cover(r, fDrawabale.GetLocation()));
        fTheCanvas.repaint();
    }

    void change()
    {
        fImages[0].setImageLocation(fDrawabale.getImageLocation());
    }
}
