package com.bridevik.laf;

import javax.swing.JComponent;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorChooserComponentFactory;
import javax.swing.plaf.ComponentUI;

import org.jvnet.substance.SubstanceColorChooserUI;

/**
 * The colour chooser of the main look and feel. Where the skin's own choosers cannot be made
 * (their colour palettes are not there), the chooser offers Swing's standard ones.
 */
public class MainColorChooserUI extends SubstanceColorChooserUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new MainColorChooserUI();
    }

    protected AbstractColorChooserPanel[] createDefaultChoosers()
    {
        try
        {
            return super.createDefaultChoosers();
        }
        catch (Throwable t)
        {
            return ColorChooserComponentFactory.getDefaultChooserPanels();
        }
    }
}
