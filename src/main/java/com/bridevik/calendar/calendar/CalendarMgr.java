package com.bridevik.calendar.calendar;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.calendars.JewishCalendar;
import com.bridevik.calendar.util.calendars.SecondaryCalendar;
import com.bridevik.platform.ApplicationEnvironment;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The calendar arithmetic of a twelve-month calendar: the starting year and month, the first day
 * of the week, the month grids, the weekend days and the holiday sets read from the year files
 * (Y&lt;year&gt;.txt in the application data folder).
 * <p>
 * A month index 0-11 counts from the starting month, so a calendar starting in July 2010 has
 * index 6 in January 2011. A grid slot counts the cells of the month grid row by row from 0; the
 * grid has 35 slots, or 42 when a month needs a sixth week.
 * <p>
 * Year file format (UTF-8 text): a line "[set name]" starts a holiday set (the English name the
 * calendar saves); each following line is "MM/DD name", ending with " *" when the day is a day
 * off. Lines starting with '#' are comments.
 */
public class CalendarMgr
{
    public static final int kSunday = 1;
    public static final int kMonday = 2;

    int fYear;
    int fStartMonth = 0;
    int fWeekStartsOn = kSunday;
    String fYearFile1;
    String fYearFile2;
    /** Bit per weekday shown as a holiday: Sunday 1, Monday 2 ... Saturday 64. */
    int fHolidayDefaultDays = 1 | 64;
    Vector fShowLocals = new Vector(5, 5);
    DrawingPane fCanvas;

    /** All holiday sets of the year files, by set name, in file order. */
    Map<String, List<Holiday>> fHolidays = new java.util.LinkedHashMap<String, List<Holiday>>();

    public static class Holiday
    {
        public final int year, month, day;
        public final String name;
        public final boolean dayOff;

        Holiday(int year, int month, int day, String name, boolean dayOff)
        {
            this.year = year;
            this.month = month;
            this.day = day;
            this.name = name;
            this.dayOff = dayOff;
        }
    }

    public CalendarMgr(int year, String yearFile, Vector showLocals, DrawingPane canvas)
    {
        fCanvas = canvas;
        if (showLocals != null)
            fShowLocals = new Vector(showLocals);
        Reload(year, 0, kSunday, yearFile, "Y" + (year + 1) + ".txt");
    }

    public void SetCanvas(DrawingPane canvas)
    {
        fCanvas = canvas;
    }

    /**
     * Sets year, first month (0-11) and first weekday (1 Sunday, 2 Monday), and reads the holiday
     * sets of the two year files the calendar spans.
     */
    public void Reload(int year, int startMonth, int weekStartsOn, String yearFile1, String yearFile2)
    {
        fYear = year;
        fStartMonth = Math.max(0, Math.min(11, startMonth));
        fWeekStartsOn = weekStartsOn == kMonday ? kMonday : kSunday;
        fYearFile1 = yearFile1;
        fYearFile2 = yearFile2;
        fHolidays.clear();
        readYearFile(yearFile1, year);
        readYearFile(yearFile2, year + 1);
    }

    private void readYearFile(String name, int year)
    {
        if (name == null)
            return;
        File file = new File(Environment.getAppDataFolder(), name);
        if (!file.exists())
            return;
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try
            {
                List<Holiday> set = null;
                String line;
                while ((line = in.readLine()) != null)
                {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#"))
                        continue;
                    if (line.startsWith("[") && line.endsWith("]"))
                    {
                        String setName = line.substring(1, line.length() - 1).trim();
                        set = fHolidays.get(setName);
                        if (set == null)
                        {
                            set = new ArrayList<Holiday>();
                            fHolidays.put(setName, set);
                        }
                        continue;
                    }
                    int space = line.indexOf(' ');
                    int slash = line.indexOf('/');
                    if (set == null || space < 0 || slash < 0 || slash > space)
                        continue;
                    int month = Integer.parseInt(line.substring(0, slash));
                    int day = Integer.parseInt(line.substring(slash + 1, space));
                    String text = line.substring(space + 1).trim();
                    boolean dayOff = text.endsWith("*");
                    if (dayOff)
                        text = text.substring(0, text.length() - 1).trim();
                    set.add(new Holiday(year, month, day, text, dayOff));
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
    }

    // ------------------------------------------------------------------ month arithmetic

    /** The calendar month (0-11) of a month index; -1 is the month before the calendar. */
    public int GetMonth(int monthIdx)
    {
        return Math.floorMod(fStartMonth + monthIdx, 12);
    }

    public int IntCalendarYear(int monthIdx)
    {
        return fYear + Math.floorDiv(fStartMonth + monthIdx, 12);
    }

    public int IntCalendarYear()
    {
        return fYear;
    }

    public String CalendarYear()
    {
        return Integer.toString(fYear);
    }

    public String CalendarYear(int monthIdx)
    {
        return Integer.toString(IntCalendarYear(monthIdx));
    }

    public int GetStatingMonth()
    {
        return fStartMonth;
    }

    /** 1 when weeks start on Sunday, 2 on Monday. */
    public int GetStatingDay()
    {
        return fWeekStartsOn;
    }

    public int MonthDays(int monthIdx)
    {
        return new GregorianCalendar(IntCalendarYear(monthIdx), GetMonth(monthIdx), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Weekday of a date of the month index: 1 Sunday ... 7 Saturday. */
    public int DayOfWeek(int monthIdx, int day)
    {
        return new GregorianCalendar(IntCalendarYear(monthIdx), GetMonth(monthIdx), day).get(Calendar.DAY_OF_WEEK);
    }

    /** Column of a weekday (1 Sunday ... 7 Saturday) in the grid. */
    public int DayColumn(int dayOfWeek)
    {
        return (dayOfWeek - fWeekStartsOn + 7) % 7;
    }

    /** The grid slot (x) and week row (y) of a date. */
    public Point Date2Cell(int monthIdx, int day)
    {
        int slot = DayColumn(DayOfWeek(monthIdx, 1)) + day - 1;
        return new Point(slot, slot / 7);
    }

    /** The date in a grid slot, or -1 for a slot outside the month. */
    public int Cell2Date(int monthIdx, int slot)
    {
        int day = slot - Date2Cell(monthIdx, 1).x + 1;
        return day >= 1 && day <= MonthDays(monthIdx) ? day : -1;
    }

    /** Weekday shown in a header column. */
    public int ColumnDay(int column)
    {
        return (column + fWeekStartsOn - 1) % 7 + 1;
    }

    // ------------------------------------------------------------------ names

    public String GetPrimeryMonthName(int monthIdx)
    {
        TranslationTable table = fCanvas != null ? fCanvas.GetTranslationTable() : null;
        if (table != null && table.GetMonthName(GetMonth(monthIdx)) != null)
            return table.GetMonthName(GetMonth(monthIdx));
        return new DateFormatSymbols(getLocale()).getMonths()[GetMonth(monthIdx)];
    }

    /** Short or full name of a weekday (1 Sunday ... 7 Saturday). */
    public String GetDayName(int dayOfWeek, boolean shortName)
    {
        TranslationTable table = fCanvas != null ? fCanvas.GetTranslationTable() : null;
        if (table != null && table.GetDayName(dayOfWeek, shortName) != null)
            return table.GetDayName(dayOfWeek, shortName);
        DateFormatSymbols symbols = new DateFormatSymbols(getLocale());
        return shortName ? symbols.getShortWeekdays()[dayOfWeek] : symbols.getWeekdays()[dayOfWeek];
    }

    static Locale getLocale()
    {
        try
        {
            Locale locale = ApplicationEnvironment.getLocale();
            if (locale != null)
                return locale;
        }
        catch (Throwable t)
        {
            Debug.debug(t);
        }
        return Locale.getDefault();
    }

    // ------------------------------------------------------------------ holidays

    public int GetHolidayDefaultDays()
    {
        return fHolidayDefaultDays;
    }

    public void SetHolidayDefaultDays(int days)
    {
        fHolidayDefaultDays = days;
    }

    /** Names of the holiday sets the year files hold. */
    public Vector GetLoacalList()
    {
        return new Vector(fHolidays.keySet());
    }

    public Vector GetShowLoacals()
    {
        return fShowLocals;
    }

    /** Sets the shown holiday sets; display names are stored as their saved English names. */
    public void SetShowLoacals(Vector locals)
    {
        fShowLocals = new Vector(5, 5);
        if (locals != null)
            for (int i = 0; i < locals.size(); i++)
                fShowLocals.add(com.bridevik.calendar.Wizard.displayNameToSavedName((String) locals.elementAt(i)));
        if (fCanvas != null)
            fCanvas.DoUpdate();
    }

    /** The shown holidays falling on a date of the month index. */
    public List<Holiday> GetHolidays(int monthIdx, int day)
    {
        List<Holiday> result = new ArrayList<Holiday>();
        int year = IntCalendarYear(monthIdx), month = GetMonth(monthIdx) + 1;
        for (int i = 0; i < fShowLocals.size(); i++)
        {
            List<Holiday> set = fHolidays.get(fShowLocals.elementAt(i));
            if (set != null)
                for (Holiday h : set)
                    if (h.year == year && h.month == month && h.day == day && !containsName(result, h.name))
                        result.add(h);
        }
        return result;
    }

    private static boolean containsName(List<Holiday> list, String name)
    {
        for (Holiday h : list)
            if (h.name.equalsIgnoreCase(name))
                return true;
        return false;
    }

    /** True for a weekend day or a shown holiday that is a day off: the date is drawn in the holiday colour. */
    public boolean IsHoliday(int monthIdx, int day)
    {
        if ((fHolidayDefaultDays & (1 << (DayOfWeek(monthIdx, day) - 1))) != 0)
            return true;
        for (Holiday h : GetHolidays(monthIdx, day))
            if (h.dayOff)
                return true;
        return false;
    }

    /** The Hebrew calendar is shown beside the dates when the Jewish holiday set is shown. */
    public SecondaryCalendar GetSecondaryCalendar()
    {
        String jewish = Messages.getEnglishString("Wizard.JEWISH");
        for (int i = 0; i < fShowLocals.size(); i++)
            if (((String) fShowLocals.elementAt(i)).equalsIgnoreCase(jewish))
                return JewishCalendar.getJewishCalendar();
        return null;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "CalendarMgr";
        }

        public boolean canEncode(Object object)
        {
            return object instanceof CalendarMgr;
        }

        public Map encode(Object object)
        {
            CalendarMgr c = (CalendarMgr) object;
            MyMap map = new MyMap();
            map.put("year", new Integer(c.fYear));
            map.put("startMonth", new Integer(c.fStartMonth));
            map.put("weekStart", new Integer(c.fWeekStartsOn));
            map.put("holidayDays", new Integer(c.fHolidayDefaultDays));
            map.put("yearFile1", c.fYearFile1);
            map.put("yearFile2", c.fYearFile2);
            map.put("showLocals", new Vector(c.fShowLocals));
            return map;
        }

        public Object decode(MyMap map)
        {
            int year = map.get("year", 2010);
            Vector locals = map.getVector("showLocals");
            CalendarMgr c = new CalendarMgr(year, map.get("yearFile1", "Y" + year + ".txt"), null, null);
            c.Reload(year, map.get("startMonth", 0), map.get("weekStart", kSunday), c.fYearFile1,
                map.get("yearFile2", "Y" + (year + 1) + ".txt"));
            c.fHolidayDefaultDays = map.get("holidayDays", 65);
            c.fShowLocals = locals != null ? new Vector(locals) : new Vector(5, 5);
            return c;
        }
    };
}
