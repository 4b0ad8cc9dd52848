package com.bridevik.swing.dlborders;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Crops the photo to a five-pointed star (square, centred).
 */
public class StarBorder extends GeneralPathBorder
{
    public Shape getShape(Graphics g, Rectangle r)
    {
        return Star8Border.star(getShapeMeasures(r, 1000, 1000), 5, 0.38);
    }
}
