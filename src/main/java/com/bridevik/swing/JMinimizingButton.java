package com.bridevik.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * A side bar button that, when selected, tells its action listener.
 */
public class JMinimizingButton extends AbstractMinimizingButton
{
    private final ActionListener fListener;

    public JMinimizingButton(String name, ImageIcon normal, ImageIcon mouseOver, ImageIcon minimized, ActionListener listener)
    {
        super(name, normal, mouseOver, minimized);
        fListener = listener;
    }

    /** A button whose minimized icon is its normal one. */
    public JMinimizingButton(String name, ImageIcon normal, ImageIcon mouseOver, ActionListener listener)
    {
        this(name, normal, mouseOver, null, listener);
    }

    public void performButtonSelected()
    {
        setSelected(true);
        repaint();
        if (fListener != null)
            fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text.getText()));
    }
}
