/*
 * Holder for a new calendar's settings. The wizard's panels write its package-private fields
 * directly, and the rest of the program reads them through the getters. The getters hand out the
 * stored lists and vectors themselves, so changes a caller makes show up here as well.
 */
package com.bridevik.calendar.dialogs;

import com.bridevik.calendar.calendar.TemplateColor;

import java.util.List;
import java.util.Vector;

/**
 * What the calendar wizard collected for a new calendar.
 */
public class CalendarWizardInfo
{
    int fYear;
    int fStartingMonth;
    /**
     * Weeks start on Sunday until the dates step sets a value.
     */
    int fWeekStartsOn = 1;
    /**
     * 65 is binary 1000001, so bits 0 and 6 are set.
     */
    int fHolidayDays = 65;
    /**
     * Stays null when no template is selected.
     */
    String fTemplateFileName;
    TemplateColor fTemplateBgColor;
    int fProductID;
    Vector fVisibaleLocals = new Vector();
    /**
     * Null until the photos step copies its list in; the vectors below start empty.
     */
    List fImageFiles;
    Vector fCaptions = new Vector();
    boolean fShowMiniMonth;
    Vector fEvents = new Vector();

    public int getYear()
    {
        return fYear;
    }

    public int getStartingMonth()
    {
        return fStartingMonth;
    }

    /** 1 Sunday, 2 Monday. */
    public int getWeekStartsOn()
    {
        return fWeekStartsOn;
    }

    /** Weekdays drawn as holidays, one bit per day from Sunday. */
    public int getHolidayDefaultDays()
    {
        return fHolidayDays;
    }

    public String getTemplateFileName()
    {
        return fTemplateFileName;
    }

    public TemplateColor getTemplateBgColor()
    {
        return fTemplateBgColor;
    }

    public int getProductID()
    {
        return fProductID;
    }

    public Vector getVisibaleLocals()
    {
        return fVisibaleLocals;
    }

    public List getImageFiles()
    {
        return fImageFiles;
    }

    public Vector getCaptionVector()
    {
        return fCaptions;
    }

    public boolean getShowMiniMonth()
    {
        return fShowMiniMonth;
    }

    public Vector getCalendarEevents()
    {
        return fEvents;
    }
}
