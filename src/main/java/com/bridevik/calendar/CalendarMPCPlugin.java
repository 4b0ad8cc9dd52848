/*
 * Gives the plugin base the calendar specifics: default thumbnail, the .cal extension, a localized
 * type name, and whether calendars are offered at all, as CalTemplate.supportsCalendars decides.
 */
package com.bridevik.calendar;

import com.bridevik.Messages;
import com.bridevik.calendar.template.CalTemplate;

/**
 * The calendars product of the all-in-one program.
 */
public class CalendarMPCPlugin extends AbstractMPCPlugin
{
    public CalendarMPCPlugin(int family)
    {
        super(family);
    }

    protected String getDefaultTNName()
    {
        return "calendar_tn.png";
    }

    protected String getProjectFileExtention()
    {
        return ".cal";
    }

    public String getProjectTypeName()
    {
        return Messages.getString("PROJECT_CALENDAR");
    }

    public boolean hasSupportedProjects()
    {
        return CalTemplate.supportsCalendars();
    }
}
