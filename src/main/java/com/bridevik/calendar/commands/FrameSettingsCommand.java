/*
 * Applies a set of frame, fill, location and rotation values to one template object and writes the
 * old set back on undo, with doIt, undoIt and redoIt all going through one apply method with
 * either the new or the old values. A corner slider can first change the corner live through
 * mouseFeedback, which also replaces the corner that doIt later applies. setFill has to be called
 * before doIt for the fill to change at all.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Changes an object's frame (on or off, width, corner, colour), fill, location and rotation.
 */
public class FrameSettingsCommand extends Command
{
    DrawingPane fTheCanvas;
    TemplateObject fObject;
    boolean fOldFrame, fNewFrame;
    int fOldWidth, fNewWidth, fOldCorner, fNewCorner;
    Color fOldColor, fNewColor;
    Rectangle fOldLocation, fNewLocation;
    double fOldRotation, fNewRotation;
    boolean fChangeFill = false;
    Color fOldFill, fNewFill;

    public FrameSettingsCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObject object, boolean oldFrame, int oldWidth,
        int oldCorner, Color oldColor, boolean newFrame, int newWidth, int newCorner, Color newColor, Rectangle oldLocation,
        Rectangle newLocation, double oldRotation, double newRotation)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fObject = object;
        fOldFrame = oldFrame;
        fOldWidth = oldWidth;
        fOldCorner = oldCorner;
        fOldColor = oldColor;
        fNewFrame = newFrame;
        fNewWidth = newWidth;
        fNewCorner = newCorner;
        fNewColor = newColor;
        fOldLocation = oldLocation;
        // A null new location means the object keeps its old one.
        fNewLocation = newLocation != null ? newLocation : oldLocation;
        fOldRotation = oldRotation;
        fNewRotation = newRotation;
        fCommandName = Messages.getString("COMMAND_NAME_FRAME_SETTINGS");
    }

    /** Also changes the fill colour (null is no fill). */
    public void setFill(Color oldFill, Color newFill)
    {
        fChangeFill = true;
        fOldFill = oldFill;
        fNewFill = newFill;
    }

    void apply(boolean frame, int width, int corner, Color color, Rectangle location, double rotation, Color fill)
    {
        fObject.SetFrameInfo(frame, width, corner, color);
        // Without setFill, fChangeFill stays false and the fill is never touched, so the null fill
        // fields do not clear an existing fill.
        if (fChangeFill)
            fObject.SetFillInfo(fill);
        // The location is set only when it differs; an image then gets setImageLocation so its
        // picture is placed again for the new frame.
        if (location != null && !location.equals(fObject.GetLocation()))
        {
            fObject.SetLocation(location);
            if (fObject instanceof TemplateImage)
                ((TemplateImage) fObject).setImageLocation();
        }
        fObject.SetRotationInfo(rotation);
        fTheCanvas.DoUpdate(false);
    }

    /** The corner slider: percent of the object's shorter side. */
    public void mouseFeedback(int percent)
    {
        Rectangle r = fObject.GetLocation();
        // Multiplying before dividing keeps integer precision: a 200 x 100 object at 30 percent
        // gets a corner of 30.
        fNewCorner = percent * Math.min(r.width, r.height) / 100;
        // The other frame values are read back from the object, so only the corner changes during
        // the drag.
        fObject.SetFrameInfo(fObject.hasFrame(), fObject.GetObjectFrameWidth(), fNewCorner, fObject.GetFrameColor());
        fTheCanvas.DoUpdate(false);
    }

    public void commit()
    {
        fTheCanvas = null;
        fObject = null;
        super.commit();
    }

    public void doIt()
    {
        apply(fNewFrame, fNewWidth, fNewCorner, fNewColor, fNewLocation, fNewRotation, fNewFill);
        super.doIt();
    }

    public void undoIt()
    {
        apply(fOldFrame, fOldWidth, fOldCorner, fOldColor, fOldLocation, fOldRotation, fOldFill);
    }

    public void redoIt()
    {
        apply(fNewFrame, fNewWidth, fNewCorner, fNewColor, fNewLocation, fNewRotation, fNewFill);
    }
}
