package com.bridevik.framework.uipanel;

import java.awt.event.MouseEvent;

/**
 * Handler of an image item.
 */
public interface ImageDataHandler extends DataHandler
{
    public boolean doDoubleClick(MouseEvent e);
}
