/*
 * Edits the weekday header of a TemplateDay. The constructor loads its font, colours, height and
 * name style into controls, and OK rebuilds the font and passes everything to SetHeader in one
 * call.
 */
package com.bridevik.calendar.calendar;

import com.bridevik.calendar.template.TemplateDay;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

/**
 * The weekday header of the day grid: font, colours, height and short or full names.
 */
public class DaysHeaderDialog extends BaseDialog
{
    TemplateDay fDay;
    JComboBox fFamily;
    JSpinner fSize;
    JCheckBox fBold;
    JButton fColor;
    JCheckBox fHasBackground;
    JButton fBackground;
    JSpinner fHeight;
    JCheckBox fShortNames;

    public DaysHeaderDialog(Component parent, TemplateDay day)
    {
        super(parent);
        fDay = day;
        Font font = day.GetHeaderFont();
        fFamily = row("DaysDialog.FONT", fontFamilies(font));
        fSize = row("DaysDialog.SIZE", spinner(font.getSize(), 4, 72));
        fBold = check("DaysDialog.BOLD", font.isBold());
        fColor = row("DaysDialog.TEXT_COLOR", colorButton(day.GetHeaderColor()));
        // A null header background means none, so the box starts ticked only when a background is
        // set.
        fHasBackground = check("DaysHeaderDialog.HAS_BACKGROUND", day.GetHeaderBgColor() != null);
        // With no background set, light grey is shown so the button still has a colour to start
        // from.
        fBackground = row("DaysHeaderDialog.BACKGROUND", colorButton(day.GetHeaderBgColor() != null ? day.GetHeaderBgColor() : java.awt.Color.lightGray));
        fHeight = row("DaysHeaderDialog.HEIGHT", spinner(day.GetHeaderHighet(), 8, 144));
        fShortNames = check("DaysHeaderDialog.SHORT_NAMES", day.GetShortDayNames());
        finish(com.bridevik.Messages.getString("CalFrame.DATE_HEADER"));
    }

    public void OkButtonActionPerformed(ActionEvent e)
    {
        // An unticked box sends null as the background, whatever colour the button holds. font
        // gets the chosen family, size and bold flag, with the current header font as its last
        // argument.
        fDay.SetHeader(font(fFamily, fSize, fBold, fDay.GetHeaderFont()), fColor.getBackground(),
            fHasBackground.isSelected() ? fBackground.getBackground() : null, value(fHeight), fShortNames.isSelected());
        super.OkButtonActionPerformed(e);
    }

    public TemplateDay GetTemplateDay()
    {
        return fDay;
    }
}
