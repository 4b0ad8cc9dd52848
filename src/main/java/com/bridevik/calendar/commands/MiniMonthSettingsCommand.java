/*
 * Applies one set of mini month settings to a list of mini months and gives each its own earlier
 * settings back on undo. The constructor fills fMonths either with the single given mini month or
 * with the template's defaults followed by every real thumbnail mini month on every page, and
 * clones each into fOld at the same index. doIt and redoIt apply the new values and undoIt the
 * clones, each followed by a canvas and pages panel update.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * Changes mini month settings: of one mini month, or (with global, or no mini month given) of
 * the automatic mini months of all pages and their defaults.
 */
public class MiniMonthSettingsCommand extends Command
{
    DrawingPane fTheCanvas;
    List<TempMiniMonth> fMonths = new ArrayList<TempMiniMonth>();
    List<TempMiniMonth> fOld = new ArrayList<TempMiniMonth>();
    Font fFont;
    Color fColor;
    boolean fHolidayColor, fShowName, fShowDays, fBoldDays;
    int fMonth, fJust;
    boolean fKeepMonth;

    public MiniMonthSettingsCommand(BaseWindow theWindow, DrawingPane theCanvas, TempMiniMonth miniMonth, CalTemplate template, Font font,
        Color color, boolean holidayColor, int month, boolean showName, boolean showDays, int just, boolean global, boolean boldDays)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fFont = font;
        fColor = color;
        fHolidayColor = holidayColor;
        fMonth = month;
        fShowName = showName;
        fShowDays = showDays;
        fJust = just;
        fBoldDays = boldDays;
        // In the global case each mini month keeps its own month, so fMonth is not applied to any
        // of them.
        fKeepMonth = miniMonth == null || global;
        // The template is read only in this branch, so it is not used when a single mini month is
        // changed.
        if (miniMonth == null || global)
        {
            fMonths.add(template.GetMiniMonthDefaults());
            for (Integer page : template.GetPageIndexes())
            {
                TemplateObjectVector v = template.GetPageTemplates(page.intValue());
                for (int i = 0; i < v.size(); i++)
                    if (v.get(i) instanceof TempMiniMonth && ((TempMiniMonth) v.get(i)).isRealThumbnail())
                        fMonths.add((TempMiniMonth) v.get(i));
            }
        }
        else
            fMonths.add(miniMonth);
        // The clones are taken before any change, so undo gets the settings each mini month had
        // when the command was built.
        for (TempMiniMonth m : fMonths)
            fOld.add((TempMiniMonth) m.clone());
        fCommandName = Messages.getString("SmallSyncMonth.MONTHE_THUMBNAIL_SETTINGS");
    }

    void apply(boolean undo)
    {
        for (int i = 0; i < fMonths.size(); i++)
        {
            TempMiniMonth m = fMonths.get(i), s = undo ? fOld.get(i) : null;
            if (undo)
                m.SetSettings(s.GetFont(), s.GetColor(), s.GetUseHolidayColor(), s.GetMonth(), s.GetShowMonthName(), s.GetShowDayNames(),
                    s.GetJust(), s.GetBoldDayNames());
            else
                m.SetSettings(fFont, fColor, fHolidayColor, fKeepMonth ? m.GetMonth() : fMonth, fShowName, fShowDays, fJust, fBoldDays);
        }
        fTheCanvas.DoUpdate(false);
        fTheCanvas.GetWindow().updatePagesPanel();
    }

    public void doIt()
    {
        apply(false);
        super.doIt();
    }

    public void undoIt()
    {
        apply(true);
    }

    public void redoIt()
    {
        apply(false);
    }
}
