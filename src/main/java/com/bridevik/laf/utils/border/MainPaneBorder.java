package com.bridevik.laf.utils.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * The border of the main look's root panes: a one pixel line of the control shadow colour.
 */
public class MainPaneBorder extends AbstractBorder implements UIResource
{
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Color color = javax.swing.UIManager.getColor("controlShadow");
        g.setColor(color == null ? Color.GRAY : color);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public Insets getBorderInsets(Component c)
    {
        return new Insets(1, 1, 1, 1);
    }
}
