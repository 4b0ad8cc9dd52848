/*
 * Clips the photo to a rectangle with rounded corners that fills the given bounds. The two corner
 * arc sizes are float parameters stored next to the inherited ones.
 */
package com.bridevik.swing.dlborders;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.Map;

/**
 * Crops the photo to a rectangle with rounded corners ("archWidth", "archHeight").
 */
public class RoundedRectangleBorder extends GeneralPathBorder
{
    protected float archWidth = 20f;
    protected float archHeight = 20f;

    public Shape getShape(Graphics g, Rectangle r)
    {
        // The arc values are the full width and height of each corner arc, so the default of 20
        // rounds each corner with a radius of 10.
        return new RoundRectangle2D.Float(r.x, r.y, r.width, r.height, archWidth, archHeight);
    }

    public Map getParams()
    {
        Map params = super.getParams();
        params.put("archWidth", archWidth);
        params.put("archHeight", archHeight);
        return params;
    }

    public void setParams(Map params)
    {
        super.setParams(params);
        // Any Number is accepted, so an Integer 30 becomes 30.0f. A missing or non-numeric key
        // keeps the current value, which starts at 20.
        if (params.get("archWidth") instanceof Number)
            archWidth = ((Number) params.get("archWidth")).floatValue();
        if (params.get("archHeight") instanceof Number)
            archHeight = ((Number) params.get("archHeight")).floatValue();
    }
}
