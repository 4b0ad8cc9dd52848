/*
 * Lists the cached template files of one product with their thumbnails, and dragging is on only
 * when the constructor asks for it. reload takes the templates from CalTemplate's static cache, so
 * files added on disk appear only after that cache is reloaded.
 */
package com.bridevik.calendar.template;

import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;

import java.io.File;

/**
 * The templates tab: the templates of the calendar's product, dragged onto the page to change
 * the template.
 */
public class JCalendarTemplatePanel extends BrowsePanel
{
    private static final long serialVersionUID = 1L;

    public JCalendarTemplatePanel(int productId, int layoutOrientation, boolean dragEnabled)
    {
        super(true, layoutOrientation);
        if (dragEnabled)
            setupDnD();
        reload(productId);
    }

    public void reload(int productId)
    {
        // Cleared first so that switching product replaces the list instead of appending to it.
        listModel.clear();
        for (CalTemplateFile file : CalTemplate.getTemplates(productId))
            listModel.addElement(file);
        resetListSize();
    }

    protected void setRenderer()
    {
        ImageListCellRenderer renderer = new ImageListCellRenderer(new ListCellValueProvider()
        {
            public File getDisplayFile(Object value)
            {
                // The thumbnail path is Thumbnails/<name>.png beside the template, whether or not
                // that file exists.
                return value instanceof CalTemplateFile ? ((CalTemplateFile) value).getTNFile() : null;
            }
        });
        renderer.setScreenSize(screenSize);
        dataList.setCellRenderer(renderer);
    }
}
