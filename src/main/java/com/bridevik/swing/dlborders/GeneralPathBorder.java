package com.bridevik.swing.dlborders;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A shape border whose shape is a path drawn in a given rectangle.
 */
public abstract class GeneralPathBorder extends ShapeBorder
{
    public abstract Shape getShape(Graphics g, Rectangle r);

    public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height)
    {
        return getShape(g, new Rectangle(x, y, width, height));
    }

    /**
     * The largest box of proportions ratioWidth:ratioHeight centred in r, as {width, height, x, y}.
     */
    protected int[] getShapeMeasures(Rectangle r, int ratioWidth, int ratioHeight)
    {
        int width = r.width;
        int height = r.width * ratioHeight / ratioWidth;
        if (height > r.height)
        {
            height = r.height;
            width = r.height * ratioWidth / ratioHeight;
        }
        return new int[] { width, height, r.x + (r.width - width) / 2, r.y + (r.height - height) / 2 };
    }
}
