package com.bridevik.laf;

import javax.swing.JButton;

/**
 * A command that styles the button that shows it.
 */
public interface UICommandI
{
    public void prepareButtonLooks(JButton button);
}
