/*
 * Keeps the template's day grid style at construction as the old value and the given style as the
 * new one; apply writes either into the template and redraws the canvas and the pages panel.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateDay;

/**
 * Gives the day grid a new style (header, fonts, colours, contents, cell frames).
 */
public class PrefCommand extends ValueCommand<TemplateDay>
{
    DrawingPane fTheCanvas;
    TemplateCommands fTemplate;

    public PrefCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateDay newDay, TemplateCommands template)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fTemplate = template;
        // The old value is whatever GetDayInfo returns now, so the command has to be built before
        // the new style is set.
        fOld = template.GetDayInfo();
        fNew = newDay;
        fCommandName = Messages.getString("CalFrame.CALENDAR_LOOK");
    }

    protected void apply(TemplateDay day)
    {
        fTemplate.SetDayInfo(day);
        fTheCanvas.DoUpdate();
        fTheCanvas.GetWindow().updatePagesPanel();
    }

    public void commit()
    {
        fTheCanvas = null;
        fTemplate = null;
        super.commit();
    }
}
