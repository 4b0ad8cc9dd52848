package com.bridevik.swing.dlborders;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Crops the photo to the ellipse that fills it.
 */
public class EllipseBorder extends GeneralPathBorder
{
    public Shape getShape(Graphics g, Rectangle r)
    {
        return new Ellipse2D.Double(r.x, r.y, r.width, r.height);
    }
}
