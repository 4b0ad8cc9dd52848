package com.bridevik.ui;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Something shown in a list by a thumbnail and a text; hasChanged tells a renderer to make the
 * thumbnail again.
 */
public interface Thumbnailable
{
    public BufferedImage getThumbnail();

    public BufferedImage getThumbnail(Dimension size);

    public String getText();

    public boolean hasChanged();

    public void setHasChanged(boolean changed);
}
