package com.bridevik.ui;

import com.bridevik.swing.imagebrowse.BrowsePanel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Base of the browse panels whose items stand in categories, shown one category at a time as
 * chosen in the filter combo above the list (the clip art and the picture borders).
 */
public abstract class CategoryBrowsePanel<T> extends BrowsePanel implements FilterableDisplay
{
    protected final Map<String, List<T>> fCategories = new LinkedHashMap<String, List<T>>();
    protected final CategoryFilterCombo fFilterCombo = new CategoryFilterCombo(this);

    protected CategoryBrowsePanel(int layoutOrientation)
    {
        super(true, layoutOrientation);
        // the category filter above the list
        javax.swing.JPanel filterBar = new javax.swing.JPanel(new java.awt.BorderLayout());
        filterBar.setOpaque(false);
        filterBar.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        filterBar.add(fFilterCombo, java.awt.BorderLayout.CENTER);
        add(filterBar, java.awt.BorderLayout.NORTH);
        setupDnD();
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
