package com.bridevik.framework.uipanel;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

/**
 * An item that a mirror (shadow) item paints in its own place.
 */
public interface ShadowItem
{
    public void paintComponent(Graphics g);

    public void printComponent(Graphics g);

    public boolean isDefaultPlaceHolder();

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);
}
