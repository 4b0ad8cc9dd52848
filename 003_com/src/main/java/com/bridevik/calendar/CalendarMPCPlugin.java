package com.bridevik.calendar;

import com.bridevik.Messages;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.spi.ProjectItem;

/**
 * The calendars product of the all-in-one program.
 */
public class CalendarMPCPlugin extends AbstractMPCPlugin
{
    public CalendarMPCPlugin(int family)
    {
        super(family);
        // hosted by the all-in-one program, which stays open when an editor closes
        app.setExitOnLastClose(false);
    }

    protected String getDefaultTNName()
    {
        return "calendar_tn.png";
    }

    protected String getProjectFileExtention()
    {
        return ".cal";
    }

    public ProjectItem newProjectItem()
    {
        return newProjectItem(Integer.toString(family));
    }

    public String getProjectTypeName()
    {
        return Messages.getString("PROJECT_CALENDAR");
    }

    public void removeProjectItemListener(ProjectItem item)
    {
    }

    public boolean hasSupportedProjects()
    {
        return CalTemplate.supportsCalendars();
    }
}
