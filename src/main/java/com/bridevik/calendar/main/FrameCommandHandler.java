package com.bridevik.calendar.main;

import com.bridevik.calendar.ui.SmallSyncMonth;

import java.awt.event.ActionEvent;

/**
 * Commands of the calendar look that the day grid and the mini months ask their window for.
 */
public interface FrameCommandHandler
{
    /** True while the day grid may not be moved or resized. */
    boolean getBaseGridItemLocked();

    void jMenuPersonalCalendarlookDaysHeaderActionPerformed(ActionEvent e);

    void jMenuPersonalCalendarlookColorsFontsActionPerformed(ActionEvent e);

    void jMenuPersonalCalendarlookDayContentsActionPerformed(ActionEvent e);

    void jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ActionEvent e);

    void jMenuPersonalCalendarlookDateLocationActionPerformed(ActionEvent e);

    void MiniMonthPrefsSettingActionPerformed(SmallSyncMonth thumbnail);
}
