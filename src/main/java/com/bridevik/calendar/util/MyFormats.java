package com.bridevik.calendar.util;

import com.dordefen.shared.storage.MyFileFilter;
import com.bridevik.swing.ImagePreview;
import com.bridevik.swing.MyJFileChooser;

import java.awt.Component;
import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File choosers of the calendar.
 */
public class MyFormats
{
    /** Asks for one file of the filter's type, with a preview; null when cancelled. */
    public static File openFile2(Component parent, MyFileFilter filter, ImagePreview preview)
    {
        return MyJFileChooser.openFile(parent, null, null, new FileFilter[] {filter}, filter, preview);
    }
}
