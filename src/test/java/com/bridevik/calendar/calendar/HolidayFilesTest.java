/*
 * Checks the holiday files of every year from 2006 to 2049 against dates worked out independently
 * with java.time. For each year, holidays() builds a calendar that starts in January and shows one
 * holiday set, then maps each holiday name to the first day that carries it. easter() and nth()
 * give the expected dates for the US, Christian and UK sets. The Jewish set is checked by
 * converting each holiday's date with JewishCalendar and comparing the Hebrew day and month.
 */
package com.bridevik.calendar.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;
import com.bridevik.calendar.util.calendars.JewishCalendar;

import java.io.File;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The holiday files of every year the wizard offers, against the rules the holidays follow:
 * weekday rules of the US and UK sets, Easter and the dates hanging on it, and the Hebrew dates
 * of the Jewish holidays as the calendar's own Hebrew calendar computes them.
 */
public class HolidayFilesTest extends SwingTestSupport
{
    /** The dates of a holiday set's named holidays in a year (first date of a name). */
    static Map<String, LocalDate> holidays(int year, String set)
    {
        CalendarMgr calendar = CalendarMgrTest.calendar(year, 0, CalendarMgr.kSunday, set);
        Map<String, LocalDate> result = new HashMap<String, LocalDate>();
        // Walks every day of the year. GetHolidays takes a zero-based month, so getMonthValue() -
        // 1 is passed. Only the first date of a name is kept, so a holiday that lasts several days
        // is dated by its first day.
        for (LocalDate d = LocalDate.of(year, 1, 1); d.getYear() == year; d = d.plusDays(1))
            for (CalendarMgr.Holiday h : calendar.GetHolidays(d.getMonthValue() - 1, d.getDayOfMonth()))
                if (!result.containsKey(h.name))
                    result.put(h.name, d);
        return result;
    }

    /** Easter Sunday, Gregorian computus. */
    static LocalDate easter(int y)
    {
        // Gregorian Easter computation. For 2024: a=10, b=20, c=24, d=5, e=0, f=1, g=6, h=4, i=6,
        // k=0, l=5, m=0.
        int a = y % 19, b = y / 100, c = y % 100, d = b / 4, e = b % 4, f = (b + 8) / 25, g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30, i = c / 4, k = c % 4, l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        // For 2024, h + l - 7m + 114 = 123, which gives month 123 / 31 = 3 and day 123 % 31 + 1 =
        // 31, so Easter is 31 March.
        return LocalDate.of(y, (h + l - 7 * m + 114) / 31, (h + l - 7 * m + 114) % 31 + 1);
    }

    static LocalDate nth(int year, int month, int n, DayOfWeek day)
    {
        // The nth given weekday of a month with a 1-based month. For 2024, nth(2024, 11, 4,
        // THURSDAY) is 28 November, because 1 November is a Friday.
        return LocalDate.of(year, month, 1).with(TemporalAdjusters.dayOfWeekInMonth(n, day));
    }

    @Test
    public void everyOfferedYearHasItsHolidaysOnTheRightDays()
    {
        JewishCalendar hebrew = new JewishCalendar();
        for (int year = 2006; year <= 2049; year++)
        {
            // app.root must point at the installation, and each year needs its own
            // Data/Y<year>.txt.
            assertTrue(new File(System.getProperty("app.root"), "Data/Y" + year + ".txt").isFile());
            Map<String, LocalDate> us = holidays(year, "United States");
            assertEquals(nth(year, 11, 4, DayOfWeek.THURSDAY), us.get("Thanksgiving Day"));
            assertEquals(nth(year, 1, 3, DayOfWeek.MONDAY), us.get("Martin Luther King Jr. Day"));
            assertEquals(nth(year, 9, 1, DayOfWeek.MONDAY), us.get("Labor Day"));
            // Memorial Day is the last Monday of May, found by stepping back from 31 May to the
            // nearest Monday on or before it.
            assertEquals(LocalDate.of(year, 5, 31).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), us.get("Memorial Day"));

            Map<String, LocalDate> christian = holidays(year, "Christian");
            LocalDate easter = easter(year);
            assertEquals(easter, christian.get("Easter Sunday"));
            assertEquals(easter.minusDays(2), christian.get("Good Friday"));
            assertEquals(easter.minusDays(46), christian.get("Ash Wednesday"));
            assertEquals(easter.plusDays(39), christian.get("Ascension Day"));
            assertEquals(easter.plusDays(49), christian.get("Pentecost"));

            Map<String, LocalDate> uk = holidays(year, "United Kingdom");
            assertEquals(easter.plusDays(1), uk.get("Easter Monday"));
            // The Summer Bank Holiday is the last Monday of August.
            assertEquals(LocalDate.of(year, 8, 31).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), uk.get("Summer Bank Holiday"));

            Map<String, LocalDate> jewish = holidays(year, "Jewish");
            // If a name is absent from the map, the null date makes assertHebrew throw a
            // NullPointerException, and the test fails.
            assertHebrew(hebrew, jewish.get("Rosh Hashanah"), "1", "Tisrai");
            assertHebrew(hebrew, jewish.get("Yom Kippur"), "10", "Tisrai");
            assertHebrew(hebrew, jewish.get("Sukkot"), "15", "Tisrai");
            assertHebrew(hebrew, jewish.get("Passover"), "15", "Nissan");
            assertHebrew(hebrew, jewish.get("Shavuot"), "6", "Sivan");
            assertHebrew(hebrew, jewish.get("Hanukkah"), "25", "Kislev");
        }
    }

    private static void assertHebrew(JewishCalendar hebrew, LocalDate date, String day, String month)
    {
        // The month is passed 1-based here, and element 0 of the result holds the Hebrew day and
        // element 1 the month name. The ISO date is the failure message, so a mismatch names the
        // Gregorian day that failed.
        String[] h = hebrew.getSecondaryDate(date.getDayOfMonth(), date.getMonthValue(), date.getYear(), false);
        assertEquals(date.toString(), day + " " + month, h[0] + " " + h[1]);
    }
}
