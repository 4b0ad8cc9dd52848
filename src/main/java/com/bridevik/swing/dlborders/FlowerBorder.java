/*
 * Builds the flower as one Area: a centre disc plus six petal discs placed every 60 degrees, all
 * inside the largest centred square.
 */
package com.bridevik.swing.dlborders;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/**
 * Crops the photo to a flower of six round petals (square, centred).
 */
public class FlowerBorder extends GeneralPathBorder
{
    public Shape getShape(Graphics g, Rectangle r)
    {
        int[] m = getShapeMeasures(r, 1000, 1000);
        double cx = m[2] + m[0] / 2.0, cy = m[3] + m[1] / 2.0, radius = m[0] / 2.0;
        // Petal radius is a third of the flower radius, e.g. 150 gives petals of 50 centred 100
        // out, reaching the square's edge.
        double petal = radius / 3.0;
        Area result = new Area(new Ellipse2D.Double(cx - radius + petal, cy - radius + petal, 2 * (radius - petal), 2 * (radius - petal)));
        for (int i = 0; i < 6; i++)
        {
            double a = i * Math.PI / 3;
            double px = cx + Math.cos(a) * (radius - petal), py = cy + Math.sin(a) * (radius - petal);
            result.add(new Area(new Ellipse2D.Double(px - petal, py - petal, 2 * petal, 2 * petal)));
        }
        return result;
    }
}
