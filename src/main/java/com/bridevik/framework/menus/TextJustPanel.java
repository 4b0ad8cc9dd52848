/*
 * Shows three grouped toggle buttons for left, centre and right justification, each with its icon
 * file when that file exists and a letter otherwise. Button i stands for BaseText.kLEFT plus i, so
 * the code reads kLEFT, kLEFT+1 and kLEFT+2 as left, centre and right. Clicking a button fires
 * "TextJust" with its value, and setJust changes the selection without firing.
 */
package com.bridevik.framework.menus;

import com.bridevik.framework.uipanel.BaseText;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Left, centre and right justification (BaseText.kLEFT, kCENTER, kRIGHT); a change fires the
 * property "TextJust".
 */
public class TextJustPanel extends JPanel
{
    private final JToggleButton[] fButtons = new JToggleButton[3];

    public TextJustPanel(Dimension buttonSize)
    {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        String[] icons = { TextAttributesPanel.kTextAlignLeftIcon, TextAttributesPanel.kTextAlignCenterIcon,
                           TextAttributesPanel.kTextAlignRightIcon };
        String[] texts = { "L", "C", "R" };
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < 3; i++)
        {
            final int just = BaseText.kLEFT + i;
            JToggleButton b = new File(icons[i]).isFile() ? new JToggleButton(new ImageIcon(icons[i])) : new JToggleButton(texts[i]);
            if (buttonSize != null)
                b.setMargin(new java.awt.Insets(0, 2, 0, 2));
            b.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Fires only on a click, because setSelected on a toggle button sends no
                    // action event.
                    firePropertyChange("TextJust", -1, just);
                }
            });
            group.add(b);
            fButtons[i] = b;
            add(b);
        }
        setJust(BaseText.kLEFT);
    }

    public int getJust()
    {
        for (int i = 0; i < 3; i++)
            if (fButtons[i].isSelected())
                return BaseText.kLEFT + i;
        // Reached only if no button is selected; after the constructor's setJust, the group always
        // keeps one selected.
        return BaseText.kLEFT;
    }

    public void setJust(int just)
    {
        int i = just - BaseText.kLEFT;
        // A value out of range selects left; e.g. kLEFT+5 gives index 5 and falls back to button
        // 0. The ButtonGroup clears the previous selection.
        fButtons[(i >= 0 && i < 3) ? i : 0].setSelected(true);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        for (JToggleButton b : fButtons)
            b.setEnabled(enabled);
    }
}
