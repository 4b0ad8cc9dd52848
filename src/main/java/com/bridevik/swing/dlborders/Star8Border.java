package com.bridevik.swing.dlborders;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Crops the photo to an eight-pointed star (square, centred).
 */
public class Star8Border extends GeneralPathBorder
{
    public Shape getShape(Graphics g, Rectangle r)
    {
        return star(getShapeMeasures(r, 1000, 1000), 8, 0.6);
    }

    /**
     * A star of the given number of points in the box {width, height, x, y}, pointing up, whose
     * inner corners lie at innerRatio of the outer radius.
     */
    static Shape star(int[] box, int points, double innerRatio)
    {
        double cx = box[2] + box[0] / 2.0, cy = box[3] + box[1] / 2.0;
        double rx = box[0] / 2.0, ry = box[1] / 2.0;
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < points * 2; i++)
        {
            double a = -Math.PI / 2 + i * Math.PI / points;
            double f = (i % 2 == 0) ? 1 : innerRatio;
            double px = cx + Math.cos(a) * rx * f, py = cy + Math.sin(a) * ry * f;
            if (i == 0)
                path.moveTo((float) px, (float) py);
            else
                path.lineTo((float) px, (float) py);
        }
        path.closePath();
        return path;
    }
}
