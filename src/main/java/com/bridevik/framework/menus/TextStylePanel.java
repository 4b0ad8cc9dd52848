/*
 * Shows bold and italic toggles that are independent of each other, since they have no button
 * group, and draws each in its own style. Their states combine into one Font style mask. Clicking
 * either toggle fires "TextStyle" with the whole mask, and setStyle sets both toggles without
 * firing.
 */
package com.bridevik.framework.menus;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Bold and italic toggles; a change fires the property "TextStyle" with the Font style.
 */
public class TextStylePanel extends JPanel
{
    private final JToggleButton fBold = new File(TextAttributesPanel.kTextStyleBoldIcon).isFile()
            ? new JToggleButton(new ImageIcon(TextAttributesPanel.kTextStyleBoldIcon)) : new JToggleButton("B");
    private final JToggleButton fItalic = new File(TextAttributesPanel.kTextStyleItalicIcon).isFile()
            ? new JToggleButton(new ImageIcon(TextAttributesPanel.kTextStyleItalicIcon)) : new JToggleButton("I");

    public TextStylePanel(Dimension buttonSize)
    {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        fBold.setFont(fBold.getFont().deriveFont(Font.BOLD));
        fItalic.setFont(fItalic.getFont().deriveFont(Font.ITALIC));
        ActionListener l = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // An old value of -1 never equals a style mask from 0 to 3, so every click fires
                // the event.
                firePropertyChange("TextStyle", -1, getStyle());
            }
        };
        for (JToggleButton b : new JToggleButton[] { fBold, fItalic })
        {
            // buttonSize is only checked for null, and any non-null size gives the same narrow
            // margins.
            if (buttonSize != null)
                b.setMargin(new java.awt.Insets(0, 2, 0, 2));
            b.addActionListener(l);
            add(b);
        }
    }

    public int getStyle()
    {
        // E.g. both selected gives Font.BOLD | Font.ITALIC, which is 3, and neither gives 0,
        // Font.PLAIN.
        return (fBold.isSelected() ? Font.BOLD : 0) | (fItalic.isSelected() ? Font.ITALIC : 0);
    }

    public void setStyle(int style)
    {
        fBold.setSelected((style & Font.BOLD) != 0);
        fItalic.setSelected((style & Font.ITALIC) != 0);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        fBold.setEnabled(enabled);
        fItalic.setEnabled(enabled);
    }
}
