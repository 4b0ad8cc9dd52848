/*
 * In doIt the subclass creates the object, place centres and clamps it, and add puts it in the
 * page list, updates the canvas and selects it. Undo removes that same object, and redo re-adds it
 * without creating a new one. commit clears the references to canvas, list and object, so undo and
 * redo work only before it.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Adds a new object to a page, centred on a screen point of the canvas (or on the page when the
 * point is null), and selects it. Subclasses make the object in CreateTemplateObject.
 */
public abstract class AddCommand extends Command
{
    protected DrawingPane fTheCanvas;
    protected TemplateObjectVector fTheTemplateList;
    protected TemplateObject fTheTemplateObject = null;
    protected Point fLocation;
    /** When set, the object keeps the location CreateTemplateObject gave it. */
    protected boolean fKeepLocation = false;

    public AddCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObjectVector theTemplateList, Point location)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fTheTemplateList = theTemplateList;
        fLocation = location;
        fCommandName = Messages.getString("AddCommand.ADD");
    }

    public abstract void CreateTemplateObject();

    protected void setCommandName(String name)
    {
        fCommandName = name;
    }

    public void commit()
    {
        fTheCanvas = null;
        fTheTemplateList = null;
        fTheTemplateObject = null;
        super.commit();
    }

    protected void place()
    {
        if (fKeepLocation)
            return;
        Rectangle r = fTheTemplateObject.GetLocation();
        Dimension page = fTheCanvas.GetPageSize();
        // A canvas point is turned into page units by ReverseScalePoint; with no point the page
        // centre is used.
        Point center = fLocation != null ? fTheCanvas.ReverseScalePoint(fLocation) : new Point(page.width / 2, page.height / 2);
        r.setLocation(center.x - r.width / 2, center.y - r.height / 2);
        // Clamping keeps the object on the page. For example, a 200x100 object centred at (50,50)
        // on a 600x800 page starts at x=-50, which becomes 0, while y=0 stays. An object wider
        // than the page is pinned at x 0.
        r.x = Math.max(0, Math.min(page.width - r.width, r.x));
        r.y = Math.max(0, Math.min(page.height - r.height, r.y));
        fTheTemplateObject.SetLocation(r);
    }

    private void add()
    {
        fTheTemplateList.add(fTheTemplateObject);
        fTheCanvas.DoPartialUpdate(fTheTemplateObject, kObjectAdded);
        fTheCanvas.GetCurrentPage().SelectItem(fTheCanvas.GetCurrentPage().GetDrawabaleObject(fTheTemplateObject));
        fTheCanvas.GetTemplate().ImagesChanged();
    }

    public void doIt()
    {
        CreateTemplateObject();
        place();
        add();
        super.doIt();
    }

    public void undoIt()
    {
        // The list is told that images changed on removal as well as on adding.
        fTheTemplateList.remove(fTheTemplateObject);
        fTheCanvas.DoPartialUpdate(fTheTemplateObject, kObjectRemoved);
        fTheCanvas.GetTemplate().ImagesChanged();
    }

    public void redoIt()
    {
        add();
    }
}
