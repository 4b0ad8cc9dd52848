/*
 * Finishes a calendar for March 2028 to February 2029 with weeks starting on Monday, the United
 * States and Jewish sets and thirteen generated pictures. Then, on the event thread, it checks
 * each month page's day grid, title and picture, plus holidays and Hebrew dates drawn from both
 * year files.
 */
package com.bridevik.calendar.dialogs;

import static com.bridevik.platform.SwingDriver.onEDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.main.Page;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncDay;
import com.bridevik.calendar.ui.SyncMonth;

import java.io.File;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The calendar wizard's Finish (year, first month, week start, holiday sets, pictures): twelve
 * month pages with the right day grids, weekdays, holidays and pictures. Needs a display (Xvfb).
 */
public class CalendarWizardTest extends CalendarSession
{
    @Test
    public void finishMakesTwelveMonthPagesWithTheirGridsHolidaysAndPictures() throws Exception
    {
        // The template has 13 page indexes. Month page n is expected to show picture n + 1, so
        // picture 0 is never compared with a month page.
        final Vector<File> pictures = CalendarSession.pictures(tmp.newFolder("pictures"), 13);
        // March 2028 to February 2029, weeks from Monday
        final CalFrame frame = CalendarSession.newCalendar(2028, 2, 2, pictures, "United States", "Jewish");
        // All frame and template reads run on the event dispatch thread.
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                MonthCanvas canvas = frame.getMonthView();
                CalendarMgr calendar = canvas.GetCalendar();
                assertEquals(13, canvas.GetTemplate().GetPageIndexes().size());
                for (int page = 0; page < 12; page++)
                {
                    LocalDate first = LocalDate.of(2028, 3, 1).plusMonths(page);
                    // the page's own grid: day 1 under its weekday (Monday first), every day once
                    Page p = new Page(canvas, page);
                    // The page's drawables exist only after BuildPage. If several SyncMonth grids
                    // are present, the loop keeps the last one.
                    p.BuildPage();
                    SyncMonth grid = null;
                    for (Drawabale d : p.GetDrawabales())
                        if (d instanceof SyncMonth)
                            grid = (SyncMonth) d;
                    // With weeks starting on Monday, DayOfWeek values 1 to 7 map to columns 0 to
                    // 6. 1 March 2028 is a Wednesday, so day 1 sits in cell 2 and day 31 in cell
                    // 32.
                    int column = first.getDayOfWeek().getValue() - 1;
                    assertEquals(first.toString(), 1, ((SyncDay) grid.fDays.get(column)).GetDate());
                    int last = column + first.lengthOfMonth() - 1;
                    assertEquals(first.toString(), first.lengthOfMonth(), ((SyncDay) grid.fDays.get(last)).GetDate());
                    // The cell after the last day must be empty (-1). This is checked only when
                    // that cell lies before the grid's final seven cells.
                    if (last + 1 < grid.fDays.size() - 7)
                        assertEquals(-1, ((SyncDay) grid.fDays.get(last + 1)).GetDate());
                    // the title names the month and its year
                    String title = null;
                    TemplateImage picture = null;
                    for (Object o : canvas.GetTemplate().GetPageTemplates(page))
                    {
                        // The first text on the page is taken as its title, and the first
                        // foreground kImage as its picture.
                        if (o instanceof TemplateText && title == null)
                            title = ((TemplateText) o).GetShownText(canvas, page);
                        if (o instanceof TemplateImage && picture == null && ((TemplateObject) o).GetClassID() == TemplateObject.kImage
                            && !((TemplateImage) o).isBackground())
                            picture = (TemplateImage) o;
                    }
                    assertEquals(first.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + first.getYear(), title);
                    assertEquals(pictures.get(page + 1).getName(), picture.GetImagePath().getName());
                }
                // holidays of both years and the Hebrew dates of the secondary calendar
                assertEquals("Thanksgiving Day", calendar.GetHolidays(8, 23).get(0).name);
                // The month argument counts pages from the first month, so 8 is November 2028 and
                // 11 is February 2029. Presidents' Day therefore comes from the 2029 year file.
                assertEquals("Presidents' Day", calendar.GetHolidays(11, 19).get(0).name);
                assertTrue(calendar.IsHoliday(8, 23));
                // This is 29 February 2028, with a 1-based Gregorian month, read through the
                // Jewish set's secondary calendar.
                assertEquals("Adar", calendar.GetSecondaryCalendar().getSecondaryDate(29, 2, 2028, false)[1]);
                return null;
            }
        });
    }
}
