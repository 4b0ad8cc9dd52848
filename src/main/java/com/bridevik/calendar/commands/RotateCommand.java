/*
 * Rotates one or several template objects together with their on-screen drawables, as an undoable
 * edit built on ValueCommand's old and new arrays of radians. The arrays are parallel: index i of
 * each rotation array belongs to fObjects[i] and fDrawabales[i]. While the slider is dragged,
 * mouseFeedback turns only the drawables and rewrites the new angles. Doing or redoing the command
 * then writes those angles into the template objects as well.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.ui.Drawabale;

/**
 * Turns objects to new angles (radians).
 */
public class RotateCommand extends ValueCommand<double[]>
{
    DrawingPane fTheCanvas;
    TemplateObject[] fObjects;
    Drawabale[] fDrawabales;

    public RotateCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObject[] objects, Drawabale[] drawabales, double[] oldRotation,
        double[] newRotation)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fObjects = objects;
        fDrawabales = drawabales;
        fOld = oldRotation;
        fNew = newRotation;
        fCommandName = Messages.getString("RotateCommand.Rotate");
    }

    public RotateCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObject object, Drawabale drawabale, double oldRotation,
        double newRotation)
    {
        // Wraps the single object and its angles in one-element arrays, so the same loops serve
        // one object or many.
        this(theWindow, theCanvas, new TemplateObject[] {object}, new Drawabale[] {drawabale}, new double[] {oldRotation},
            new double[] {newRotation});
    }

    protected void apply(double[] rotation)
    {
        for (int i = 0; i < fObjects.length; i++)
        {
            fObjects[i].SetRotationInfo(rotation[i]);
            fDrawabales[i].SetRotation(rotation[i]);
        }
        fTheCanvas.DoUpdate(false);
    }

    /** The rotation slider's angle in degrees, for all objects. */
    public void mouseFeedback(int degrees)
    {
        for (int i = 0; i < fNew.length; i++)
        {
            // Every object gets the same angle, so 90 degrees becomes about 1.5708 radians for
            // each. Only the drawables turn here, and the template objects keep their angle until
            // apply runs.
            fNew[i] = Math.toRadians(degrees);
            fDrawabales[i].SetRotation(fNew[i]);
        }
        fTheCanvas.repaint();
    }

    public void commit()
    {
        // Once the canvas and arrays are dropped, apply can no longer run, so commit must come
        // only when the command will not be undone or redone.
        fTheCanvas = null;
        fObjects = null;
        fDrawabales = null;
        super.commit();
    }
}
