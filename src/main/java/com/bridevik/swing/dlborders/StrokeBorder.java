/*
 * Base for borders drawn along the photo's edge with a width and a colour held as parameters. The
 * crop is the full rectangle, so the photo keeps its shape.
 */
package com.bridevik.swing.dlborders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Map;

/**
 * A border drawn with a stroke ("strokeWidth", "strokeColor") along the edge of the photo.
 */
public abstract class StrokeBorder extends PictureBorder implements DLBorder
{
    protected float strokeWidth = 1f;
    protected Color strokeColor = Color.BLACK;

    public Map getParams()
    {
        Map params = super.getParams();
        params.put("strokeWidth", strokeWidth);
        // The colour is stored as a Color object, not as a hex string as in ShapeBorder.
        params.put("strokeColor", strokeColor);
        return params;
    }

    public void setParams(Map params)
    {
        super.setParams(params);
        Object w = params.get("strokeWidth");
        if (w instanceof Number)
            strokeWidth = ((Number) w).floatValue();
        Object c = params.get("strokeColor");
        // Only a Color value is accepted here. A hex String or a missing key leaves the current
        // colour, which starts as black.
        if (c instanceof Color)
            strokeColor = (Color) c;
    }

    public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height)
    {
        // The crop is exactly the given bounds.
        return new Rectangle(x, y, width, height);
    }
}
