package com.bridevik.framework.uipanel;

import javax.swing.JPopupMenu;

/**
 * Handles user actions on a drawing item on behalf of its application.
 */
public interface DataHandler
{
    public JPopupMenu getPopupMenu();
}
