/*
 * Builds a colour picker from a fixed 20-colour palette in rows of ten, with an optional row of
 * recent colours above it and buttons for no colour and the colour chooser below. Entering a
 * swatch or button with the mouse sets the pending action, and entering a swatch also sets the
 * colour. Releasing the mouse sets the action again and fires "ColorSelected", so the listener
 * reads getRequasterAction and getSelectedColor from this panel.
 */
package com.bridevik.framework.menus;

import com.bridevik.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A palette of colours with the recently used ones, "no colour" (when allowed) and "more..." (the
 * colour chooser). The item under the mouse is the pending choice (getRequasterAction: 1 colour
 * chooser, 2 a colour, 3 no colour); a click fires the property "ColorSelected".
 */
public class JColorPanel extends JPanel
{
    public static final int kNoAction = 0;
    public static final int kUseColorChooser = 1;
    public static final int kColorPicked = 2;
    public static final int kNoColor = 3;

    private static final Color[] kPalette = {
        Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE, new Color(128, 0, 0),
        Color.RED, Color.ORANGE, Color.YELLOW, new Color(128, 128, 0), Color.GREEN, new Color(0, 128, 0),
        Color.CYAN, new Color(0, 128, 128), Color.BLUE, new Color(0, 0, 128), Color.MAGENTA, new Color(128, 0, 128),
        Color.PINK, new Color(153, 102, 51) };

    /**
     * Stays kNoAction until the mouse enters a swatch or button, and is not reset when the mouse
     * leaves, so it holds the last item entered.
     */
    private int fAction = kNoAction;
    /**
     * Starts as the colour passed in, and only entering a swatch changes it, so after a button
     * choice it still holds the initial or last hovered colour.
     */
    private Color fSelectedColor;

    public JColorPanel(Color current, Vector lastColors, boolean allowNone)
    {
        super(new BorderLayout(2, 2));
        fSelectedColor = current;
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        // Zero rows with ten columns lets GridLayout add rows as needed, so the 20 palette colours
        // fill two rows.
        JPanel grid = new JPanel(new GridLayout(0, 10, 1, 1));
        for (Color c : kPalette)
            grid.add(swatch(c));
        add(grid, BorderLayout.CENTER);
        if (lastColors != null && !lastColors.isEmpty())
        {
            JPanel recent = new JPanel(new GridLayout(0, 10, 1, 1));
            // Each element is cast to Color, so the vector may hold only colours.
            for (Object c : lastColors)
                recent.add(swatch((Color) c));
            add(recent, BorderLayout.NORTH);
        }
        JPanel buttons = new JPanel(new GridLayout(1, 0, 2, 2));
        if (allowNone)
            buttons.add(choice(new JButton(Messages.getString("JColorPanel.None")), kNoColor));
        buttons.add(choice(new JButton(Messages.getString("JColorPanel.More")), kUseColorChooser));
        add(buttons, BorderLayout.SOUTH);
    }

    private JComponent swatch(final Color color)
    {
        final JLabel label = new JLabel();
        label.setOpaque(true);
        label.setBackground(color);
        label.setPreferredSize(new Dimension(14, 14));
        label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        label.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                // Hovering records the choice before any click, so the release below only has to
                // confirm it and fire the event.
                fAction = kColorPicked;
                fSelectedColor = color;
                label.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
            }

            public void mouseExited(MouseEvent e)
            {
                label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
            }

            public void mouseReleased(MouseEvent e)
            {
                select(kColorPicked);
            }
        });
        return label;
    }

    private JComponent choice(JButton button, final int action)
    {
        button.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                fAction = action;
            }

            public void mouseReleased(MouseEvent e)
            {
                select(action);
            }
        });
        return button;
    }

    private void select(int action)
    {
        fAction = action;
        // Old and new values always differ, so every release fires the event, even when the same
        // item is chosen twice.
        firePropertyChange("ColorSelected", false, true);
    }

    public int getRequasterAction()
    {
        return fAction;
    }

    public Color getSelectedColor()
    {
        return fSelectedColor;
    }
}
