/*
 * Offers a fixed ascending list of font sizes with 12 selected at first. setSelectedSize inserts a
 * size that is not in the list at its sorted place before selecting it, so the list stays
 * ascending.
 */
package com.bridevik.framework.menus;

import java.awt.Font;

import javax.swing.JComboBox;

/**
 * Chooses a font size; a size not in the list is added when set.
 */
public class FontSizeComboBox extends JComboBox
{
    private static final int[] kSizes = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 32, 36, 42, 48, 60, 72, 96 };

    public FontSizeComboBox()
    {
        super();
        for (int size : kSizes)
            addItem(Integer.valueOf(size));
        setSelectedItem(Integer.valueOf(12));
        setEditable(false);
    }

    public int getSelectedFontSize()
    {
        Object item = getSelectedItem();
        return (item instanceof Integer) ? ((Integer) item).intValue() : 12;
    }

    public void setSelectedSize(Font font)
    {
        Integer size = Integer.valueOf(font.getSize());
        boolean found = false;
        for (int i = 0; i < getItemCount(); i++)
            found |= size.equals(getItemAt(i));
        if (!found)
        {
            int i = 0;
            // Stops at the first larger entry; e.g. size 13 passes 8 to 12 and stops at index 5
            // (value 14), so 13 is inserted between 12 and 14.
            while (i < getItemCount() && ((Integer) getItemAt(i)).intValue() < size.intValue())
                i++;
            insertItemAt(size, i);
        }
        setSelectedItem(size);
    }
}
