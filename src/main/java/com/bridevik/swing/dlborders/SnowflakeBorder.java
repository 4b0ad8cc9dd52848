/*
 * Builds a snowflake as a union of Areas: a central disc, six arms, and two side branches on each
 * arm. Every size is taken from the box {width, height, x, y} that getShapeMeasures returns for
 * the rectangle.
 */
package com.bridevik.swing.dlborders;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/**
 * Crops the photo to a six-armed snowflake (square, centred).
 */
public class SnowflakeBorder extends GeneralPathBorder
{
    public Shape getShape(Graphics g, Rectangle r)
    {
        int[] box = getShapeMeasures(r, 1000, 1000);
        // The centre is the box origin plus half the box size, and the radius is half the box
        // width. A 400-wide box gives a radius of 200.
        double cx = box[2] + box[0] / 2.0, cy = box[3] + box[1] / 2.0, radius = box[0] / 2.0;
        // The arm thickness is 16% of the radius, which is 32 at radius 200.
        double arm = radius * 0.16;
        // The disc's diameter is 0.6 of the radius and it is centred, so it is 120 across at
        // radius 200.
        Area result = new Area(new Ellipse2D.Double(cx - radius * 0.3, cy - radius * 0.3, radius * 0.6, radius * 0.6));
        for (int i = 0; i < 6; i++)
        {
            // The arms are 60 degrees apart, starting at angle 0 pointing right. Because AWT's y
            // axis points down, they step clockwise on screen.
            double a = i * Math.PI / 3;
            // (nx, ny) is perpendicular to the arm with length arm/2, so the four corners make a
            // bar arm-thick that runs from the centre out to the radius.
            double dx = Math.cos(a), dy = Math.sin(a), nx = -dy * arm / 2, ny = dx * arm / 2;
            GeneralPath p = new GeneralPath();
            p.moveTo((float) (cx + nx), (float) (cy + ny));
            p.lineTo((float) (cx + dx * radius + nx), (float) (cy + dy * radius + ny));
            p.lineTo((float) (cx + dx * radius - nx), (float) (cy + dy * radius - ny));
            p.lineTo((float) (cx - nx), (float) (cy - ny));
            p.closePath();
            // Area.add unions the pieces, so overlapping bars merge into one outline.
            result.add(new Area(p));
            // a pair of side branches on each arm
            for (int s = -1; s <= 1; s += 2)
            {
                // The branches start 60% of the way along the arm, angled 45 degrees to each side,
                // and are 0.35 of the radius long. At radius 200 they start 120 from the centre
                // and are 70 long.
                double b = a + s * Math.PI / 4, bx = cx + dx * radius * 0.6, by = cy + dy * radius * 0.6;
                double ex = Math.cos(b), ey = Math.sin(b), mx = -ey * arm / 2, my = ex * arm / 2;
                GeneralPath q = new GeneralPath();
                q.moveTo((float) (bx + mx), (float) (by + my));
                q.lineTo((float) (bx + ex * radius * 0.35 + mx), (float) (by + ey * radius * 0.35 + my));
                q.lineTo((float) (bx + ex * radius * 0.35 - mx), (float) (by + ey * radius * 0.35 - my));
                q.lineTo((float) (bx - mx), (float) (by - my));
                q.closePath();
                result.add(new Area(q));
            }
        }
        return result;
    }
}
