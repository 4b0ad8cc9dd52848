/*
 * Works in two modes, chosen by whether a mini month is given. With one, it edits that mini month
 * and also offers which month it shows and a global-change box. With null, it edits the template's
 * mini-month defaults and offers three boxes that choose which months to add. Its OK handler only
 * passes on to the base handler; the caller reads the results through the getters, whose null
 * checks cover the controls the other mode never creates.
 */
package com.bridevik.calendar.calendar;

import com.bridevik.Messages;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TempMiniMonth;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

/**
 * Settings of a mini month, or (for no mini month) of the mini months added to every month page
 * and which of them to add.
 */
public class MiniMonthPrefs extends BaseDialog
{
    TempMiniMonth fMonth;
    JComboBox fFamily;
    JSpinner fSize;
    JButton fColor;
    JCheckBox fHolidayColor;
    JComboBox fWhich;
    JCheckBox fShowName;
    JCheckBox fShowDays;
    JCheckBox fBoldDays;
    JComboBox fJust;
    JCheckBox fGlobal;
    JCheckBox fPrev;
    JCheckBox fCurrent;
    JCheckBox fNext;

    public MiniMonthPrefs(DrawingPane canvas, TempMiniMonth miniMonth, CalTemplate template)
    {
        super(canvas.GetFrame());
        // fMonth supplies every control's starting value, in both modes.
        fMonth = miniMonth != null ? miniMonth : template.GetMiniMonthDefaults();
        fFamily = row("DaysDialog.FONT", fontFamilies(fMonth.GetFont()));
        fSize = row("DaysDialog.SIZE", spinner(fMonth.GetFont().getSize(), 4, 48));
        fColor = row("DaysDialog.TEXT_COLOR", colorButton(fMonth.GetColor()));
        fHolidayColor = check("MiniMonthPrefs.HOLIDAY_COLOR", fMonth.GetUseHolidayColor());
        fShowName = check("MiniMonthPrefs.SHOW_NAME", fMonth.GetShowMonthName());
        fShowDays = check("MiniMonthPrefs.SHOW_DAYS", fMonth.GetShowDayNames());
        fBoldDays = check("MiniMonthPrefs.BOLD_DAYS", fMonth.GetBoldDayNames());
        fJust = row("MiniMonthPrefs.JUST", new JComboBox(new String[] {Messages.getString("MiniMonthPrefs.LEFT"),
            Messages.getString("MiniMonthPrefs.CENTER"), Messages.getString("MiniMonthPrefs.RIGHT")}));
        // Justification is 1-based, from 1 for left to 3 for right, and out-of-range values are
        // clamped to the ends.
        fJust.setSelectedIndex(Math.max(0, Math.min(2, fMonth.GetJust() - 1)));
        if (miniMonth != null)
        {
            fWhich = row("MiniMonthPrefs.MONTH", new JComboBox(new String[] {Messages.getString("CalFrame.PREV_MONTH"),
                Messages.getString("CalFrame.CURRENT_MONTH"), Messages.getString("CalFrame.NEXT_MONTH")}));
            // Months are -1, 0 and 1 for previous, current and next, so adding 1 gives the combo
            // index; GetMonth subtracts it again.
            fWhich.setSelectedIndex(Math.max(0, Math.min(2, miniMonth.GetMonth() + 1)));
            fGlobal = check("MiniMonthPrefs.GLOBAL", false);
        }
        else
        {
            // By default the previous and next months are added and the current one is not.
            fPrev = check("CalFrame.PREV_MONTH", true);
            fCurrent = check("CalFrame.CURRENT_MONTH", false);
            fNext = check("CalFrame.NEXT_MONTH", true);
        }
        finish(Messages.getString("SmallSyncMonth.MONTHE_THUMBNAIL_SETTINGS"));
    }

    public void OkButtonActionPerformed(ActionEvent e)
    {
        super.OkButtonActionPerformed(e);
    }

    public Font GetFont()
    {
        // There is no bold box here, so null is passed for it, and the mini month's current font
        // goes in as the last argument.
        return font(fFamily, fSize, null, fMonth.GetFont());
    }

    public Color GetColor()
    {
        return fColor.getBackground();
    }

    public boolean GetUseHolidayColor()
    {
        return fHolidayColor.isSelected();
    }

    public int GetMonth()
    {
        // Without a month combo, the defaults' month is returned unchanged.
        return fWhich != null ? fWhich.getSelectedIndex() - 1 : fMonth.GetMonth();
    }

    public boolean GetShowMonthName()
    {
        return fShowName.isSelected();
    }

    public boolean GetShowDayNames()
    {
        return fShowDays.isSelected();
    }

    public boolean GetBoldDayNames()
    {
        return fBoldDays.isSelected();
    }

    public int GetJust()
    {
        return fJust.getSelectedIndex() + 1;
    }

    public boolean IsGlocalChange()
    {
        return fGlobal != null && fGlobal.isSelected();
    }

    public boolean doAddPrev()
    {
        return fPrev != null && fPrev.isSelected();
    }

    public boolean doAddCurrent()
    {
        return fCurrent != null && fCurrent.isSelected();
    }

    public boolean doAddNext()
    {
        return fNext != null && fNext.isSelected();
    }
}
