package com.bridevik.framework.uipanel;

/**
 * Builds the application's own drawing item for a data container (null: use the built-in items).
 */
public interface BaseDrawingItemProvider
{
    public BaseDrawingItem getDrawingItem(DataContainer container);
}
