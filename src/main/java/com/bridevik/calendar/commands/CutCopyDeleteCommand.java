/*
 * Cuts, copies or deletes the selected template objects on one page as an undoable command. The
 * constructor records the page's current object list, builds a second list without the selection,
 * and counts how far the page's day-info layer index must drop. Do installs the new list, lowers
 * that index, puts the selection on the window clipboard for cut and copy, and repaints. Undo
 * reinstalls the recorded list and index, and redo runs Do again. Copy only touches the clipboard
 * and turns off undo support.
 */
package com.bridevik.calendar.commands;

import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.util.Vector;

/**
 * Clip command performs copy, cut and delete on template object
 * 
 */
public class CutCopyDeleteCommand extends Command {
    /**
     * Command constant indicates cut
     */
    public static final int kCut = 1;

    /**
     * Command constant indicates copy
     */
    public static final int kCopy = 2;

    /**
     * Command constant indicates delete
     */
    public static final int kDelete = 3;

    DrawingPane fTheCanvas;

    TemplateCommands fTemplate;

    /**
     * Page object list as read at construction; undo reinstalls it for cut and delete.
     */
    TemplateObjectVector fOldTemplateList;

    /**
     * Copy of the page list with every selected object taken out; Do installs it for cut and
     * delete.
     */
    TemplateObjectVector fNewTemplateList;

    Vector fSelectedTemplateObject;

    int fPageIndex;

    int fType;
    
    /**
     * Number of removed objects that sit below the day-info layer index; Do subtracts it and undo
     * adds it back.
     */
    int dateLayerIndexChange = 0;

    /**
     * Constructs an instance of the CutCopyDeleteCommand with calendar window,
     * drawing template, page index and command type.
     * 
     * @param theWindow
     *            instance of the calendar window.
     * @param theCanvas
     *            instance of the drawing template.
     * @param template
     *            instance of the template objects.
     * @param type
     *            integer to hold command type.
     */
    public CutCopyDeleteCommand(BaseWindow theWindow, DrawingPane theCanvas,
            TemplateCommands template, int pageIndex,
            Vector theTemplateObject, int type) {
        super(theWindow);
        fTheCanvas = theCanvas;
        fTemplate = template;
        fPageIndex = pageIndex;

        // The old list is read before anything is removed, so undo can return the page to this
        // exact set and order.
        fOldTemplateList = template.GetPageTemplates(pageIndex);
        fNewTemplateList = new TemplateObjectVector(10, 5);

        for (int i = 0; i < fOldTemplateList.size(); i++) {
            fNewTemplateList.add(fOldTemplateList.get(i));
        }

        // Only cut and delete on a valid page shift the day-info layer, since copy removes nothing
        // from the page.
        if (pageIndex >= 0 && (type == kCut || type == kDelete)) {
            int layerIndex = template.GetDayInfoLayer(pageIndex);
            // Counts only when the layer index lies strictly inside the list. Example: layer index
            // 3 with selected objects at positions 0 and 5 gives a change of 1, so Do sets the
            // index to 2, where the object formerly at 3 ends up.
            if (layerIndex < fOldTemplateList.size() && layerIndex > 0) {
                for (int i = 0; i < theTemplateObject.size(); i++) {
                    Object o = theTemplateObject.get(i);
                    // An object not found in the page list gives -1 and is not counted.
                    int index = fOldTemplateList.indexOf(o);
                    if (index >= 0 && index < layerIndex) {
                        dateLayerIndexChange++;
                    }
                }
            }
        }

        fNewTemplateList.removeAll(theTemplateObject);

        for (int i = 0; i < theTemplateObject.size(); i++) {
            Object o = theTemplateObject.elementAt(i);
            fNewTemplateList.remove(o);
        }

        // The selection vector is kept by reference and is read again on every Do, undo and redo.
        fSelectedTemplateObject = theTemplateObject;
        fType = type;

        switch (type) {
        case kCut:
            fCommandName = Messages.getString("CutCopyDeleteCommand.CUT"); //$NON-NLS-1$
            break;
        case kCopy:
            fCommandName = Messages.getString("CutCopyDeleteCommand.COPY"); //$NON-NLS-1$
            // Copy leaves the page unchanged, so it is marked as not undoable.
            fSupportUndo = false;
            break;
        case kDelete:
            fCommandName = Messages.getString("CutCopyDeleteCommand.DELETE"); //$NON-NLS-1$
            break;
        default:
            break;
        }

    }

    /**
     * Disposes the command by calling parent commit.
     */
    public void commit() {
        // Do, undo and redo all read these fields, so the command can no longer run after commit.
        fTheCanvas = null;
        fOldTemplateList = null;
        fNewTemplateList = null;
        fSelectedTemplateObject = null;
        super.commit();
    }

    /**
     * Performs the cut, copy or delete.
     * 
     * @see com.bridevik.calendar.commands.Command#doIt()
     */
    public void doIt() {
        Do();
        // The window's image panel is refreshed after the page changes; redo does the same.
        fTheCanvas.GetWindow().updateImagePanel();
        super.doIt();
    }

    /**
     * Called from do and redo method
     */
    private void Do() {
        // The layer index is shifted relative to its current value, so undo can reverse it by
        // adding the same count.
        if (dateLayerIndexChange > 0) {
            fTemplate.SetDayInfoLayer(fPageIndex, fTemplate.GetDayInfoLayer(fPageIndex) - dateLayerIndexChange);
        }

        if (fType == kCut || fType == kDelete) {
            fTemplate.SetPageTemplates(fPageIndex, fNewTemplateList);
        }
        if (fType == kCut || fType == kCopy) {
            try {
                // A single object goes to the clipboard on its own, and several go as a fresh
                // vector. An empty selection makes elementAt(0) throw, and the catch logs that
                // through Debug.
                if (fSelectedTemplateObject.size() <= 1) {
                    fTheWindow.GetClipboard().setContents(
                            (TemplateObject) (fSelectedTemplateObject.elementAt(0)));
                } else {
                    TemplateObjectVector v = new TemplateObjectVector(10, 5);
                    for (int i = 0; i < fSelectedTemplateObject.size(); i++) {
                        v.add(fSelectedTemplateObject.elementAt(i));
                    }
                    fTheWindow.GetClipboard().setContents(v);
                }
            } catch (Exception e) {
                Debug.debug(e);
            }
        }

        if (fType == kCut || fType == kDelete) {
            // One removed object gets a partial repaint of just that object; any other count
            // redraws the whole canvas.
            if (fSelectedTemplateObject.size() == 1) {
                fTheCanvas.DoPartialUpdate(
                        (TemplateObject) (fSelectedTemplateObject.elementAt(0)), kObjectRemoved);
            } else {
                fTheCanvas.DoUpdate();
            }
        }

        super.doIt();
    }

    /**
     * Undo the cut or delete by restoring the previous page templates.
     * 
     * @see com.bridevik.calendar.commands.Command#undoIt()
     */
    public void undoIt() {
        // Reverses Do's shift of the day-info layer index by adding the same count back.
        if (dateLayerIndexChange > 0) {
            fTemplate.SetDayInfoLayer(fPageIndex, fTemplate.GetDayInfoLayer(fPageIndex) + dateLayerIndexChange);
        }

        if (fType == kCut || fType == kDelete) {
            // Reinstalls the list recorded in the constructor, which still holds the removed
            // objects in their old order.
            fTemplate.SetPageTemplates(fPageIndex, fOldTemplateList);
        }

        if (fType == kCut || fType == kCopy) {
        }

        if (fType == kCut || fType == kDelete) {
            // The repaint mirrors Do's, but reports the object as added.
            if (fSelectedTemplateObject.size() == 1) {
                fTheCanvas
                        .DoPartialUpdate(
                                (TemplateObject) (fSelectedTemplateObject
                                        .elementAt(0)), kObjectAdded);
            } else {
                fTheCanvas.DoUpdate();
            }
        }

        fTheCanvas.GetWindow().updateImagePanel();
        super.undoIt();
    }

    /**
     * Redo the cut, copy or delete.
     * 
     * @see com.bridevik.calendar.commands.Command#redoIt()
     */
    public void redoIt() {
        // Redo replays the same steps as the first doIt.
        Do();
        fTheCanvas.GetWindow().updateImagePanel();
        super.redoIt();
    }
}
