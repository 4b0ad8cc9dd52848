/*
 * Identifies the calendar and cards application to its host by a fixed ID, a localized name, the
 * message bundle base name and project type 5, with no user preferences file.
 */
package com.bridevik.calendar;

import com.bridevik.Messages;
import com.bridevik.platform.ApplicationDescriptor;

import java.io.File;

/**
 * Describes the calendar and cards application to its host.
 */
public class CalendarApplicationDescriptor extends ApplicationDescriptor
{
    public String getID()
    {
        return "Calendar";
    }

    public String getName()
    {
        return Messages.getString("CalendarApplicationDescriptor.NAME");
    }

    public String getBaseMessageBundleName()
    {
        return "messages_cal";
    }

    public File getUserPrefsFile()
    {
        return null;
    }

    /** Calendars (project type 5). */
    public int getProjectType()
    {
        return 5;
    }
}
