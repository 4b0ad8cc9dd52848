package com.bridevik.swing.imagelist;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;

/**
 * A panel with a list of images; the listener hears the list's property changes (e.g.
 * "updateList" when the files are set).
 */
public class ImageListPanel extends JPanel
{
    private final DefaultListModel fModel = new DefaultListModel();
    private final JImageList fList = new JImageList(fModel);

    /** @param layoutOrientation the JList layout orientation of the list */
    public ImageListPanel(List files, int layoutOrientation, PropertyChangeListener listener)
    {
        super(new BorderLayout());
        fList.setLayoutOrientation(layoutOrientation);
        fList.setVisibleRowCount(-1);
        if (listener != null)
            fList.addPropertyChangeListener(listener);
        add(fList, BorderLayout.CENTER);
        setFiles(files);
    }

    public void setFiles(List files)
    {
        fModel.clear();
        if (files != null)
            for (Object f : files)
                fModel.addElement(f);
        if (fModel.getSize() > 0)
            fList.setSelectedIndex(0);
        fList.firePropertyChange("updateList", false, true);
    }

    public JImageList getList()
    {
        return fList;
    }
}
