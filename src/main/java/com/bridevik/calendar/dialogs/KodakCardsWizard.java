package com.bridevik.calendar.dialogs;

import javax.swing.JFrame;

/**
 * The cards wizard of the look that does not use the default wizard.
 */
public class KodakCardsWizard extends CardsWizard
{
    public KodakCardsWizard(JFrame frame, Object unused, boolean exitOnClose, int family)
    {
        super(frame, unused, exitOnClose, family);
    }
}
