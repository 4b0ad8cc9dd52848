package com.bridevik.calendar.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;

import java.util.Vector;

import org.junit.Test;

/**
 * The calendar arithmetic: month grids, month lengths, calendars across two years, weekends and
 * the holiday sets of the installed year files.
 */
public class CalendarMgrTest extends SwingTestSupport
{
    static CalendarMgr calendar(int year, int startMonth, int weekStart, String... shown)
    {
        CalendarMgr c = new CalendarMgr(year, "Y" + year + ".txt", null, null);
        c.Reload(year, startMonth, weekStart, "Y" + year + ".txt", "Y" + (year + 1) + ".txt");
        Vector v = new Vector();
        for (String s : shown)
            v.add(s);
        c.SetShowLoacals(v);
        return c;
    }

    @Test
    public void monthGridsStartOnTheRightWeekday()
    {
        CalendarMgr sunday = calendar(2024, 0, CalendarMgr.kSunday);
        CalendarMgr monday = calendar(2024, 0, CalendarMgr.kMonday);
        // 1 January 2024 is a Monday, 1 September 2024 a Sunday
        assertEquals(1, sunday.Date2Cell(0, 1).x);
        assertEquals(0, monday.Date2Cell(0, 1).x);
        assertEquals(0, sunday.Date2Cell(8, 1).x);
        assertEquals(6, monday.Date2Cell(8, 1).x);
        // March 2024 starts on a Friday: its 31st falls into a sixth week
        assertEquals(new java.awt.Point(35, 5), sunday.Date2Cell(2, 31));
        assertEquals(31, sunday.Cell2Date(2, 35));
        assertEquals(-1, sunday.Cell2Date(2, 4));
        assertEquals("Sat", sunday.GetDayName(sunday.ColumnDay(6), true).substring(0, 3));
        assertEquals("Sun", monday.GetDayName(monday.ColumnDay(6), true).substring(0, 3));
    }

    @Test
    public void monthLengthsFollowLeapYears()
    {
        assertEquals(29, calendar(2024, 0, 1).MonthDays(1));
        assertEquals(28, calendar(2023, 0, 1).MonthDays(1));
        assertEquals(31, calendar(2023, 0, 1).MonthDays(11));
        assertEquals(30, calendar(2023, 0, 1).MonthDays(10));
    }

    @Test
    public void aCalendarCanRunIntoTheNextYear()
    {
        CalendarMgr c = calendar(2024, 6, CalendarMgr.kSunday, "United States");
        assertEquals(6, c.GetMonth(0));
        assertEquals(0, c.GetMonth(6));
        assertEquals("2025", c.CalendarYear(6));
        assertEquals(2024, c.IntCalendarYear(5));
        // the month before the calendar
        assertEquals(5, c.GetMonth(-1));
        // New Year's Day 2025 comes from the second year file
        assertEquals("New Year's Day", c.GetHolidays(6, 1).get(0).name);
    }

    @Test
    public void weekendsAndShownHolidaysAreHolidays()
    {
        CalendarMgr c = calendar(2024, 0, CalendarMgr.kSunday, "United States");
        assertTrue(c.IsHoliday(6, 4)); // Independence Day, a Thursday
        assertFalse(c.IsHoliday(6, 5)); // a Friday
        assertTrue(c.IsHoliday(6, 6)); // a Saturday
        assertFalse(c.IsHoliday(1, 14)); // Valentine's Day is shown but no day off
        assertEquals("Valentine's Day", c.GetHolidays(1, 14).get(0).name);
        assertTrue(c.GetHolidays(11, 26).isEmpty()); // Boxing Day is not a US holiday
        c.SetShowLoacals(new Vector(java.util.Arrays.asList("United Kingdom")));
        assertTrue(c.IsHoliday(11, 26));
        c.SetHolidayDefaultDays(0);
        assertFalse(c.IsHoliday(6, 6));
        assertTrue(c.GetLoacalList().contains("Jewish"));
    }

    @Test
    public void theJewishSetShowsHebrewDates()
    {
        assertNull(calendar(2024, 0, 1, "United States").GetSecondaryCalendar());
        CalendarMgr c = calendar(2024, 0, 1, "Jewish");
        assertEquals("Passover", c.GetHolidays(3, 23).get(0).name);
        String[] date = c.GetSecondaryCalendar().getSecondaryDate(23, 4, 2024, false);
        assertEquals("15", date[0]);
        assertEquals("Nissan", date[1]);
        assertEquals("5784", date[2]);
    }
}
