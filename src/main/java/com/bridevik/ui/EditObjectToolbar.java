package com.bridevik.ui;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The bar that holds the toolbar of the selected kind of object (picture, text, ...).
 */
public class EditObjectToolbar extends JPanel
{
    public EditObjectToolbar()
    {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);
    }
}
