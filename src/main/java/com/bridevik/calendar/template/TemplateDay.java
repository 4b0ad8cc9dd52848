/*
 * Holds the layout and style of a month page's day grid and keeps its location rectangle matched
 * to the cell size and header height: 7 cell widths wide and the header plus 5 cell heights high.
 * The constructor, SetLocation, SetHeader and decode each rebuild that rectangle from fDaySize and
 * fHeaderHeight, while UglySetLocation only moves it. CreateDrawabale hands this object to a
 * SyncMonth, which reads the style through the getters. clone, encode and decode copy or persist
 * the style fields.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncMonth;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The day grid of the month pages and its style: cell size, header, cell frames, fonts and
 * colours, where the date stands in a cell and what else a cell shows. One day grid serves all
 * months; the grid is 7 cells wide and a header plus 5 rows high (a sixth week shares the last
 * row).
 */
public class TemplateDay extends TemplateObject implements Cloneable
{
    /**
     * Frame type value for a full frame around each cell, the default of fFrameType; the other
     * values are listed at GetFrameType.
     */
    public static final int kFrameFull = 2;

    /**
     * Size of one cell; with fHeaderHeight it fixes the grid size, so the setters that change
     * either also rebuild fLocation.
     */
    Dimension fDaySize = new Dimension(72, 60);
    int fHeaderHeight = 20;
    int fFrameType = kFrameFull;
    float fDayFrameWidth = 1f;
    /**
     * Corner angle, background and framing settings for the rounded frame type, all set together
     * through SetCellFrame.
     */
    int fRoundedAngle = 10;
    boolean fRoundedHasBackground = false;
    Color fRoundedBackgroundColor = Color.white;
    boolean fDrawFramed = false;
    /** Partial frame legs in percent of the cell width (x) and height (y). */
    Point fPartial = new Point(50, 50);
    /** White wash over the grid, in percent. */
    int fTransparency = 0;

    Font fDateFont = new Font("SansSerif", Font.BOLD, 14);
    Color fDateColor = Color.black;
    Color fHolidayColor = new Color(0xC0, 0x10, 0x10);
    Font fHeaderFont = new Font("SansSerif", Font.BOLD, 10);
    Color fHeaderColor = Color.black;
    /** Null for no header background. */
    Color fHeaderBgColor = null;
    boolean fShortDayNames = false;
    Font fNotesFont = new Font("SansSerif", Font.PLAIN, 7);
    Color fNotesColor = Color.darkGray;
    Color fEventColor = new Color(0x20, 0x40, 0x90);
    /** 1 left, 2 centre, 3 right. */
    int fDateJust = 1;
    /** 4 top, 2 middle, 5 bottom. */
    int fDateVJust = 4;
    boolean fShowHolidays = true;
    boolean fShowEvents = true;
    boolean fShowSecondary = true;

    public TemplateDay()
    {
        super(0);
        fCustomizable = true;
        // Sizes the default grid from the default cell and header: 7 × 72 = 504 wide and 20 + 5 ×
        // 60 = 320 high.
        fLocation = new Rectangle(0, 0, 7 * fDaySize.width, fHeaderHeight + 5 * fDaySize.height);
    }

    public int GetClassID()
    {
        return kDay;
    }

    /** The grid of the page: a SyncMonth filled with the month of the page. */
    public Drawabale CreateDrawabale(DrawingPane canvas, int pageIndex)
    {
        SyncMonth month = new SyncMonth(GetGridLocation(), canvas, this);
        // Month info is set only when the pane has a calendar and the page index is not negative;
        // otherwise the SyncMonth is returned without it.
        if (canvas.GetCalendar() != null && pageIndex >= 0)
            month.SetMonthInfo(pageIndex, canvas.GetCalendar(), canvas.GetTemplate());
        return month;
    }

    /** The whole grid: the weekday header and the five rows below it. */
    public Rectangle GetGridLocation()
    {
        // Built from the cell size rather than returned from fLocation, so callers get a fresh
        // rectangle they may change freely.
        return new Rectangle(fLocation.x, fLocation.y, 7 * fDaySize.width, fHeaderHeight + 5 * fDaySize.height);
    }

    /**
     * The rows of day cells, without the header. A resize adds the header height back
     * (SyncMonth.GetDrawingAdjustment) and hands in the whole grid, as SetLocation takes it.
     */
    public Rectangle GetLocation()
    {
        return new Rectangle(fLocation.x, fLocation.y + fHeaderHeight, 7 * fDaySize.width, 5 * fDaySize.height);
    }

    /** Fits the grid, header included, into the rectangle. */
    public void SetLocation(Rectangle r)
    {
        // Each cell gets a seventh of the width and a fifth of the height left under the header,
        // at least 8 pixels each. Integer division drops the remainder, so r = 500 × 320 with a
        // 20-pixel header gives 71 × 60 cells and a 497 × 320 grid, slightly narrower than asked.
        fDaySize = new Dimension(Math.max(8, r.width / 7), Math.max(8, (r.height - fHeaderHeight) / 5));
        fLocation = new Rectangle(r.x, r.y, 7 * fDaySize.width, fHeaderHeight + 5 * fDaySize.height);
    }

    /** Moves the grid to the corner of the rectangle (the whole grid's place). */
    public void UglySetLocation(Rectangle r)
    {
        // Keeps the current width and height, so fDaySize and fHeaderHeight stay matched with the
        // location; only SetLocation rescales the cells.
        fLocation = new Rectangle(r.x, r.y, fLocation.width, fLocation.height);
    }

    public Dimension GetDaySize()
    {
        // Returns a copy, so changing it leaves the grid untouched.
        return new Dimension(fDaySize);
    }

    public int GetHeaderHighet()
    {
        return fHeaderHeight;
    }

    public void SetHeaderHighet(int height)
    {
        // Heights below 8 become 8. fLocation is not changed here, so SetHeader rebuilds it after
        // calling this.
        fHeaderHeight = Math.max(8, height);
    }

    /** 1 none, 2 full, 3 partial, 4 rounded, 5 cut corners. */
    public int GetFrameType()
    {
        return fFrameType;
    }

    public float GetFrameWidth()
    {
        return fDayFrameWidth;
    }

    public int GetRoundedFrameAngale()
    {
        return fRoundedAngle;
    }

    public boolean GetRoundedFrameHasBackground()
    {
        return fRoundedHasBackground;
    }

    public Color GetRoundedFrameBackgroundColor()
    {
        return fRoundedBackgroundColor;
    }

    public boolean GetRoundedFrameDrawFramed()
    {
        return fDrawFramed;
    }

    public Point getPartialFrameMesures()
    {
        return new Point(fPartial);
    }

    public int getTransapency()
    {
        return fTransparency;
    }

    public void setTransapency(int percent)
    {
        // Clamps to 0..100: 150 becomes 100 and -5 becomes 0.
        fTransparency = Math.max(0, Math.min(100, percent));
    }

    public void SetCellFrame(int type, float width, Color color, int angle, boolean hasBackground, Color background, boolean framed,
        Point partial)
    {
        fFrameType = type;
        fDayFrameWidth = width;
        // A null colour, background or partial keeps the current value; the type, width, angle and
        // flags are taken as given.
        if (color != null)
            fFrameColor = color;
        fRoundedAngle = angle;
        fRoundedHasBackground = hasBackground;
        if (background != null)
            fRoundedBackgroundColor = background;
        fDrawFramed = framed;
        if (partial != null)
            fPartial = new Point(partial);
    }

    /** Where a picture may go in a cell, relative to the cell. */
    public Rectangle GetDayImageRect()
    {
        // A 2-pixel inset on every side: a 72 × 60 cell gives (2, 2, 68, 56).
        return new Rectangle(2, 2, fDaySize.width - 4, fDaySize.height - 4);
    }

    public Font GetDateFont()
    {
        return fDateFont;
    }

    public Color GetDateColor()
    {
        return fDateColor;
    }

    public Color GetHolidayColor()
    {
        return fHolidayColor;
    }

    public Font GetHeaderFont()
    {
        return fHeaderFont;
    }

    public Color GetHeaderColor()
    {
        return fHeaderColor;
    }

    public Color GetHeaderBgColor()
    {
        return fHeaderBgColor;
    }

    public boolean GetShortDayNames()
    {
        return fShortDayNames;
    }

    public Font GetNotesFont()
    {
        return fNotesFont;
    }

    public Color GetNotesColor()
    {
        return fNotesColor;
    }

    public Color GetEventColor()
    {
        return fEventColor;
    }

    public void SetHeader(Font font, Color color, Color background, int height, boolean shortNames)
    {
        fHeaderFont = font;
        fHeaderColor = color;
        fHeaderBgColor = background;
        fShortDayNames = shortNames;
        // Row height is taken before the header changes, so the rows keep their size and only the
        // total height follows the header. With 60-pixel rows, a header going from 20 to 30 makes
        // the grid 330 high instead of 320.
        int grid = 5 * fDaySize.height;
        SetHeaderHighet(height);
        fLocation = new Rectangle(fLocation.x, fLocation.y, 7 * fDaySize.width, fHeaderHeight + grid);
    }

    public void SetStyle(Font dateFont, Color dateColor, Color holidayColor, Font notesFont, Color notesColor, Color eventColor)
    {
        fDateFont = dateFont;
        fDateColor = dateColor;
        fHolidayColor = holidayColor;
        fNotesFont = notesFont;
        fNotesColor = notesColor;
        fEventColor = eventColor;
    }

    public int GetDateJust()
    {
        return fDateJust;
    }

    public int GetDateVJust()
    {
        return fDateVJust;
    }

    public boolean GetShowHolidays()
    {
        return fShowHolidays;
    }

    public boolean GetShowEvents()
    {
        return fShowEvents;
    }

    public boolean GetShowSecondary()
    {
        return fShowSecondary;
    }

    public void SetContents(int just, int vJust, boolean holidays, boolean events, boolean secondary)
    {
        // Alignment codes are stored as given, without range checks; the codes are listed at the
        // fields.
        fDateJust = just;
        fDateVJust = vJust;
        fShowHolidays = holidays;
        fShowEvents = events;
        fShowSecondary = secondary;
    }

    public Object clone()
    {
        // The base clone is shallow. The mutable Dimension and Point are copied so that resizing
        // the clone or editing its partial legs leaves this template alone.
        TemplateDay o = (TemplateDay) super.clone();
        o.fDaySize = new Dimension(fDaySize);
        o.fPartial = new Point(fPartial);
        return o;
    }

    protected void encode(MyMap map)
    {
        super.encode(map);
        // Written after the base fields, as the whole grid including the header.
        map.put("location", GetGridLocation());
        map.put("daySize", GetDaySize());
        map.put("headerHeight", new Integer(fHeaderHeight));
        map.put("cellFrame", new Integer(fFrameType));
        map.put("cellFrameWidth", new Float(fDayFrameWidth));
        map.put("roundedAngle", new Integer(fRoundedAngle));
        map.put("roundedHasBackground", Boolean.valueOf(fRoundedHasBackground));
        map.put("roundedBackground", fRoundedBackgroundColor);
        map.put("drawFramed", Boolean.valueOf(fDrawFramed));
        map.put("partial", new Point(fPartial));
        map.put("transparency", new Integer(fTransparency));
        map.put("dateFont", fDateFont);
        map.put("dateColor", fDateColor);
        map.put("holidayColor", fHolidayColor);
        map.put("headerFont", fHeaderFont);
        map.put("headerColor", fHeaderColor);
        // The header background is written only when set, so a missing key stands for no
        // background.
        if (fHeaderBgColor != null)
            map.put("headerBackground", fHeaderBgColor);
        map.put("shortDayNames", Boolean.valueOf(fShortDayNames));
        map.put("notesFont", fNotesFont);
        map.put("notesColor", fNotesColor);
        map.put("eventColor", fEventColor);
        map.put("dateJust", new Integer(fDateJust));
        map.put("dateVJust", new Integer(fDateVJust));
        map.put("showHolidays", Boolean.valueOf(fShowHolidays));
        map.put("showEvents", Boolean.valueOf(fShowEvents));
        map.put("showSecondary", Boolean.valueOf(fShowSecondary));
    }

    protected void decode(MyMap map)
    {
        super.decode(map);
        // Keys with the current field as default keep that value when absent. Keys with a literal
        // default (rounded background flag, framed flag, transparency, short names, justification,
        // show flags) fall back to the constructor defaults instead.
        fDaySize = (Dimension) map.get("daySize", (Object) fDaySize);
        fHeaderHeight = map.get("headerHeight", fHeaderHeight);
        fFrameType = map.get("cellFrame", fFrameType);
        fDayFrameWidth = map.get("cellFrameWidth", fDayFrameWidth);
        fRoundedAngle = map.get("roundedAngle", fRoundedAngle);
        fRoundedHasBackground = map.get("roundedHasBackground", false);
        fRoundedBackgroundColor = (Color) map.get("roundedBackground", (Object) fRoundedBackgroundColor);
        fDrawFramed = map.get("drawFramed", false);
        fPartial = (Point) map.get("partial", (Object) fPartial);
        fTransparency = map.get("transparency", 0);
        fDateFont = (Font) map.get("dateFont", (Object) fDateFont);
        fDateColor = (Color) map.get("dateColor", (Object) fDateColor);
        fHolidayColor = (Color) map.get("holidayColor", (Object) fHolidayColor);
        fHeaderFont = (Font) map.get("headerFont", (Object) fHeaderFont);
        fHeaderColor = (Color) map.get("headerColor", (Object) fHeaderColor);
        // Read without a default, pairing with encode, which leaves the key out when there is no
        // background.
        fHeaderBgColor = (Color) map.get("headerBackground");
        fShortDayNames = map.get("shortDayNames", false);
        fNotesFont = (Font) map.get("notesFont", (Object) fNotesFont);
        fNotesColor = (Color) map.get("notesColor", (Object) fNotesColor);
        fEventColor = (Color) map.get("eventColor", (Object) fEventColor);
        fDateJust = map.get("dateJust", 1);
        fDateVJust = map.get("dateVJust", 4);
        fShowHolidays = map.get("showHolidays", true);
        fShowEvents = map.get("showEvents", true);
        fShowSecondary = map.get("showSecondary", true);
        // Rebuilt from the decoded cell size and header height, replacing any location set by the
        // base decoding, so the grid rectangle matches its cells.
        fLocation = GetGridLocation();
    }
}
