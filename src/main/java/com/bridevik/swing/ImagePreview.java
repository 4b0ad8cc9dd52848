/*
 * A fixed 120 by 120 white image view that previews the file a JFileChooser selects, plus a helper
 * that preselects the first image file in a chooser's current directory.
 */
package com.bridevik.swing;

import com.dordefen.shared.storage.MyFileFilter;
import com.bridevik.framework.utils.ImageTypes;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

@SuppressWarnings("serial")
public class ImagePreview extends ImageView implements PropertyChangeListener
{
    public ImagePreview()
    {
        super(new Dimension(120, 120));
        setBackground(java.awt.Color.white);
    }

    public ImagePreview(JFileChooser fc)
    {
        super(new Dimension(120, 120));
        // Each selection change in the chooser reaches propertyChange.
        fc.addPropertyChangeListener(this);
        setBackground(java.awt.Color.white);
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        boolean update = false;
        String prop = e.getPropertyName();

        if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop))
        {
            // A null or non-image selection leaves the preview blank, because SetFile clears the
            // image first.
            SetFile((File) e.getNewValue());
            update = true;

        }
    }

    public static void selectFirstImageFile(JFileChooser chooser)
    {
        File curDir = chooser.getCurrentDirectory();
        if (curDir.isDirectory())
        {
            MyFileFilter filter = ImageTypes.GetDefaultImageFileFilter();
            // listFiles returns null on error, which the loop condition tolerates; entries are
            // visited in whatever order the file system returns them.
            File[] fileList = curDir.listFiles();
            for (int i = 0; fileList != null && i < fileList.length; i++)
            {
                if (fileList[i].isFile())
                {
                    if (filter.accept(fileList[i]))
                    {
                        // The file's parent is the directory just listed, so the chooser stays
                        // there with that file selected; only the first accepted regular file is
                        // chosen.
                        chooser.setCurrentDirectory(fileList[i].getParentFile());
                        chooser.setSelectedFile(fileList[i]);
                        return;
                    }
                }

            }
        }
        else
        {
            return;
        }
    }
}
