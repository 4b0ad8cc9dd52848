package com.bridevik.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import org.jvnet.substance.SubstanceOptionPaneUI;

/**
 * OptionPane delegate of the main look and feel (the Substance delegate under the name MainLookAndFeel registers).
 */
public class MainOptionPaneUI extends SubstanceOptionPaneUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new MainOptionPaneUI();
    }
}
