package com.bridevik.laf;

import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.plaf.ComponentUI;
import org.jvnet.substance.SubstanceCheckBoxUI;

/**
 * CheckBox delegate of the main look and feel (the Substance delegate under the name MainLookAndFeel registers).
 */
public class MainCheckBoxUI extends SubstanceCheckBoxUI
{
    public MainCheckBoxUI(JToggleButton c)
    {
        super(c);
    }

    public static ComponentUI createUI(JComponent c)
    {
        return new MainCheckBoxUI((JToggleButton) c);
    }
}
