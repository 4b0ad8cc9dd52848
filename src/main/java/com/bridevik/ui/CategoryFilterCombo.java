/*
 * A combo box that hands each chosen item to a FilterableDisplay; CategoryBrowsePanel builds one
 * with itself as that display and places it above its list.
 */
package com.bridevik.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * A combo box of categories; choosing one filters its display.
 */
public class CategoryFilterCombo extends JComboBox implements ActionListener
{
    /**
     * Null until set through the constructor or setFilterable; while null, choices are ignored.
     */
    private FilterableDisplay fFilterable;

    public CategoryFilterCombo()
    {
        this(null);
    }

    public CategoryFilterCombo(FilterableDisplay filterable)
    {
        super();
        fFilterable = filterable;
        addActionListener(this);
    }

    public void setFilterable(FilterableDisplay filterable)
    {
        fFilterable = filterable;
    }

    /**
     * Because selected is typed Object, the call always reaches the filter(Object) overload,
     * whatever the item's runtime type.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object selected = getSelectedItem();
        if (fFilterable != null && selected != null)
            fFilterable.filter(selected);
    }
}
