/*
 * Edits the fonts and colours a TemplateDay uses for dates, holidays, notes and events. The
 * constructor reads the current values into controls. OK builds a date font and a notes font and
 * hands them, with four colours, to SetStyle in one call.
 */
package com.bridevik.calendar.calendar;

import com.bridevik.calendar.template.TemplateDay;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

/**
 * Fonts and colours of the day cells: the dates, holidays (and weekends), and the notes.
 */
public class DaysStyleDialog extends BaseDialog
{
    TemplateDay fDay;
    JComboBox fFamily;
    JSpinner fSize;
    JCheckBox fBold;
    JButton fDateColor;
    JButton fHolidayColor;
    JComboBox fNotesFamily;
    JSpinner fNotesSize;
    JButton fNotesColor;
    JButton fEventColor;

    public DaysStyleDialog(Component parent, TemplateDay day)
    {
        super(parent);
        fDay = day;
        fFamily = row("DaysDialog.FONT", fontFamilies(day.GetDateFont()));
        fSize = row("DaysDialog.SIZE", spinner(day.GetDateFont().getSize(), 4, 96));
        fBold = check("DaysDialog.BOLD", day.GetDateFont().isBold());
        fDateColor = row("DaysStyleDialog.DATE_COLOR", colorButton(day.GetDateColor()));
        fHolidayColor = row("DaysStyleDialog.HOLIDAY_COLOR", colorButton(day.GetHolidayColor()));
        fNotesFamily = row("DaysStyleDialog.NOTES_FONT", fontFamilies(day.GetNotesFont()));
        // Notes sizes run from 4 to 36, narrower than the date sizes of 4 to 96.
        fNotesSize = row("DaysDialog.SIZE", spinner(day.GetNotesFont().getSize(), 4, 36));
        fNotesColor = row("DaysStyleDialog.NOTES_COLOR", colorButton(day.GetNotesColor()));
        fEventColor = row("DaysStyleDialog.EVENT_COLOR", colorButton(day.GetEventColor()));
        finish(com.bridevik.Messages.getString("CalFrame.COLOR_FONTS"));
    }

    public void OkButtonActionPerformed(ActionEvent e)
    {
        // The notes have no bold box, so null goes where the date font gets fBold. Each font call
        // gets the day's current font of that kind as its last argument.
        fDay.SetStyle(font(fFamily, fSize, fBold, fDay.GetDateFont()), fDateColor.getBackground(), fHolidayColor.getBackground(),
            font(fNotesFamily, fNotesSize, null, fDay.GetNotesFont()), fNotesColor.getBackground(), fEventColor.getBackground());
        super.OkButtonActionPerformed(e);
    }

    public TemplateDay GetTemplateDay()
    {
        return fDay;
    }
}
