/*
 * Shows every layout that LayoutInfo.loadLayouts reads as a draggable list, with each layout drawn
 * as its thumbnail. Dragging is always enabled, and reload rebuilds the whole list from the
 * layouts file.
 */
package com.bridevik.calendar.template;

import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;

import java.io.File;

/**
 * The layouts tab: photo layouts to drag onto a calendar page.
 */
public class JCalendarLayoutPanel extends BrowsePanel
{
    private static final long serialVersionUID = 1L;

    public JCalendarLayoutPanel(int productId, int layoutOrientation)
    {
        super(true, layoutOrientation);
        setupDnD();
        reload(new Integer(productId));
    }

    public void reload(Integer productId)
    {
        // Cleared first so that repeated reloads do not duplicate entries, and resized after
        // filling.
        listModel.clear();
        for (LayoutInfo layout : LayoutInfo.loadLayouts())
            listModel.addElement(layout);
        resetListSize();
    }

    protected void setRenderer()
    {
        ImageListCellRenderer renderer = new ImageListCellRenderer(new ListCellValueProvider()
        {
            public File getDisplayFile(Object value)
            {
                // Values that are not layouts get no display file.
                return value instanceof LayoutInfo ? ((LayoutInfo) value).getThumbnail() : null;
            }
        });
        renderer.setScreenSize(screenSize);
        dataList.setCellRenderer(renderer);
    }
}
