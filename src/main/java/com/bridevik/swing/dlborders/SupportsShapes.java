package com.bridevik.swing.dlborders;

/**
 * A border that can follow a shape (its outline and crop take the shape's form).
 */
public interface SupportsShapes
{
}
