package com.bridevik.calendar.dialogs;

import javax.swing.JFrame;

/**
 * The calendar wizard of the look that does not use the default wizard.
 */
public class KodakCalendarWizard extends CalendarWizard
{
    public KodakCalendarWizard(JFrame frame, Object unused, boolean exitOnClose)
    {
        super(frame, unused, exitOnClose);
    }
}
