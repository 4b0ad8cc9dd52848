/*
 * Holds the look of one small month: font, colour, holiday colouring, name and weekday display.
 * CreateDrawabale turns it into a SmallSyncMonth at its location and page. encode and decode store
 * each setting under its own key, and missing keys fall back to the defaults also used by the
 * field initialisers. SetSettings replaces every setting except fRealThumbnail, which only decode
 * changes.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SmallSyncMonth;

import java.awt.Color;
import java.awt.Font;

/**
 * A small month calendar on a page. The month is an offset from the page's month (-1 the month
 * before, 0 the page's month, 1 the month after).
 */
public class TempMiniMonth extends TemplateObject
{
    int fMonth;
    /**
     * Default 7-point plain SansSerif; decode keeps the current font when the map has none.
     */
    Font fFont = new Font("SansSerif", Font.PLAIN, 7);
    Color fColor = Color.black;
    boolean fUseHolidayColor = true;
    boolean fShowMonthName = true;
    boolean fShowDayNames = true;
    boolean fBoldDayNames = true;
    /**
     * AutoAdd deletes only mini months where this is true before adding new ones.
     */
    boolean fRealThumbnail = true;

    public TempMiniMonth(int month)
    {
        super(0);
        fMonth = month;
    }

    public int GetClassID()
    {
        return kMiniMonth;
    }

    public Drawabale CreateDrawabale(DrawingPane canvas, int pageIndex)
    {
        return new SmallSyncMonth(GetLocation(), canvas, this, pageIndex);
    }

    public int GetMonth()
    {
        return fMonth;
    }

    public Font GetFont()
    {
        return fFont;
    }

    public Color GetColor()
    {
        return fColor;
    }

    public int GetJust()
    {
        // Justification is kept in the inherited fHJust, which SetSettings also writes.
        return fHJust;
    }

    public boolean GetUseHolidayColor()
    {
        return fUseHolidayColor;
    }

    public boolean GetShowMonthName()
    {
        return fShowMonthName;
    }

    public boolean GetShowDayNames()
    {
        return fShowDayNames;
    }

    public boolean GetBoldDayNames()
    {
        return fBoldDayNames;
    }

    /** False when the template uses the mini month as its main date grid. */
    public boolean isRealThumbnail()
    {
        return fRealThumbnail;
    }

    /**
     * month replaces the page offset; a mini month set to offset 1 shows the month after its page.
     */
    public void SetSettings(Font font, Color color, boolean holidayColor, int month, boolean showName, boolean showDays, int just,
        boolean boldDays)
    {
        fFont = font;
        fColor = color;
        fUseHolidayColor = holidayColor;
        fMonth = month;
        fShowMonthName = showName;
        fShowDayNames = showDays;
        fHJust = just;
        fBoldDayNames = boldDays;
    }

    /**
     * Each key here must match one read in decode; "real" carries fRealThumbnail through saves.
     */
    protected void encode(MyMap map)
    {
        super.encode(map);
        map.put("month", new Integer(fMonth));
        map.put("font", fFont);
        map.put("color", fColor);
        map.put("holidayColor", Boolean.valueOf(fUseHolidayColor));
        map.put("showName", Boolean.valueOf(fShowMonthName));
        map.put("showDays", Boolean.valueOf(fShowDayNames));
        map.put("boldDays", Boolean.valueOf(fBoldDayNames));
        map.put("real", Boolean.valueOf(fRealThumbnail));
    }

    protected void decode(MyMap map)
    {
        super.decode(map);
        // A missing "month" gives offset 0, and missing flags give true, the same as the initial
        // values.
        fMonth = map.get("month", 0);
        fFont = (Font) map.get("font", (Object) fFont);
        fColor = (Color) map.get("color", (Object) fColor);
        fUseHolidayColor = map.get("holidayColor", true);
        fShowMonthName = map.get("showName", true);
        fShowDayNames = map.get("showDays", true);
        fBoldDayNames = map.get("boldDays", true);
        fRealThumbnail = map.get("real", true);
    }
}
