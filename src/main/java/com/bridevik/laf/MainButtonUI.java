package com.bridevik.laf;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import org.jvnet.substance.SubstanceButtonUI;

/**
 * Button delegate of the main look and feel. updateBackground paints a button's background before
 * the rest of it; a look and feel variant overrides it to paint its own.
 */
public class MainButtonUI extends SubstanceButtonUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new MainButtonUI();
    }

    public void update(Graphics g, JComponent c)
    {
        updateBackground(g, (AbstractButton) c);
        super.update(g, c);
    }

    /** The main look paints the background with the rest of the button. */
    public void updateBackground(Graphics g, AbstractButton button)
    {
    }
}
