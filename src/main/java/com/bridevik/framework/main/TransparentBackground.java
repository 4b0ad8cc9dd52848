package com.bridevik.framework.main;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that lets what is behind it show through (not opaque).
 */
public class TransparentBackground extends JPanel
{
    /** A see-through panel that lays its content out in a BorderLayout (one child fills it). */
    public TransparentBackground()
    {
        this(new java.awt.BorderLayout());
    }

    public TransparentBackground(LayoutManager layout)
    {
        super(layout);
        setOpaque(false);
    }
}
