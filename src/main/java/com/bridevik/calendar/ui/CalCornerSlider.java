package com.bridevik.calendar.ui;

import com.bridevik.Messages;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.framework.menus.MySlider;
import com.bridevik.utils.BridevikUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A toolbar button that pops up a slider for the frame corners of the selected object (percent
 * of its shorter side). Pressing, dragging and releasing the slider run one undoable command.
 */
public class CalCornerSlider
{
    protected final WindowFrame fWindow;
    final String fIconName;
    final String fToolTip;
    final int fMaximum;
    protected MySlider fSlider;
    protected JButton fButton;
    protected JPopupMenu fPopup;

    public CalCornerSlider(WindowFrame window)
    {
        this(window, "corners.png", Messages.getString("CalCornerSlider.CORNERS"), 50);
    }

    /** A slider from 0 to maximum, popped up by a button with the icon (or, without one, the tool tip's text). */
    protected CalCornerSlider(WindowFrame window, String iconName, String toolTip, int maximum)
    {
        fWindow = window;
        fIconName = iconName;
        fToolTip = toolTip;
        fMaximum = maximum;
    }

    protected void pressed(MouseEvent e)
    {
        fWindow.CornerSliderPressed(e);
    }

    protected void released(MouseEvent e)
    {
        fWindow.CornerSliderReleased(e);
    }

    protected void changed(ChangeEvent e)
    {
        fWindow.CornerSliderChanged(e);
    }

    public void init(Object unused)
    {
        fSlider = new MySlider(0, fMaximum, 0);
        fSlider.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                pressed(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                released(e);
            }
        });
        fSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                changed(e);
            }
        });
        fPopup = new JPopupMenu();
        fPopup.add(fSlider);
        File icon = BridevikUtils.getResourceFile(fIconName);
        fButton = icon.exists() ? new JButton(new ImageIcon(icon.getAbsolutePath())) : new JButton(fToolTip);
        fButton.setToolTipText(fToolTip);
        fButton.setFocusable(false);
        fButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                fPopup.show(fButton, 0, fButton.getHeight());
            }
        });
    }

    public JComponent getButtonControl()
    {
        return fButton;
    }

    /** Shows the selected object's value without firing a change. */
    public void updatePopup(int value)
    {
        fSlider.setValueOnly(value);
    }

    public void setEnabled(boolean enabled)
    {
        fButton.setEnabled(enabled);
    }
}
