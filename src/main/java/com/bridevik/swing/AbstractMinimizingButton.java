package com.bridevik.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A selectable button of a side bar that shows its icon and text in full view, or only a small icon
 * when minimized. Pressing it selects it (performButtonSelected); subclasses react to the mouse
 * through the thisMouse... and performButton... hooks and colour their text in setTextColor and
 * setMOTextColor.
 */
public abstract class AbstractMinimizingButton extends JToggleButton
{
    protected JLabel icon = new JLabel();
    protected JLabel text = new JLabel();

    protected Color fBackground = null;
    protected Color fTextColor = Color.BLACK;
    protected Color fSelectedColor = null;
    protected boolean fTopLine = false;
    protected boolean fFullView = true;

    protected Icon fIcon, fMouseOverIcon, fMinimizedIcon;

    public AbstractMinimizingButton(String name, Icon normal, Icon mouseOver, Icon minimized)
    {
        super();
        fIcon = normal;
        fMouseOverIcon = (mouseOver != null) ? mouseOver : normal;
        fMinimizedIcon = (minimized != null) ? minimized : normal;
        setLayout(new BorderLayout(4, 0));
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        icon.setIcon(normal);
        text.setText(name);
        text.setHorizontalAlignment(SwingConstants.LEFT);
        add(icon, BorderLayout.WEST);
        add(text, BorderLayout.CENTER);
        setToolTipText(name);
        addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                thisMouseEntered(e);
            }

            public void mouseExited(MouseEvent e)
            {
                thisMouseExited(e);
            }

            public void mousePressed(MouseEvent e)
            {
                performButtonPressed(e);
            }
        });
        setTextColor();
    }

    /**
     * The colours of the button: its background and text, whether a line in the selected colour
     * is drawn along its top, and the colour it is painted in while selected.
     */
    public void setLook(boolean opaque, Color background, Color textColor, boolean topLine, Color selectedColor)
    {
        setOpaque(opaque);
        fBackground = background;
        fTextColor = textColor;
        fTopLine = topLine;
        fSelectedColor = selectedColor;
        setTextColor();
        repaint();
    }

    /** Full view (icon and text) or minimized (small icon only). */
    public void setDisplayType(boolean fullView)
    {
        fFullView = fullView;
        text.setVisible(fullView);
        icon.setIcon(fullView ? fIcon : fMinimizedIcon);
        revalidate();
        repaint();
    }

    public boolean isFullView()
    {
        return fFullView;
    }

    protected void setTextColor()
    {
        text.setForeground(fTextColor);
    }

    protected void setMOTextColor()
    {
        text.setForeground((fSelectedColor != null) ? fSelectedColor : fTextColor.brighter());
    }

    public void thisMouseEntered(MouseEvent e)
    {
        getModel().setRollover(true);
        if (fFullView)
            icon.setIcon(fMouseOverIcon);
        setMOTextColor();
        repaint();
    }

    protected void thisMouseExited(MouseEvent e)
    {
        getModel().setRollover(false);
        icon.setIcon(fFullView ? fIcon : fMinimizedIcon);
        setTextColor();
        repaint();
    }

    /** A press selects the button. */
    public void performButtonPressed(MouseEvent e)
    {
        performButtonSelected();
    }

    /** Selects the button and runs what it stands for. */
    public abstract void performButtonSelected();

    /** The nearest container that listens to the mouse for this button's bar (null if none). */
    public Component getMouseListner()
    {
        for (Component c = getParent(); c != null; c = c.getParent())
            if (c instanceof MouseListener)
                return c;
        return null;
    }

    protected void paintComponent(Graphics g)
    {
        Color bg = (isSelected() && fSelectedColor != null) ? fSelectedColor : fBackground;
        if (bg != null)
        {
            g.setColor(bg);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (fTopLine && fSelectedColor != null)
        {
            g.setColor(fSelectedColor);
            g.drawLine(0, 0, getWidth(), 0);
        }
        super.paintComponent(g);
    }
}
