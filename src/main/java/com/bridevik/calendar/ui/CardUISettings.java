package com.bridevik.calendar.ui;

import javax.swing.JSplitPane;

/**
 * Look settings of the calendar and card editors.
 */
public class CardUISettings
{
    static CardUISettings sInstance = null;

    public static synchronized CardUISettings getInstance()
    {
        if (sInstance == null)
            sInstance = new CardUISettings();
        return sInstance;
    }

    /** The editor keeps its width for the page; the assets column keeps its own. */
    public void fixDesktop(JSplitPane splitPane)
    {
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(false);
    }

    /** Frame width of new graphics. */
    public int getObjectFrameWidth()
    {
        return 2;
    }

    /** Whether an assets tab (2 borders, 9 shapes, 11 masks ...) is offered for cards. */
    public boolean bDisplayTab(int tab)
    {
        return true;
    }

    /** Whether a dropped template asks for its background colour. */
    public boolean bSupportsCalendarColors()
    {
        return true;
    }
}
