/*
 * Picks where the date stands in a day cell and which extras the cell shows. The date place is one
 * of the fixed pairs in kPlaces, and all choices are written back through one SetContents call.
 */
package com.bridevik.calendar.calendar;

import com.bridevik.Messages;
import com.bridevik.calendar.template.TemplateDay;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * What a day cell shows and where its date stands.
 */
public class DaysLOcationsDialog extends BaseDialog
{
    /** Date places: justification and vertical justification. */
    static final int[][] kPlaces = {{1, 4}, {2, 4}, {3, 4}, {2, 2}, {1, 5}, {2, 5}, {3, 5}};

    TemplateDay fDay;
    JComboBox fPlace;
    JCheckBox fHolidays;
    JCheckBox fEvents;
    JCheckBox fSecondary;

    public DaysLOcationsDialog(JFrame frame, TemplateDay day)
    {
        super(frame);
        fDay = day;
        String[] places = new String[kPlaces.length];
        int selected = 0;
        for (int i = 0; i < kPlaces.length; i++)
        {
            // Label key PLACEi describes kPlaces[i], so the labels and the table must stay in the
            // same order.
            places[i] = Messages.getString("DaysLocationsDialog.PLACE" + i);
            // When the day's pair matches no entry, the first entry, (1, 4), stays selected.
            if (kPlaces[i][0] == day.GetDateJust() && kPlaces[i][1] == day.GetDateVJust())
                selected = i;
        }
        fPlace = row("DaysLocationsDialog.DATE_PLACE", new JComboBox(places));
        fPlace.setSelectedIndex(selected);
        fHolidays = check("DaysLocationsDialog.HOLIDAYS", day.GetShowHolidays());
        fEvents = check("DaysLocationsDialog.EVENTS", day.GetShowEvents());
        fSecondary = check("DaysLocationsDialog.SECONDARY", day.GetShowSecondary());
        finish(Messages.getString("CalFrame.DAY_CONTENTS"));
    }

    public void OkButtonActionPerformed(ActionEvent e)
    {
        // The index maps straight back to its pair; index 3, for example, gives justification 2
        // and vertical justification 2.
        int[] place = kPlaces[fPlace.getSelectedIndex()];
        fDay.SetContents(place[0], place[1], fHolidays.isSelected(), fEvents.isSelected(), fSecondary.isSelected());
        super.OkButtonActionPerformed(e);
    }

    public TemplateDay GetTemplateDay()
    {
        return fDay;
    }
}
