/*
 * A template text box: it stores text, font, colour and an optional maximum length, and builds a
 * SyncText drawable. In that drawable's text, [MONTH] and [YEAR] are replaced for the page through
 * the canvas's calendar. encode and decode extend the base chain with the keys "text", "font",
 * "color" and "maxLength". GetClassID reports kText, so TRANSLATOR rebuilds the object as a
 * TemplateText.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncText;

import java.awt.Color;
import java.awt.Font;

/**
 * A text box of a template page. The tokens [MONTH] and [YEAR] print the month name and year of
 * the page the text stands on, so a template's title follows the calendar.
 */
public class TemplateText extends TemplateObject
{
    public static final String kMonthToken = "[MONTH]";
    public static final String kYearToken = "[YEAR]";

    String fText;
    Font fFont = new Font("SansSerif", Font.PLAIN, 18);
    Color fColor = Color.black;
    /** 0 for no limit. */
    int fMaxTextLength = 0;

    public TemplateText(String text)
    {
        // Frame width 0, so a new text box has no frame.
        super(0);
        fText = text;
    }

    public int GetClassID()
    {
        return kText;
    }

    public Drawabale CreateDrawabale(DrawingPane canvas, int pageIndex)
    {
        // Token replacement happens once, when the drawable is made. The drawable receives the
        // finished string.
        return new SyncText(GetShownText(canvas, pageIndex), fFont, fColor, GetLocation(), fVJust, fHJust, canvas, fFrame, fFrameWidth,
            fFrameCorner, fFrameColor, fFill, fFillColor, fRotation, this);
    }

    /** The text with the page's month name and year put in for the tokens. */
    public String GetShownText(DrawingPane canvas, int pageIndex)
    {
        String text = fText;
        CalendarMgr calendar = canvas != null ? canvas.GetCalendar() : null;
        // Replacement runs only when the canvas has a calendar and the text contains a token.
        // Otherwise the raw text comes back untrimmed, null included.
        if (calendar != null && text != null && (text.indexOf(kMonthToken) >= 0 || text.indexOf(kYearToken) >= 0))
        {
            // A negative page index is clamped to month 0 for the year lookup, and the month token
            // becomes empty. For example, "[MONTH] [YEAR]" at index -1 becomes " " plus the year
            // of month 0.
            int month = Math.max(0, pageIndex);
            text = text.replace(kMonthToken, pageIndex < 0 ? "" : calendar.GetPrimeryMonthName(month));
            // The trim removes the space left by an empty month token. It runs only on texts that
            // had a token.
            text = text.replace(kYearToken, calendar.CalendarYear(month)).trim();
        }
        return text;
    }

    public String GetText()
    {
        return fText;
    }

    public void SetText(String text)
    {
        fText = text;
    }

    public Font GetFont()
    {
        return fFont;
    }

    public Color GetColor()
    {
        return fColor;
    }

    /**
     * Only the horizontal justification is read and set here. The vertical one keeps the base
     * value.
     */
    public int GetJust()
    {
        return fHJust;
    }

    public void SetTextInfo(String text, Font font, Color color, int just)
    {
        // Null text, font or colour keeps the current value, but just is always applied.
        if (text != null)
            fText = text;
        if (font != null)
            fFont = font;
        if (color != null)
            fColor = color;
        fHJust = just;
    }

    public boolean limitTextLength()
    {
        return fMaxTextLength > 0;
    }

    public int getMaxTextLength()
    {
        return fMaxTextLength;
    }

    /** The height the text needs when wrapped at a width. */
    public int getExactHeight(int width)
    {
        // A customizable text reports -1, so any height fits. A fixed text reports the height
        // SyncText computes for wrapping fText at the width.
        return fCustomizable ? -1 : SyncText.getPreferedVericalSize(fFont, fText, width);
    }

    protected void encode(MyMap map)
    {
        super.encode(map);
        map.put("text", fText);
        map.put("font", fFont);
        map.put("color", fColor);
        map.put("maxLength", new Integer(fMaxTextLength));
    }

    protected void decode(MyMap map)
    {
        super.decode(map);
        // A missing text becomes "". Font and colour fall back to the values already set, which
        // are the field defaults on an instance fresh from TRANSLATOR.
        fText = map.get("text", "");
        fFont = (Font) map.get("font", (Object) fFont);
        fColor = (Color) map.get("color", (Object) fColor);
        fMaxTextLength = map.get("maxLength", 0);
    }
}
