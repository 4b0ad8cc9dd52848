package com.bridevik.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A row of text-and-icon buttons (e.g. the web buttons of a browser panel).
 */
public class BaseButtonsPanel extends JPanel
{
    /** The last button made, for subclasses that need one to measure or focus. */
    protected JButton someButton = null;

    public BaseButtonsPanel()
    {
        super(new FlowLayout(FlowLayout.LEFT, 4, 2));
        setOpaque(false);
    }

    /**
     * A flat button showing the name and the icon of the file (its disabled and mouse-over icons
     * from the other files, where they exist), in the colour when one is given.
     */
    public JButton getButton(String name, File icon, File disabledIcon, File mouseOverIcon, Color color, ActionListener listener)
    {
        JButton button = new JButton(name);
        if (icon != null && icon.isFile())
            button.setIcon(new ImageIcon(icon.getPath()));
        if (disabledIcon != null && disabledIcon.isFile())
            button.setDisabledIcon(new ImageIcon(disabledIcon.getPath()));
        if (mouseOverIcon != null && mouseOverIcon.isFile())
        {
            button.setRolloverIcon(new ImageIcon(mouseOverIcon.getPath()));
            button.setRolloverEnabled(true);
        }
        if (color != null)
            button.setForeground(color);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setOpaque(false);
        if (listener != null)
            button.addActionListener(listener);
        return button;
    }

    /** Lays the components out in a row, in their order. */
    public void add(List<JComponent> items)
    {
        for (JComponent item : items)
            add(item);
        revalidate();
    }
}
