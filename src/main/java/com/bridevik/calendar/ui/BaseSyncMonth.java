package com.bridevik.calendar.ui;

import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Base of the day grid: the day cells (the header cells last) move with it.
 */
public abstract class BaseSyncMonth extends Drawabale
{
    public Vector<Drawabale> fDays = null;
    protected Point fLastClick = new Point();

    public BaseSyncMonth(Rectangle location, DrawingPane theCanvas, TemplateObject theTemplateObject)
    {
        super(location, 4, 1, theCanvas, false, null, 0, 0, false, null, 0, theTemplateObject);
    }

    public void DoSingleClick(boolean fromToolbar, MouseEvent e)
    {
        if (e != null)
            fLastClick = e.getPoint();
        super.DoSingleClick(fromToolbar, e);
    }

    public void MoveBy(int dx, int dy)
    {
        super.MoveBy(dx, dy);
        if (fDays != null)
            for (Drawabale day : fDays)
                day.MoveBy(dx, dy);
    }

    /** The cells are laid out from the grid, so the page is rebuilt after a change. */
    public boolean ChangeForcesRedraw()
    {
        return true;
    }

    public void CleanUp()
    {
        if (fDays != null)
            for (Drawabale day : fDays)
                day.CleanUp();
        fDays = null;
        super.CleanUp();
    }
}
