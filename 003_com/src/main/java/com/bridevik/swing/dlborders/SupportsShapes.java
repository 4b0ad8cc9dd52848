package com.bridevik.swing.dlborders;

/**
 * A border that can follow a shape (its outline and crop take the shape's form).
 */
public interface SupportsShapes
{
    public boolean supportsShapes();

    public ShapeBorder getShape();

    public void setShape(ShapeBorder shape);
}
