/*
 * Removes the selected items from the current page as one undoable step. doIt reads the current
 * page and its selection, then removes the items and registers the command with the window; with
 * no selection it only shows a warning dialog. removeComponents records each item with its index
 * before taking it off the page. undoIt puts the items back from that record, and redoIt removes
 * the same items again.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.Messages;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ItemRemoveCommand extends SimpleCommand {

    private static final long serialVersionUID = 1L;

    private EditorPage         panel;
    private Vector        components;
    /**
     * Maps each removed item to the index it had just before its removal, kept in removal order so
     * undoIt can walk it backwards.
     */
    private HashMap        savedComponents;
    
    public ItemRemoveCommand(String name, MainWindow window) {
        super(name, window);
    }

    /**
     * The new command shares the same page, item list and saved map objects as the source, since
     * only the references are assigned.
     */
    public ItemRemoveCommand(ItemRemoveCommand command) {
        super(command);
        window = command.window;
        panel = command.panel;
        components = command.components;
        savedComponents = command.savedComponents;
    }
    
    public void actionPerformed(ActionEvent e) {        
        doIt();
    }

    public void doIt() {
        panel = window.getUIContext().getPageContainer().getCurrentPage();
        components = panel.getSelectedItems(true);
        // A null or empty selection leaves the command unregistered, so nothing reaches the undo
        // history.
        if ((components != null) && !components.isEmpty()) {
            logStart();
            logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
            removeComponents();
            window.registerCommand(this);
            logEnd();
        }
        else {
            StringBuffer sb = new StringBuffer();
            sb.append(Messages.getString("DELETE_NO_SELECTION"));
            sb.append(Environment.NEWLINE);
            sb.append(Messages.getString("DELETE_SELECT"));
            JOptionPane.showMessageDialog(window,sb.toString(),Messages.getString("DELETE_NOTHING"),JOptionPane.QUESTION_MESSAGE,Environment.getWarningIcon());
        }
    }
    
    
    private void removeComponents() {
        // Each index is read just before that item's removal, so it reflects the page as left by
        // earlier removals in this loop. Re-adding in reverse order therefore meets the same page
        // state each index came from.
        savedComponents = new LinkedHashMap(); 
        for (Iterator i=components.iterator();i.hasNext();) {
            EditorPage component = (EditorPage)i.next();
            savedComponents.put(component,panel.getComponentIndex(component));
            panel.removeComponent(component);
        }
        panel.repaint();
        // After the removal, the images panel's active list is rebuilt from the book's current
        // pictures.
        window.getUIContext().getBookImagesPanel().addActiveList(window.getUIContext().getBookEditor().getBookPictures(true));
    }
    
    public boolean canUndo() {
        return true;
    }

    public void undoIt() {
        // With nothing saved, no item is re-added, but the page is still repainted and the undo
        // event still fires.
        if (!savedComponents.isEmpty()) {
            logUndo();
            logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
            // The keys are copied into a Vector so that a ListIterator can start past the last
            // element and step backwards.
            for (ListIterator i=new Vector(savedComponents.keySet()).listIterator(savedComponents.size());i.hasPrevious();) {
                EditorPage component = (EditorPage)i.previous();
                // Each item goes back at the index recorded when it was removed, the last removed
                // first.
                panel.addComponent(component,((Integer)savedComponents.get(component)).intValue());
            }
        }
        panel.repaint();
        panel.fireUndoEvent();
        window.getUIContext().getBookImagesPanel().addActiveList(window.getUIContext().getBookEditor().getBookPictures(true));
    }

    public void redoIt() {
        logRedo();
        logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
        // Redo removes the list captured in doIt rather than the current selection, and rebuilds
        // the saved map with fresh indices.
        removeComponents();
        panel.fireUndoEvent();
    }


    public void commit() {
        super.commit();
        // Undo and redo read these fields, so commit must be the last call the command receives.
        window = null;
        panel = null;
        components = null;
        savedComponents = null;        
    }

    
    public SimpleCommand copy() {
        return new ItemRemoveCommand(this);
    }
    
}
