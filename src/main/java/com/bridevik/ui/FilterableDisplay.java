package com.bridevik.ui;

import java.util.Vector;

/**
 * A list display that shows only the items of the category chosen in a CategoryFilterCombo.
 */
public interface FilterableDisplay
{
    public void filter(Vector<FilterCategories.FilterCategory> categories);

    public void filter(FilterCategories.FilterCategory category);

    public void filter(String categoryName);

    /** Called with the item chosen in the filter combo. */
    public void filter(Object filter);

    public FilterCategories getFilters();

    public int getMode();

    public int getVisibleRowCount();

    public void setCategoryNameDisplay(String categoryName);
}
