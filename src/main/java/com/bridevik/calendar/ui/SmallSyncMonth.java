/*
 * Draws a small month calendar inside the element's rectangle: an optional bold title with the
 * month name and year, an optional row of weekday initials, then each date in a seven-column grid
 * that starts at the calendar manager's cell for day 1. The month shown is the page index, with
 * negative values treated as 0, plus the template's month offset, so one template can show a
 * neighbouring month. Double-clicks and the popup menu lead to the command handler's mini-month
 * settings and to the page's order and clipboard commands.
 */
package com.bridevik.calendar.ui;

import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.JPopupFactory;
import com.bridevik.calendar.template.TempMiniMonth;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * A mini month on a page: the month's name, the weekday initials and the dates, for the month
 * the TempMiniMonth names relative to the page.
 */
public class SmallSyncMonth extends Drawabale
{
    TempMiniMonth fMiniMonth;
    int fPageIndex;

    public SmallSyncMonth(Rectangle location, DrawingPane theCanvas, TempMiniMonth miniMonth, int pageIndex)
    {
        super(location, 2, miniMonth.GetJust(), theCanvas, miniMonth.hasFrame(), miniMonth.GetFrameColor(), miniMonth.GetObjectFrameWidth(),
            miniMonth.GetFrameCornerInfo(), miniMonth.GetFillInfo() != null, miniMonth.GetFillInfo(), miniMonth.GetRotationInfo(), miniMonth);
        fMiniMonth = miniMonth;
        fPageIndex = pageIndex;
    }

    public TempMiniMonth GetTemplateObject()
    {
        return fMiniMonth;
    }

    /** Month index of the mini month within the calendar (may be -1 or 12 and beyond). */
    public int GetMonthIndex()
    {
        // A negative page index counts as page 0. For example, page 3 with a template offset of -1
        // gives month index 2, the month before the page's own.
        return Math.max(0, fPageIndex) + fMiniMonth.GetMonth();
    }

    public void paintComponent(Graphics g, boolean isPrinting)
    {
        SetUpDrawabale(g);
        // SetUpDrawabale and ResetDrawabale are paired. The finally block makes the reset run even
        // when painting returns early for a missing calendar or throws.
        try
        {
            super.paintComponent(g, isPrinting);
            CalendarMgr calendar = fTheCanvas.GetCalendar();
            if (calendar == null)
                return;
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            int month = GetMonthIndex();
            Rectangle r = new Rectangle(fLocation);
            // Insets the box by 2 pixels plus the frame width on every side, so the text stays
            // clear of the frame.
            r.grow(-2 - fFrameWidth, -2 - fFrameWidth);
            // The x of day 1's cell is its column, which equals the number of empty slots before
            // day 1 in the first week.
            int firstSlot = calendar.Date2Cell(month, 1).x;
            int days = calendar.MonthDays(month);
            // Week rows round up. With day 1 in column 3 and 31 days, (3 + 31 + 6) / 7 gives 5
            // rows, and the title and day-name rows make it 7 when both are shown.
            int rows = (firstSlot + days + 6) / 7 + (fMiniMonth.GetShowMonthName() ? 1 : 0) + (fMiniMonth.GetShowDayNames() ? 1 : 0);
            float cellH = (float) r.height / rows, cellW = r.width / 7f;
            Font font = fMiniMonth.GetFont();
            // Caps the font at 80% of a row's height but never below 4 points. A small box shrinks
            // the text, while a large one keeps the template's size.
            font = font.deriveFont(Math.max(4f, Math.min(font.getSize2D(), cellH * 0.8f)));
            float y = r.y;
            if (fMiniMonth.GetShowMonthName())
            {
                String title = calendar.GetPrimeryMonthName(month) + " " + calendar.CalendarYear(month);
                g2.setFont(font.deriveFont(Font.BOLD));
                FontMetrics fm = g2.getFontMetrics();
                // Justification 1 puts the title at the left edge and 3 at the right edge; any
                // other value centres it.
                int x = fMiniMonth.GetJust() == 1 ? r.x : fMiniMonth.GetJust() == 3 ? r.x + r.width - fm.stringWidth(title)
                    : r.x + (r.width - fm.stringWidth(title)) / 2;
                g2.setColor(fMiniMonth.GetColor());
                g2.drawString(title, x, y + fm.getAscent());
                y += cellH;
            }
            if (fMiniMonth.GetShowDayNames())
            {
                g2.setFont(fMiniMonth.GetBoldDayNames() ? font.deriveFont(Font.BOLD) : font);
                FontMetrics fm = g2.getFontMetrics();
                g2.setColor(fMiniMonth.GetColor());
                for (int c = 0; c < 7; c++)
                {
                    // Shows the first letter of the short weekday name, with the column-to-weekday
                    // order taken from ColumnDay.
                    String name = calendar.GetDayName(calendar.ColumnDay(c), true).substring(0, 1);
                    g2.drawString(name, r.x + c * cellW + (cellW - fm.stringWidth(name)) / 2, y + fm.getAscent());
                }
                y += cellH;
            }
            g2.setFont(font);
            FontMetrics fm = g2.getFontMetrics();
            for (int day = 1; day <= days; day++)
            {
                int slot = firstSlot + day - 1;
                String text = Integer.toString(day);
                boolean holiday = fMiniMonth.GetUseHolidayColor() && calendar.IsHoliday(month, day);
                // Holiday dates take the holiday colour from the page template's day settings
                // rather than the mini month's own colour.
                g2.setColor(holiday ? fTheCanvas.GetTemplate().GetDayInfo().GetHolidayColor() : fMiniMonth.GetColor());
                // slot % 7 is the column and slot / 7 the week row under the title and day-name
                // rows. For example, with firstSlot 3, day 10 is slot 12, which is column 5 of
                // week row 1.
                g2.drawString(text, r.x + (slot % 7) * cellW + (cellW - fm.stringWidth(text)) / 2, y + (slot / 7) * cellH + fm.getAscent());
            }
        }
        finally
        {
            ResetDrawabale(g);
        }
    }

    public void DoDoubleClick()
    {
        // Settings open on double-click only for templates marked customizable.
        if (fMiniMonth.IsCustomizable())
            MiniMonthPrefsSettingActionPerformed(null);
    }

    public void MiniMonthPrefsSettingActionPerformed(ActionEvent e)
    {
        getCommandHandler().MiniMonthPrefsSettingActionPerformed(this);
    }

    public JPopupMenu BuildPopUp()
    {
        JPopupFactory popup = new JPopupFactory();
        popup.addSmallMonthCommands(this);
        popup.addSeperator();
        popup.addOrderSet(GetCurrentPage());
        popup.addSeperator();
        // Cut and copy commands are added together with whether the window's clipboard currently
        // holds content.
        popup.addCutCopySet(GetCurrentPage(), true, GetWindow().GetClipboard().hasContent());
        return popup.getPopup();
    }
}
