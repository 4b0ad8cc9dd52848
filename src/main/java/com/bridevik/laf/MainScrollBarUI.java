package com.bridevik.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import org.jvnet.substance.SubstanceScrollBarUI;

/**
 * ScrollBar delegate of the main look and feel (the Substance delegate under the name MainLookAndFeel registers).
 */
public class MainScrollBarUI extends SubstanceScrollBarUI
{
    public MainScrollBarUI(JComponent c)
    {
        super(c);
    }

    public static ComponentUI createUI(JComponent c)
    {
        return new MainScrollBarUI(c);
    }
}
