package com.bridevik.ui;

import com.bridevik.Messages;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.imagebrowse.BrowsePanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Browses the picture borders of the catalogue that belong to some categories (e.g. the shape
 * categories), one category at a time as chosen in the filter combo. Items are PictureBorder
 * objects shown by their thumbnails and dragged onto pictures.
 */
public class BrowseBordersPanel extends BrowsePanel implements FilterableDisplay
{
    private final PictureBorderDAO fDAO;
    private final Map<String, Vector<PictureBorder>> fCategories = new LinkedHashMap<String, Vector<PictureBorder>>();
    private final CategoryFilterCombo fFilterCombo = new CategoryFilterCombo(this);

    public BrowseBordersPanel(PictureBorderDAO dao, int layoutOrientation)
    {
        super(true, layoutOrientation);
        fDAO = dao;
        setRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
            {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, "", index, selected, focus);
                PictureBorder border = (PictureBorder) value;
                BufferedImage tn = border.getThumbnail();
                label.setIcon(tn == null ? null : new ImageIcon(tn.getScaledInstance(
                    tn.getWidth() >= tn.getHeight() ? screenSize.width : -1,
                    tn.getWidth() >= tn.getHeight() ? -1 : screenSize.height, Image.SCALE_SMOOTH)));
                label.setText(tn == null ? border.getName() : "");
                label.setToolTipText(border.getName());
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setPreferredSize(new Dimension(screenSize.width + 8, screenSize.height + 8));
                return label;
            }
        });
        // the category filter above the list
        javax.swing.JPanel filterBar = new javax.swing.JPanel(new java.awt.BorderLayout());
        filterBar.setOpaque(false);
        filterBar.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        filterBar.add(fFilterCombo, java.awt.BorderLayout.CENTER);
        add(filterBar, java.awt.BorderLayout.NORTH);
        setupDnD();
    }

    /** Shows the borders of the catalogue in these categories (message keys). */
    public void loadBorders(Vector<String> categories)
    {
        fCategories.clear();
        fFilterCombo.removeAllItems();
        resetList();
        Vector borders = fDAO.retrieveBorders();
        if (borders == null)
            return;
        for (String category : categories)
            fCategories.put(category, new Vector<PictureBorder>());
        for (Object o : borders)
        {
            PictureBorder border = (PictureBorder) o;
            if (border != null && fCategories.containsKey(border.getCategory()))
                fCategories.get(border.getCategory()).add(border);
        }
        for (Map.Entry<String, Vector<PictureBorder>> e : fCategories.entrySet())
            if (!e.getValue().isEmpty())
                fFilterCombo.addItem(Messages.getString(e.getKey()));
        if (fFilterCombo.getItemCount() > 0)
            fFilterCombo.setSelectedIndex(0);
    }

    public void filter(Vector<FilterCategories.FilterCategory> categories)
    {
        for (FilterCategories.FilterCategory c : categories)
            filter(c.getName());
    }

    public void filter(FilterCategories.FilterCategory category)
    {
        filter(category.getName());
    }

    public void filter(String categoryName)
    {
        resetList();
        for (Map.Entry<String, Vector<PictureBorder>> e : fCategories.entrySet())
            if (e.getKey().equals(categoryName) || Messages.getString(e.getKey()).equals(categoryName))
                for (PictureBorder border : e.getValue())
                    listModel.addElement(border);
        resetListSize();
    }

    public void filter(Object filter)
    {
        if (filter instanceof String)
            filter((String) filter);
    }

    public FilterCategories getFilters()
    {
        FilterCategories result = new FilterCategories();
        for (String name : fCategories.keySet())
            result.add(new FilterCategories.FilterCategory(name));
        return result;
    }

    public int getMode()
    {
        return 0;
    }

    public int getVisibleRowCount()
    {
        return getList().getVisibleRowCount();
    }

    public void setCategoryNameDisplay(String categoryName)
    {
        fFilterCombo.setSelectedItem(categoryName);
    }
}
