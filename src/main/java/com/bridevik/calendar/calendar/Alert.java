package com.bridevik.calendar.calendar;

import com.dordefen.shared.swing.SwingTools;

import java.awt.Component;

/**
 * A message the user confirms; shown from the constructor.
 */
public class Alert
{
    public Alert(Component parent, String message)
    {
        SwingTools.showMessageDialog(parent, message);
    }
}
