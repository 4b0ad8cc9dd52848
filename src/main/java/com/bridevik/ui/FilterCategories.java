package com.bridevik.ui;

import java.util.Vector;

/**
 * The categories a display can be filtered by.
 */
public class FilterCategories extends Vector<FilterCategories.FilterCategory>
{
    /** One category: its name, shown in the filter combo. */
    public static class FilterCategory
    {
        private String fName;

        public FilterCategory(String name)
        {
            fName = name;
        }

        public String getName()
        {
            return fName;
        }

        public String toString()
        {
            return fName;
        }
    }
}
