package com.bridevik.swing.glassPanes;

import javax.swing.JComponent;

/**
 * A see-through glass pane that shows help over a window (having no mouse listener, it lets the
 * mouse through to the window below).
 */
public abstract class HelpGlassPane extends JComponent
{
    public HelpGlassPane()
    {
        super();
        setOpaque(false);
    }
}
