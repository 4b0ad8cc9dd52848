package com.bridevik.framework.menus;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.border.AbstractBorder;

/**
 * The border of a toolbar button: a rounded frame, darker while pressed, shown only on mouse-over
 * or when selected.
 */
public class ButtonBorder extends AbstractBorder
{
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        if (c instanceof AbstractButton)
        {
            AbstractButton b = (AbstractButton) c;
            if (!b.getModel().isRollover() && !b.getModel().isSelected() && !b.getModel().isPressed())
                return;
            g.setColor(b.getModel().isPressed() ? Color.DARK_GRAY : Color.GRAY);
        }
        else
            g.setColor(Color.GRAY);
        g.drawRoundRect(x, y, width - 1, height - 1, 6, 6);
    }

    public Insets getBorderInsets(Component c)
    {
        return new Insets(3, 3, 3, 3);
    }
}
