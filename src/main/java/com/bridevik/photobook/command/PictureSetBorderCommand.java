/*
 * Applies a border or shape carried by a BorderSetEvent to one picture and makes the change
 * undoable. actionPerformed takes the picture, its drawing panel, the new border and an operation
 * code from the event, then calls doIt. doIt keeps a copy of the picture's border in savedBorder
 * and applies the new border in one of five ways chosen by the code. undoIt puts savedBorder back,
 * redoIt runs doIt again, and commit clears all references.
 */
package com.bridevik.photobook.command;

import com.bridevik.Messages;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.event.BorderSetEvent;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.swing.dlborders.CompoundsBorder;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.dlborders.ShapeBorder;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class PictureSetBorderCommand extends SimpleCommand 
{
    private static final long serialVersionUID = 1L;

    private BaseDrawingPanel panel;
    private PictureImage component;
    private PictureBorder currentBorder;
    private PictureBorder border;
    private int operation;
    
    private PictureBorder savedBorder;
    
    public PictureSetBorderCommand(String name, MainWindow aWindow) 
    {
        super(name, aWindow);
    }
    
    public PictureSetBorderCommand(PictureSetBorderCommand aCommand)
    {
        super(aCommand);
        window = aCommand.window;
        panel = aCommand.panel;
        component = aCommand.component;
        currentBorder = aCommand.currentBorder;
        border = aCommand.border;
        operation = aCommand.operation;
        savedBorder = aCommand.savedBorder;
    }
    
    public void actionPerformed(ActionEvent e) 
    {
        // Only a BorderSetEvent carries a border and an operation, so any other event is ignored
        // without logging.
        if (!(e instanceof BorderSetEvent))
        {
            return;
        }
        
        logStart();
        BorderSetEvent bsEvent = (BorderSetEvent)e;
        component = (PictureImage)bsEvent.getSource();
        // The picture's parent must be an EditorPage; its drawing panel is the one undo repaints
        // and that undo and redo notify.
        panel = ((EditorPage)component.getParent()).getDrawingPanel();
        // Captured here; doIt re-reads it so that redo acts on the border now on the picture.
        currentBorder = component.getPictureBorder();
        border = bsEvent.getBorder();
        operation = bsEvent.getOperation();
        PhotoBookApp.getLogger().debug("Border: " + border.getName());
        doIt();
        logEnd();
    }
    
    public void doIt()
    {
        currentBorder = component.getPictureBorder();
        // A copy rather than the live border, because operations 1 and 4 change the current border
        // object in place and operation 3 can; undo sets this copy back.
        savedBorder = (component.getPictureBorder() == null) ? null : 
                (component.getPictureBorder().copy());
        // Each run works on a fresh copy, so setting a shape never alters the event's border and a
        // redo does not reuse the instance already on the picture.
        border = border.copy();
        switch(operation)
        {
        // Operation 0 adds the border: a bare ShapeBorder is replaced by the new border carrying
        // that shape, and any other border is combined with the new one in a CompoundsBorder, the
        // new border taking the old one's shape if it has one.
        case 0:
            if (currentBorder instanceof ShapeBorder)
            {
                border.setShape((ShapeBorder)currentBorder);
                component.setPictureBorder(border);
            }
            else
            {
                if (currentBorder.hasShape())
                {
                    border.setShape(currentBorder.getShape());
                    component.setPictureBorder(new CompoundsBorder(border, currentBorder));
                }
                else
                {
                    component.setPictureBorder(new CompoundsBorder(border, currentBorder));
                }
            }
            putValue(Action.NAME, Messages.getString("COMMAND_NAME_BORDER_SET"));
            break;
        // Operation 1 sets the new border, which must be a ShapeBorder, as the shape of the
        // current border object itself.
        case 1:
            currentBorder.setShape((ShapeBorder)border);
            putValue(Action.NAME, Messages.getString("COMMAND_NAME_SHAPE_SET"));
            break;
        // Operation 2 replaces the border outright but carries over any shape the current border
        // had.
        case 2:
            if (currentBorder != null && 
                    currentBorder.hasShape() &&
                    currentBorder instanceof PictureBorder)
            {
                border.setShape(currentBorder.getShape());
                component.setPictureBorder(border);
            }
            else
            {
                component.setPictureBorder(border);
            }
            
            putValue(Action.NAME, Messages.getString("COMMAND_NAME_BORDER_SET"));
            break;
        // Operation 3 swaps the outer part of a CompoundsBorder, putting the current shape on a
        // further copy of the new border first.
        case 3:
            if (currentBorder.hasShape())
            {
                border = border.copy();
                border.setShape(currentBorder.getShape());
            }
            ((CompoundsBorder)currentBorder).setOutsideBorder(border);
            putValue(Action.NAME, Messages.getString("COMMAND_NAME_BORDER_SET"));
            break;
        // Operation 4 sets a shape: a ShapeBorder or a missing border is replaced by the new one,
        // and any other border takes it as its shape.
        case 4:
            if (currentBorder != null && currentBorder instanceof ShapeBorder)
            {
                component.setPictureBorder(border);
            }
            else if (currentBorder != null && currentBorder instanceof PictureBorder)
            {
                currentBorder.setShape((ShapeBorder)border);
            }
            else
            {
                component.setPictureBorder(border);
            }
            putValue(Action.NAME, Messages.getString("COMMAND_NAME_SHAPE_SET"));
            break;
        }
        
        // Also runs on each redo, since redoIt calls doIt.
        window.registerCommand(this);
    }

    public boolean canUndo()
    {
        return true;
    }
    
    /**
     * Restoring the saved copy as a whole also reverses in-place shape changes made to the old
     * border object.
     */
    public void undoIt()
    {
        component.setPictureBorder(savedBorder);
        panel.repaint();
        panel.fireUndoEvent();
    }

    public void redoIt()
    {
        doIt();
        panel.fireUndoEvent();
    }
    
    /**
     * {@inheritDoc}
     */
    public void commit()
    {
        super.commit();
        window = null;
        panel = null;
        component = null;
        currentBorder = null;
        border = null;
        savedBorder = null;
    }

    @Override
    public SimpleCommand copy()
    {
        return new PictureSetBorderCommand(this);
    }
}
