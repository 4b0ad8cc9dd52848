package com.bridevik.framework.uipanel;

import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;

/**
 * The data behind an item of a drawing panel: its bounds and rotation; copied with clone().
 */
public interface DataContainer extends Cloneable
{
    public Object clone();

    public Rectangle getBounds();

    public void setBounds(Rectangle bounds);

    public void move(int deltaX, int deltaY);

    public int getRotationAngle();

    public void setRotationAngle(int angle);

    public Transferable getAsTransferable();
}
