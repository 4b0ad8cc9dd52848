package com.bridevik.laf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import org.jvnet.substance.SubstanceScrollPaneUI;

/**
 * ScrollPane delegate of the main look and feel (the Substance delegate under the name MainLookAndFeel registers).
 */
public class MainScrollPaneUI extends SubstanceScrollPaneUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new MainScrollPaneUI();
    }
}
