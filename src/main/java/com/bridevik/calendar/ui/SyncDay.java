/*
 * Paints one cell of a month grid. A header cell fills an optional background and centres a
 * weekday name shortened to fit. A date cell draws its number where the style's justification puts
 * it, in the holiday colour when the calendar reports a holiday. A whole cell then lists holiday
 * names and the user's events, clipped to the cell, and writes the secondary calendar's date in
 * the corner opposite the date. Half cells of a shared slot draw only the date, scaled to their
 * height.
 */
package com.bridevik.calendar.ui;

import com.dordefen.shared.util.StyledText;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.util.calendars.SecondaryCalendar;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the day grid: a weekday of the header, or a date with its holidays, the user's
 * events and the date of the secondary calendar. The style comes from the grid's TemplateDay.
 */
public class SyncDay extends Drawabale
{
    TemplateDay fStyle;
    int fMonthIdx;
    int fDate;
    /** 0 a whole cell, 1 the upper half of a shared cell, 2 the lower half. */
    int fDualType;
    /** Weekday of a header cell (1 Sunday ... 7 Saturday), 0 for a date cell. */
    int fHeaderDay;
    /** The date as printed; null for a cell outside the month. */
    public StyledText fDateText = null;

    public SyncDay(Rectangle location, DrawingPane theCanvas, TemplateDay style, int monthIdx, int date, int dualType, int headerDay)
    {
        super(location, 4, 1, theCanvas, false, null, 0, 0, false, null, 0, style);
        fStyle = style;
        fMonthIdx = monthIdx;
        fDate = date;
        fDualType = dualType;
        fHeaderDay = headerDay;
        // Only positive dates get text. A zero or negative date leaves fDateText null, and
        // paintComponent then draws nothing in the cell.
        if (date > 0)
            fDateText = new StyledText(Integer.toString(date), style.GetDateFont(), style.GetDateColor());
    }

    public int getDualDateType()
    {
        return fDualType;
    }

    public int GetDate()
    {
        return fDate;
    }

    public void paintComponent(Graphics g, boolean isPrinting)
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        CalendarMgr calendar = fTheCanvas != null ? fTheCanvas.GetCalendar() : null;
        if (fHeaderDay > 0)
        {
            paintHeader(g2, calendar);
            return;
        }
        // Date cells draw nothing when there is no text, no calendar, or during the special PNG
        // export.
        if (fDateText == null || calendar == null || ExporrtUtils.isSpecialPNGExport())
            return;
        Rectangle cell = new Rectangle(fLocation);
        cell.grow(-3, -2);
        boolean holiday = calendar.IsHoliday(fMonthIdx, fDate);
        Font dateFont = fStyle.GetDateFont();
        if (fDualType != 0)
            dateFont = dateFont.deriveFont(Math.max(6f, Math.min(dateFont.getSize2D(), fLocation.height * 0.6f)));
        g2.setFont(dateFont);
        FontMetrics fm = g2.getFontMetrics();
        String date = fDateText.GetText();
        int w = fm.stringWidth(date);
        // Justification 2 centres the date, 3 puts it at the right edge, and any other value puts
        // it at the left edge.
        int x = fStyle.GetDateJust() == 2 ? cell.x + (cell.width - w) / 2 : fStyle.GetDateJust() == 3 ? cell.x + cell.width - w : cell.x;
        // Only vertical justification 5 puts the date at the bottom; a centred date (2) counts as
        // top, so its notes still follow below it.
        boolean top = fStyle.GetDateVJust() != 5;
        int y = fStyle.GetDateVJust() == 2 ? cell.y + (cell.height + fm.getAscent()) / 2 - 1
            : top ? cell.y + fm.getAscent() : cell.y + cell.height - fm.getDescent();
        g2.setColor(holiday ? fStyle.GetHolidayColor() : fStyle.GetDateColor());
        g2.drawString(date, x, y);
        // Half cells stop after the date and show no notes or secondary date.
        if (fDualType != 0)
            return;

        // notes: holidays and events, written away from the date
        List<String> notes = new ArrayList<String>();
        List<Color> colors = new ArrayList<Color>();
        if (fStyle.GetShowHolidays())
            for (CalendarMgr.Holiday h : calendar.GetHolidays(fMonthIdx, fDate))
            {
                notes.add(h.name);
                // Days off use the holiday colour and other holidays the notes colour. The colors
                // list stays index-parallel to notes for the drawing loop.
                colors.add(h.dayOff ? fStyle.GetHolidayColor() : fStyle.GetNotesColor());
            }
        // Events come only from a MonthCanvas with user info and are looked up by the year, month
        // and date of this cell.
        if (fStyle.GetShowEvents() && fTheCanvas instanceof MonthCanvas && ((MonthCanvas) fTheCanvas).GetUserInfo() != null)
            for (String event : ((MonthCanvas) fTheCanvas).GetUserInfo().GetEvents(calendar.IntCalendarYear(fMonthIdx),
                calendar.GetMonth(fMonthIdx), fDate))
            {
                notes.add(event);
                colors.add(fStyle.GetEventColor());
            }
        g2.setFont(fStyle.GetNotesFont());
        FontMetrics nm = g2.getFontMetrics();
        int line = nm.getHeight();
        // With the date at the top, the first note sits just below the date's descent; with the
        // date at the bottom, notes start at the cell top.
        int ny = top ? y + fm.getDescent() + nm.getAscent() : cell.y + nm.getAscent();
        // Notes stop once the baseline reaches the cell bottom, less one date line when the date
        // sits at the bottom, so later notes are dropped.
        for (int i = 0; i < notes.size() && ny < cell.y + cell.height - (top ? 0 : fm.getHeight()); i++)
        {
            g2.setColor(colors.get(i));
            g2.drawString(fit(notes.get(i), nm, cell.width), cell.x, ny);
            ny += line;
        }

        SecondaryCalendar secondary = fStyle.GetShowSecondary() ? calendar.GetSecondaryCalendar() : null;
        if (secondary != null)
        {
            // The month is passed 1-based here, while GetMonth is used 0-based elsewhere.
            String[] other = secondary.getSecondaryDate(fDate, calendar.GetMonth(fMonthIdx) + 1, calendar.IntCalendarYear(fMonthIdx), false);
            String text = other[0] + " " + other[1];
            g2.setColor(fStyle.GetNotesColor());
            int sx = cell.x + cell.width - nm.stringWidth(text);
            int sy = top ? cell.y + cell.height - nm.getDescent() : cell.y + nm.getAscent();
            // With the date at the bottom and notes filling from the top, the secondary date moves
            // just above the date's line instead of the top corner.
            if (!notes.isEmpty() && !top)
                sy = cell.y + cell.height - fm.getHeight() - nm.getDescent();
            g2.drawString(text, sx, sy);
        }
    }

    private void paintHeader(Graphics2D g2, CalendarMgr calendar)
    {
        if (fStyle.GetHeaderBgColor() != null)
        {
            g2.setColor(fStyle.GetHeaderBgColor());
            g2.fill(fLocation);
        }
        // Without a calendar, the header shows the weekday number itself.
        String name = calendar != null ? calendar.GetDayName(fHeaderDay, fStyle.GetShortDayNames()) : "" + fHeaderDay;
        g2.setFont(fStyle.GetHeaderFont());
        FontMetrics fm = g2.getFontMetrics();
        name = fit(name, fm, fLocation.width - 2);
        g2.setColor(fStyle.GetHeaderColor());
        g2.drawString(name, fLocation.x + (fLocation.width - fm.stringWidth(name)) / 2, fLocation.y + (fLocation.height + fm.getAscent()) / 2 - 1);
    }

    /** Shortens a text to a width. */
    static String fit(String text, FontMetrics fm, int width)
    {
        // A text that fits is returned unchanged. Otherwise characters are dropped from the end
        // until the text plus "." fits; at one character the loop stops, and the result can still
        // be wider than the limit.
        if (fm.stringWidth(text) <= width)
            return text;
        while (text.length() > 1 && fm.stringWidth(text + ".") > width)
            text = text.substring(0, text.length() - 1);
        return text + ".";
    }
}
