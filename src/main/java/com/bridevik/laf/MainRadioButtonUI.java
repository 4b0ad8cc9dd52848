package com.bridevik.laf;

import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.plaf.ComponentUI;
import org.jvnet.substance.SubstanceRadioButtonUI;

/**
 * RadioButton delegate of the main look and feel (the Substance delegate under the name MainLookAndFeel registers).
 */
public class MainRadioButtonUI extends SubstanceRadioButtonUI
{
    public MainRadioButtonUI(JToggleButton c)
    {
        super(c);
    }

    public static ComponentUI createUI(JComponent c)
    {
        return new MainRadioButtonUI((JToggleButton) c);
    }
}
