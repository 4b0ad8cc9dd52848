/*
 * Adds the first dropped file as a picture, resizes it to fill the page, and records the whole
 * page before and after as one undoable step. doIt snapshots the page's object list and day-info
 * layer first. It then runs the page's own add and resize actions with command registration
 * stopped, so they add no undo entries of their own, and snapshots again. Undo and redo put the
 * page's objects and layer back to the matching snapshot.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.Drawabale;

import java.awt.Point;
import java.util.List;

/**
 * Adds a dropped picture and makes it fill the page behind the other objects, as one step.
 */
public class AddAndFillCommand extends Command
{
    DrawingPane fTheCanvas;
    List fFiles;
    /**
     * Set in doIt, so undo and redo act on this page even when another page is current.
     */
    int fPage;
    TemplateObjectVector fBefore, fAfter;
    int fLayerBefore, fLayerAfter;

    public AddAndFillCommand(BaseFrame frame, List files, Point location)
    {
        super((WindowFrame) frame);
        fTheCanvas = frame.getDrawingPane();
        fFiles = files;
        fCommandName = Messages.getString("PICTURE_ADD_AND_FILL");
    }

    void apply(TemplateObjectVector objects, int layer)
    {
        TemplateObjectVector v = fTheCanvas.GetTemplate().GetPageTemplates(fPage);
        // The contents are replaced in place, so the template keeps the same vector object.
        v.clear();
        v.addAll(objects);
        fTheCanvas.GetTemplate().SetDayInfoLayer(fPage, layer);
        fTheCanvas.DoUpdate(false);
        fTheWindow.updateImagePanel();
    }

    public void doIt()
    {
        fPage = fTheCanvas.GetCurrentPage().GetPageIndex();
        fBefore = fTheCanvas.GetTemplate().GetPageTemplates(fPage).duplicate();
        fLayerBefore = fTheCanvas.GetTemplate().GetDayInfoLayer(fPage);
        fTheWindow.stopRregisteringCommands(true);
        try
        {
            // Only the first file is used; files must hold at least one, or subList throws
            // IndexOutOfBoundsException.
            fTheCanvas.GetCurrentPage().AddImageListActionPerformed(fFiles.subList(0, 1), null);
            Drawabale added = fTheCanvas.GetCurrentPage().GetSelectedDrawabaleObject();
            // If nothing is selected after the add, the resize is skipped.
            if (added != null)
                added.ResizeItemActionPerformed(null);
        }
        finally
        {
            // The finally block restarts registration even when the add throws; otherwise later
            // commands would go unrecorded.
            fTheWindow.stopRregisteringCommands(false);
        }
        fAfter = fTheCanvas.GetTemplate().GetPageTemplates(fPage).duplicate();
        fLayerAfter = fTheCanvas.GetTemplate().GetDayInfoLayer(fPage);
        fTheWindow.updateImagePanel();
        super.doIt();
    }

    public void undoIt()
    {
        apply(fBefore, fLayerBefore);
    }

    public void redoIt()
    {
        apply(fAfter, fLayerAfter);
    }
}
