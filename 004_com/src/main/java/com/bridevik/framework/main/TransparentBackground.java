package com.bridevik.framework.main;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that lets what is behind it show through (not opaque).
 */
public class TransparentBackground extends JPanel
{
    public TransparentBackground()
    {
        super();
        setOpaque(false);
    }

    public TransparentBackground(LayoutManager layout)
    {
        super(layout);
        setOpaque(false);
    }
}
