package com.bridevik.swing.dlborders;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Crops the photo to the diamond touching the middle of each side.
 */
public class DiamondBorder extends GeneralPathBorder
{
    public Shape getShape(Graphics g, Rectangle r)
    {
        GeneralPath path = new GeneralPath();
        path.moveTo(r.x + r.width / 2f, r.y);
        path.lineTo(r.x + r.width, r.y + r.height / 2f);
        path.lineTo(r.x + r.width / 2f, r.y + r.height);
        path.lineTo(r.x, r.y + r.height / 2f);
        path.closePath();
        return path;
    }
}
