/*
 * Edits the frame of a TemplateDay's cells. The constructor fills one control per setting from the
 * day's current values, and OkButtonActionPerformed writes every control back in a single
 * SetCellFrame call before passing on to the base handler. GetTemplateDay returns the same day
 * object, so the caller reads the changes from it.
 */
package com.bridevik.calendar.calendar;

import com.bridevik.Messages;
import com.bridevik.calendar.template.TemplateDay;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;

/**
 * The frames of the day cells: none, full, partial (an L at the bottom left), rounded or cut
 * corners, with width, colour and the corner size.
 */
public class CellBorderDialog extends BaseDialog
{
    TemplateDay fDay;
    JComboBox fType;
    JSpinner fWidth;
    JButton fColor;
    JSpinner fAngle;
    JCheckBox fHasBackground;
    JButton fBackground;
    JCheckBox fFramed;
    JSpinner fPartialX;
    JSpinner fPartialY;

    public CellBorderDialog(JFrame frame, TemplateDay day)
    {
        super(frame);
        fDay = day;
        // The five labels come from keys TYPE1 to TYPE5, so combo index i stands for frame type i
        // + 1.
        String[] types = new String[5];
        for (int i = 0; i < 5; i++)
            types[i] = Messages.getString("CellBorderDialog.TYPE" + (i + 1));
        fType = row("CellBorderDialog.FRAME", new JComboBox(types));
        // Frame types are 1-based and clamped into the combo's range: type 3 selects index 2,
        // while 0 selects index 0 and 7 selects index 4.
        fType.setSelectedIndex(Math.max(0, Math.min(4, day.GetFrameType() - 1)));
        fWidth = row("CellBorderDialog.WIDTH", spinner(Math.round(day.GetFrameWidth()), 0, 12));
        fColor = row("CellBorderDialog.COLOR", colorButton(day.GetFrameColor()));
        fAngle = row("CellBorderDialog.CORNER", spinner(day.GetRoundedFrameAngale(), 0, 60));
        fHasBackground = check("CellBorderDialog.HAS_BACKGROUND", day.GetRoundedFrameHasBackground());
        fBackground = row("CellBorderDialog.BACKGROUND", colorButton(day.GetRoundedFrameBackgroundColor()));
        fFramed = check("CellBorderDialog.FRAMED", day.GetRoundedFrameDrawFramed());
        Point partial = day.getPartialFrameMesures();
        fPartialX = row("CellBorderDialog.PARTIAL_X", spinner(partial.x, 0, 100));
        fPartialY = row("CellBorderDialog.PARTIAL_Y", spinner(partial.y, 0, 100));
        finish(Messages.getString("CalFrame.DAY_STYLE"));
    }

    public void OkButtonActionPerformed(ActionEvent e)
    {
        // The index is turned back into a 1-based type, and colours are read from the buttons'
        // backgrounds, which hold the current choice.
        fDay.SetCellFrame(fType.getSelectedIndex() + 1, value(fWidth), fColor.getBackground(), value(fAngle), fHasBackground.isSelected(),
            fBackground.getBackground(), fFramed.isSelected(), new Point(value(fPartialX), value(fPartialY)));
        super.OkButtonActionPerformed(e);
    }

    public TemplateDay GetTemplateDay()
    {
        return fDay;
    }
}
