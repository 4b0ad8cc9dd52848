/*
 * Shows every supported image file found under the clip art folder, subfolders included, as a list
 * of thumbnails that wraps across the dialog. Files are gathered once, when the dialog is built.
 * The dialog closes through its OK action either from a button or when a picture is
 * double-clicked. The caller then reads the chosen file with getSelectedFile.
 */
package com.bridevik.calendar.dialogs;

import com.bridevik.Messages;
import com.bridevik.calendar.calendar.BaseDialog;
import com.bridevik.imaging.Imaging;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Lets the user pick a clip art picture of the clip art folder.
 */
public class ClipArtChooserDialog extends BaseDialog
{
    JList fList;

    public ClipArtChooserDialog(JFrame frame, File clipArtFolder)
    {
        super(frame);
        init(clipArtFolder);
    }

    public ClipArtChooserDialog(JDialog dialog, File clipArtFolder)
    {
        super((Component) dialog);
        init(clipArtFolder);
    }

    void init(File folder)
    {
        List<File> files = new ArrayList<File>();
        collect(folder, files);
        fList = new JList(files.toArray());
        fList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // With HORIZONTAL_WRAP, a row count of -1 fits as many cells on each row as the viewport
        // width allows.
        fList.setVisibleRowCount(-1);
        fList.setCellRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
            {
                // Passing "" instead of the file keeps the label free of text, so only the icon
                // and the tooltip identify the picture.
                JLabel label = (JLabel) super.getListCellRendererComponent(list, "", index, selected, focus);
                // A height of -1 keeps the aspect ratio, so a 1000x500 picture is drawn 72x36; the
                // file is read again on each render.
                label.setIcon(new ImageIcon(new ImageIcon(((File) value).getAbsolutePath()).getImage().getScaledInstance(72, -1,
                    java.awt.Image.SCALE_SMOOTH)));
                label.setToolTipText(((File) value).getName());
                return label;
            }
        });
        fList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && fList.getSelectedValue() != null)
                    OkButtonActionPerformed(null);
            }
        });
        JScrollPane scroll = new JScrollPane(fList);
        scroll.setPreferredSize(new Dimension(420, 300));
        row("WindowFrame.CLIP_ART", scroll);
        finish(Messages.getString("WindowFrame.CLIP_ART"));
    }

    /**
     * listFiles returns null for a path that is not a readable folder, which ends the walk there.
     * Sorting each level puts a subfolder's pictures at the sorted place of the subfolder itself.
     */
    static void collect(File folder, List<File> files)
    {
        File[] list = folder.listFiles();
        if (list == null)
            return;
        java.util.Arrays.sort(list);
        for (File f : list)
            if (f.isDirectory())
                collect(f, files);
            else if (Imaging.isSupportedImageType(f))
                files.add(f);
    }

    public File getSelectedFile()
    {
        // Null when nothing is selected, for instance after Cancel.
        return (File) fList.getSelectedValue();
    }
}
