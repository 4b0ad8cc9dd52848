package com.bric.awt;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.Random;

/**
 * Stand-in for the com.bric BristleStroke (outside code that is not served): a brush-like stroke
 * made of thin bristles, each the path stroked thinly and shifted a little within the stroke's
 * width. thickness (0..1) is how thick each bristle is compared with the width. The same shape
 * always gives the same bristles.
 */
public class BristleStroke implements Stroke
{
    private static final int kBristles = 12;

    private final float width;
    private final float thickness;

    public BristleStroke(float width, float thickness)
    {
        this.width = width;
        this.thickness = thickness;
    }

    public Shape createStrokedShape(Shape p)
    {
        Random random = new Random(p.getBounds().hashCode());
        Area result = new Area();
        float bristle = Math.max(0.5f, width * thickness / 4f);
        for (int i = 0; i < kBristles; i++)
        {
            double dx = (random.nextDouble() - 0.5) * (width - bristle);
            double dy = (random.nextDouble() - 0.5) * (width - bristle);
            Shape stroked = new BasicStroke(bristle, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(p);
            result.add(new Area(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(stroked)));
        }
        return result;
    }
}
