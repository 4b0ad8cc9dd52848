package com.bridevik.swing.imagebrowse;

import java.io.File;

/**
 * Gives the image file that shows a list item.
 */
public interface ListCellValueProvider
{
    public File getDisplayFile(Object value);
}
