package com.bridevik.framework.uipanel;

import java.awt.event.MouseEvent;

/**
 * Handler of a text item.
 */
public interface TextDataHandler extends DataHandler
{
    public boolean doDoubleClick(MouseEvent e);

    public boolean doEdit();
}
