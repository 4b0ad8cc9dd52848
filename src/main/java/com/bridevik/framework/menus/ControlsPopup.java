package com.bridevik.framework.menus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A toolbar button that opens a popup of items (e.g. the alignment commands).
 */
public abstract class ControlsPopup extends JButton
{
    protected JPopupMenu fPopup = new JPopupMenu();

    public ControlsPopup()
    {
        super();
        setFocusable(false);
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                if (isEnabled())
                    fPopup.show(ControlsPopup.this, 0, getHeight());
            }
        });
    }

    /** Shows the icon (its tool tip the title) and puts the items in the popup. */
    protected void init(File icon, String title, List<AbstractButton> items)
    {
        if (icon != null && icon.isFile())
            setIcon(new ImageIcon(icon.getPath()));
        else
            setText(title);
        setToolTipText(title);
        fPopup.removeAll();
        for (AbstractButton item : items)
            fPopup.add(item);
    }
}
