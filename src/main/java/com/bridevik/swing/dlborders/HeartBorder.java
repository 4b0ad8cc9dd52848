/*
 * Draws a heart of four cubic curves in the largest centred square, from the top dip down to the
 * bottom point and back.
 */
package com.bridevik.swing.dlborders;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Crops the photo to a heart (square, centred).
 */
public class HeartBorder extends GeneralPathBorder
{
    public Shape getShape(Graphics g, Rectangle r)
    {
        int[] m = getShapeMeasures(r, 1000, 1000);
        // For a 100 square at the origin, the dip is at (50,25) and the point at (50,100).
        float w = m[0], h = m[1], x = m[2], y = m[3];
        GeneralPath path = new GeneralPath();
        path.moveTo(x + w * 0.5f, y + h * 0.25f);
        path.curveTo(x + w * 0.5f, y, x, y, x, y + h * 0.3f);
        path.curveTo(x, y + h * 0.6f, x + w * 0.4f, y + h * 0.8f, x + w * 0.5f, y + h);
        path.curveTo(x + w * 0.6f, y + h * 0.8f, x + w, y + h * 0.6f, x + w, y + h * 0.3f);
        path.curveTo(x + w, y, x + w * 0.5f, y, x + w * 0.5f, y + h * 0.25f);
        path.closePath();
        return path;
    }
}
