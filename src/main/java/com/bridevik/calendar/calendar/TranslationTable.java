/*
 * Holds user-typed month and weekday names, edits them in one dialog, and stores them as settings.
 * LocalizeCalendar fills each field from the name already set, or from the locale's name where
 * that slot is null. It writes the fields back only on OK, and blank fields become null again.
 * GetMonthName and GetDayName return the raw slots, so a null tells the caller to use its own
 * default. TRANSLATOR turns a table into a map of "monthN", "dayN" and "longDayN" keys and
 * rebuilds a table from such a map.
 */
package com.bridevik.calendar.calendar;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;

import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The month and weekday names a calendar prints, when the user localizes them. Empty entries
 * fall back to the names of the program's language.
 */
public class TranslationTable
{
    /**
     * Months are indexed 0-11; a null slot means that month is not localized.
     */
    String[] fMonths = new String[12];
    /**
     * Eight slots so weekdays index 1 (Sunday) to 7 (Saturday), matching DateFormatSymbols'
     * weekday arrays; slot 0 is never used.
     */
    String[] fShortDays = new String[8];
    String[] fLongDays = new String[8];

    public String GetMonthName(int month)
    {
        // Returns null when the month was never set or was cleared; a month outside 0-11 throws
        // ArrayIndexOutOfBoundsException.
        return fMonths[month];
    }

    /** dayOfWeek 1 Sunday ... 7 Saturday. */
    public String GetDayName(int dayOfWeek, boolean shortName)
    {
        return shortName ? fShortDays[dayOfWeek] : fLongDays[dayOfWeek];
    }

    /**
     * Lets the user type the twelve month names and the weekday names. Returns true when the
     * names were changed.
     */
    public boolean LocalizeCalendar(JFrame frame)
    {
        // The labels show the locale's own names, so each row pairs the default name with the
        // field that replaces it.
        DateFormatSymbols symbols = new DateFormatSymbols(CalendarMgr.getLocale());
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 3));
        JTextField[] months = new JTextField[12];
        for (int i = 0; i < 12; i++)
        {
            // getMonths returns 13 entries for the Gregorian calendar; only the first twelve get a
            // field.
            months[i] = new JTextField(fMonths[i] != null ? fMonths[i] : symbols.getMonths()[i], 14);
            panel.add(new JLabel(symbols.getMonths()[i]));
            panel.add(months[i]);
        }
        JTextField[] days = new JTextField[8];
        JTextField[] longDays = new JTextField[8];
        for (int i = 1; i < 8; i++)
        {
            days[i] = new JTextField(fShortDays[i] != null ? fShortDays[i] : symbols.getShortWeekdays()[i], 14);
            panel.add(new JLabel(symbols.getShortWeekdays()[i]));
            panel.add(days[i]);
            longDays[i] = new JTextField(fLongDays[i] != null ? fLongDays[i] : symbols.getWeekdays()[i], 14);
            panel.add(new JLabel(symbols.getWeekdays()[i]));
            panel.add(longDays[i]);
        }
        int option = JOptionPane.showConfirmDialog(frame, panel, Messages.getString("CalFrame.LOACALOZE"), JOptionPane.OK_CANCEL_OPTION);
        // Cancel or closing the dialog leaves every stored name untouched.
        if (option != JOptionPane.OK_OPTION)
            return false;
        for (int i = 0; i < 12; i++)
            fMonths[i] = clean(months[i].getText());
        for (int i = 1; i < 8; i++)
        {
            fShortDays[i] = clean(days[i].getText());
            fLongDays[i] = clean(longDays[i].getText());
        }
        return true;
    }

    private static String clean(String s)
    {
        // Trims the text; null or blank input becomes null so that slot falls back again. For
        // example "  Jan " gives "Jan" and "   " gives null.
        return s == null || s.trim().length() == 0 ? null : s.trim();
    }

    /**
     * encode skips unset months, and writes both day keys only for days whose short name is set;
     * decode reads every key back into a fresh table.
     */
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "TranslationTable";
        }

        public boolean canEncode(Object object)
        {
            return object instanceof TranslationTable;
        }

        public Map encode(Object object)
        {
            TranslationTable t = (TranslationTable) object;
            MyMap map = new MyMap();
            for (int i = 0; i < 12; i++)
                if (t.fMonths[i] != null)
                    map.put("month" + i, t.fMonths[i]);
            for (int i = 1; i < 8; i++)
                if (t.fShortDays[i] != null)
                {
                    map.put("day" + i, t.fShortDays[i]);
                    map.put("longDay" + i, t.fLongDays[i]);
                }
            return map;
        }

        public Object decode(MyMap map)
        {
            TranslationTable t = new TranslationTable();
            for (int i = 0; i < 12; i++)
                t.fMonths[i] = map.getString("month" + i);
            for (int i = 1; i < 8; i++)
            {
                t.fShortDays[i] = map.getString("day" + i);
                t.fLongDays[i] = map.getString("longDay" + i);
            }
            return t;
        }
    };
}
