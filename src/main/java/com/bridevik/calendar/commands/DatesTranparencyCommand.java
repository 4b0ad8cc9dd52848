/*
 * While the slider moves, mouseFeedback stores the value and repaints the canvas. On release, doIt
 * registers the command only if the value changed. apply sets a value with a full canvas update
 * and a pages panel refresh.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateDay;

/**
 * Sets how opaque the white background of the day grid is (percent), previewed while the slider
 * is dragged.
 */
public class DatesTranparencyCommand extends ValueCommand<Integer>
{
    DrawingPane fTheCanvas;
    TemplateDay fDay;

    public DatesTranparencyCommand(BaseWindow theWindow, TemplateCommands template, DrawingPane theCanvas)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fDay = template.GetDayInfo();
        fOld = fDay.getTransapency();
        fNew = fOld;
        fCommandName = Messages.getString("DatesToolBar.TRANSPARENCY");
    }

    public void mouseFeedback(int percent)
    {
        // The preview sets the day info directly and only repaints; the full update waits for
        // apply.
        fNew = percent;
        fDay.setTransapency(percent);
        fTheCanvas.repaint();
    }

    protected void apply(Integer percent)
    {
        fDay.setTransapency(percent);
        fTheCanvas.DoUpdate(false);
        fTheCanvas.GetWindow().updatePagesPanel();
    }

    public void doIt()
    {
        // Compared by intValue, since != on Integer objects would compare references.
        if (fNew.intValue() != fOld.intValue())
            super.doIt();
    }
}
