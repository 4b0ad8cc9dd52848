/*
 * Shows a photo frame's border and placement as numeric fields, filled from the constructor's
 * arguments. The caller reads the edited values back through the getters.
 */
package com.bridevik.calendar.calendar;

import com.bridevik.Messages;
import com.bridevik.calendar.ui.SyncImage;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;

/**
 * The frame, corners, place, size and angle of a photo frame, typed in.
 */
public class SettingDialog extends BaseDialog
{
    JCheckBox fFrame;
    JSpinner fWidth;
    JSpinner fCorner;
    JButton fColor;
    JSpinner fX, fY, fW, fH;
    JSpinner fRotation;

    public SettingDialog(JFrame frame, SyncImage image, boolean hasFrame, int width, int corner, Color color, Rectangle bounds, double rotation)
    {
        super(frame);
        fFrame = check("SettingDialog.FRAME", hasFrame);
        fWidth = row("CellBorderDialog.WIDTH", spinner(width, 0, 72));
        fColor = row("CellBorderDialog.COLOR", colorButton(color));
        fCorner = row("CellBorderDialog.CORNER", spinner(corner, 0, 360));
        // Position may run from -5000 to 5000. Width and height start at 8, so the frame cannot
        // shrink to nothing.
        fX = row("SettingDialog.X", spinner(bounds.x, -5000, 5000));
        fY = row("SettingDialog.Y", spinner(bounds.y, -5000, 5000));
        fW = row("SettingDialog.WIDTH", spinner(bounds.width, 8, 5000));
        fH = row("SettingDialog.HEIGHT", spinner(bounds.height, 8, 5000));
        // The angle is shown in whole degrees and GetRotation converts it back, so 0.5 radians
        // shows as 29 and returns as about 0.506.
        fRotation = row("SettingDialog.ANGLE", spinner((int) Math.round(Math.toDegrees(rotation)), -360, 360));
        finish(Messages.getString("COMMAND_NAME_FRAME_SETTINGS"));
    }

    public boolean HasFrame()
    {
        return fFrame.isSelected();
    }

    public int GetFrameWidth()
    {
        return value(fWidth);
    }

    public int GetCornerDegree()
    {
        return value(fCorner);
    }

    public Color GetFrameColor()
    {
        return fColor.getBackground();
    }

    public Rectangle GetNewLocation()
    {
        // Built fresh from the four spinners, so edits to position and size come back together.
        return new Rectangle(value(fX), value(fY), value(fW), value(fH));
    }

    /** Radians. */
    public double GetRotation()
    {
        return Math.toRadians(value(fRotation));
    }
}
