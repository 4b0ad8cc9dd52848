package com.bridevik.calendar.util.calendars;

/**
 * A calendar shown beside the Gregorian dates of the day cells.
 */
public abstract class SecondaryCalendar
{
    /**
     * Returns day, month and year of the Gregorian date (month 1-12) in this calendar, with local
     * names when useLoacalLanguage is set.
     */
    public abstract String[] getSecondaryDate(int day, int month, int year, boolean useLoacalLanguage);
}
