/*
 * Removes borders from the pictures selected on the book editor's current page and makes the
 * change undoable. doIt reads the selection, and removeBorder saves each picture's border in
 * savedComponents before changing it according to operation. undoIt puts those saved borders back,
 * and redoIt runs removeBorder again on the same selection. commit clears the page, selection and
 * saved borders, after which undoIt and redoIt find null fields and do nothing.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.border.system.HolderBorder;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.swing.dlborders.CompoundsBorder;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.dlborders.ShapeBorder;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.border.Border;

public class PictureRemoveBorderCommand extends SimpleCommand 
{
    /**
     * Mode that takes the whole border off each selected picture.
     */
    public final static int NORMAL_REMOVE = 0;
    
    /**
     * Mode that keeps only the inside border of a CompoundsBorder; any other border is removed and
     * replaced by a HolderBorder.
     */
    public final static int OUTER_REMOVE = 1;
    
    /**
     * Mode that strips a shape: a ShapeBorder is removed and replaced by a HolderBorder, while any
     * other non-null border is replaced by a shapeless copy of itself.
     */
    public final static int SHAPE_REMOVE = 2;
    
    private static final long serialVersionUID = 1L;

    private EditorPage panel;
    
    private Vector<?> components;
    
    private HashMap<PictureImage, Border> savedComponents;
    
    /**
     * Chosen by setOperation before doIt; a value other than the three modes matches no case, so
     * borders are still saved and the page repainted but no picture changes.
     */
    private int operation = NORMAL_REMOVE;
    
    public PictureRemoveBorderCommand(String name, MainWindow aWindow) 
    {
        super(name, aWindow);        
    }
    
    /**
     * Copies by reference, so the copy shares the page, the selection vector and the saved-border
     * map with aCommand.
     */
    public PictureRemoveBorderCommand(PictureRemoveBorderCommand aCommand)
    {
        super(aCommand);
        window = aCommand.window;
        panel = aCommand.panel;
        components = aCommand.components;
        savedComponents = aCommand.savedComponents;
        operation = aCommand.operation;
    }
    
    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) 
    {
        doIt();
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void doIt()
    {
        panel = window.getUIContext().getBookEditor().getCurrentPage();
        components = panel.getSelectedItems();
        
        // A null or empty selection only shows a warning dialog, and the command is not registered
        // for undo.
        if (components != null && !components.isEmpty())
        {
            logStart();
            logPageInfo(panel.getPage().getNumber());
            removeBorder();
            // Registered only after removeBorder has run, so savedComponents is already filled
            // when the command can be undone.
            window.registerCommand(this);
            logEnd();
        }
        else
        {
            StringBuffer msg = new StringBuffer();
            msg.append(Messages.getString("FRAME_NOT_SELECTED"));
            msg.append(Environment.NEWLINE);
            msg.append(Messages.getString("FRAME_PLEASE_SELECT"));
            SwingTools.showMessageDialog(window, msg.toString(), Messages
                    .getString("BORDER_CANT_REMOVE"), //$NON-NLS-1$
                    JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon());

        }
            
    }
    
    private void removeBorder()
    {
        // A new map on each run, so a redo saves the borders as they are at redo time rather than
        // keeping those from the first run.
        savedComponents = new HashMap<PictureImage, Border>();
        for (Iterator<?> it = components.iterator(); it.hasNext(); )
        {
            // Each selected item is unwrapped to its component; items that are not a PictureImage
            // are skipped and get no entry in the map.
            Object item = ((EditorPage)it.next()).getItsComponent();
            if (item instanceof PictureImage)
            {
                PictureImage pic = (PictureImage)item;
                // Saved before the switch because each mode may change or replace the border; a
                // picture with no border is saved with a null value.
                savedComponents.put(pic, pic.getPictureBorder());
                switch(operation)
                {
                case NORMAL_REMOVE:
                    pic.removePictureBorder();
                    break;
                case OUTER_REMOVE:
                    if (pic.getPictureBorder() instanceof CompoundsBorder)
                    {
                        PictureBorder bd = ((CompoundsBorder)pic.getPictureBorder()).getInsideBorder();
                        pic.setPictureBorder(bd);
                    }
                    else
                    {
                        pic.removePictureBorder();
                        pic.setBorder(new HolderBorder());
                    }
                    break;
                case SHAPE_REMOVE:
                    if (pic.getPictureBorder() instanceof ShapeBorder)
                    {
                        pic.removePictureBorder();
                        pic.setBorder(new HolderBorder());
                    }
                    else if (pic.getPictureBorder() != null)
                    {
                        // A copy loses the shape, so the border saved for undo keeps it.
                        PictureBorder bd = pic.getPictureBorder().copy();
                        bd.setShape(null);
                        pic.setPictureBorder(bd);
                    }
                    break;
                }
            }
        }
        
        // The parent is revalidated as well as repainted because a changed border can change the
        // picture's insets and so the layout.
        panel.getParent().validate();
        panel.getParent().repaint();
    }
    
    public boolean canUndo()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void undoIt()
    {
        // If no picture was changed, for example when only non-picture items were selected, undo
        // does nothing and fires no event.
        if (savedComponents != null && !savedComponents.isEmpty())
        {
            logUndo();
            logPageInfo(panel.getPage().getNumber());
            for (Iterator<PictureImage> it = savedComponents.keySet().iterator(); it.hasNext(); )
            {
                PictureImage img = it.next();
                // Each picture gets back the exact border it had before removal, including null
                // where it had none.
                img.setPictureBorder((PictureBorder) savedComponents.get(img));
            }
            
            panel.getParent().validate();
            panel.getParent().repaint();
            panel.fireUndoEvent();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void redoIt()
    {
        // Redo repeats the removal on the selection captured by doIt, using the operation field as
        // it stands now.
        if (components != null && !components.isEmpty())
        {
            logRedo();
            logPageInfo(panel.getPage().getNumber());
            removeBorder();
            panel.fireUndoEvent();
        }
    }

    public void setOperation(int operation)
    {
        this.operation = operation;
    }
    
    /**
     * {@inheritDoc}
     */
    public void commit()
    {
        // Once committed the command keeps no reference to the window, page, selection or saved
        // borders.
        super.commit();
        window = null;
        panel = null;
        components = null;
        savedComponents = null;
    }

    @Override
    public SimpleCommand copy()
    {
        return new PictureRemoveBorderCommand(this);
    }

}
