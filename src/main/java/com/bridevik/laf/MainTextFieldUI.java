package com.bridevik.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import org.jvnet.substance.SubstanceTextFieldUI;

/**
 * TextField delegate of the main look and feel (the Substance delegate under the name MainLookAndFeel registers).
 */
public class MainTextFieldUI extends SubstanceTextFieldUI
{
    public MainTextFieldUI(JComponent c)
    {
        super(c);
    }

    public static ComponentUI createUI(JComponent c)
    {
        return new MainTextFieldUI(c);
    }
}
