package com.bric.geom;

import java.awt.Shape;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;

/**
 * Stand-in for the com.bric MeasuredShape (outside code that is not served): the length of a
 * shape's outline, measured on its flattened path.
 */
public class MeasuredShape
{
    private final float distance;

    public MeasuredShape(Shape shape)
    {
        PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null), 1);
        float[] p = new float[6];
        float total = 0, lastX = 0, lastY = 0, moveX = 0, moveY = 0;
        while (!it.isDone())
        {
            int type = it.currentSegment(p);
            if (type == PathIterator.SEG_MOVETO)
            {
                moveX = lastX = p[0];
                moveY = lastY = p[1];
            }
            else
            {
                float x = (type == PathIterator.SEG_CLOSE) ? moveX : p[0];
                float y = (type == PathIterator.SEG_CLOSE) ? moveY : p[1];
                total += (float) Math.hypot(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
            }
            it.next();
        }
        distance = total;
    }

    public float getDistance()
    {
        return distance;
    }
}
