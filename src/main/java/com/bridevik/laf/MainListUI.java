package com.bridevik.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import org.jvnet.substance.SubstanceListUI;

/**
 * List delegate of the main look and feel (the Substance delegate under the name MainLookAndFeel registers).
 */
public class MainListUI extends SubstanceListUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new MainListUI();
    }
}
