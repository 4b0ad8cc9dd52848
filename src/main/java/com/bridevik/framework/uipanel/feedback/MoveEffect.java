/*
 * Animates an item between two bounds and two angles in kSteps equal steps. start() applies step
 * 0, each next() moves one step on, and stop() jumps to the end state. The turn is normalised once
 * in the constructor so that interpolation takes the shorter direction. Every step recomputes the
 * item's bounds and angle from the fraction done.
 */
package com.bridevik.framework.uipanel.feedback;

import com.bridevik.framework.uipanel.BaseDrawingPanel;

import java.awt.Rectangle;

/**
 * Moves, resizes and rotates an item from a start state to an end state in kSteps steps; stop()
 * puts the item in its end state.
 */
public class MoveEffect extends ItemEffect
{
    public static final int kSteps = 10;

    private Rectangle fStart;
    private Rectangle fEnd;
    private int fStartRotation;
    private int fEndRotation;
    private int fStep = 0;

    /** Rotates a drawing panel in place from one angle to another. */
    public MoveEffect(BaseDrawingPanel panel, int fromRotation, int toRotation)
    {
        // Both ends have the same bounds, so apply() leaves the bounds alone and only rotates.
        this(panel, panel.getBounds(), panel.getBounds(), fromRotation, toRotation);
    }

    public MoveEffect(SuppoertEffects item, Rectangle start, Rectangle end, int fromRotation, int toRotation)
    {
        super(item);
        fStart = new Rectangle(start);
        fEnd = new Rectangle(end);
        fStartRotation = fromRotation;
        // turn the short way round
        if (toRotation - fromRotation > 180)
            toRotation -= 360;
        else if (fromRotation - toRotation > 180)
            toRotation += 360;
        // For example, 10 to 350 becomes 10 to -10, and 350 to 10 becomes 350 to 370, so the turn
        // is 20 degrees rather than 340.
        fEndRotation = toRotation;
    }

    public void start()
    {
        fStep = 0;
        apply(0f);
    }

    public boolean next()
    {
        if (fStep >= kSteps)
            return false;
        fStep++;
        apply((float) fStep / kSteps);
        return true;
    }

    public boolean done()
    {
        return fStep >= kSteps;
    }

    public void stop()
    {
        fStep = kSteps;
        apply(1f);
    }

    private void apply(float f)
    {
        if (fItem == null)
            return;
        Rectangle r = new Rectangle(
            Math.round(fStart.x + (fEnd.x - fStart.x) * f),
            Math.round(fStart.y + (fEnd.y - fStart.y) * f),
            Math.round(fStart.width + (fEnd.width - fStart.width) * f),
            Math.round(fStart.height + (fEnd.height - fStart.height) * f));
        // Adding 360 before taking % keeps angles below zero positive, so -10 becomes 350.
        if (fStartRotation != fEndRotation)
            fItem.setRotation((360 + Math.round(fStartRotation + (fEndRotation - fStartRotation) * f)) % 360);
        if (!fStart.equals(fEnd))
            fItem.setBounds(r);
        fItem.repaint();
    }
}
