/*
 * Clears the current page: it removes the picture background through a nested
 * PageRemoveBackgroundCommand, removes each of the page's items, and registers itself as one
 * undoable step. doIt captures the page and its items, and removeComponents records each removed
 * item in savedComponents. undoIt and redoIt replay those records and hand the background part to
 * the nested command. A page with neither items nor a background registers nothing.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

/**
 * Removes the background and all components from a page. 
 */
public class PageClearCommand extends SimpleCommand {
    private static final long serialVersionUID = 1L;

    private MainWindow window;
    private PageEditPanel panel;
    /**
     * The page's items as read in doIt; redoIt removes this same list again, so it must stay set
     * until commit.
     */
    private Vector components;
    private Vector savedComponents;
    /**
     * Null when the page had no background, which makes undoIt and redoIt skip the background
     * part.
     */
    private PageRemoveBackgroundCommand removeBackground;
    
    /**
     * @param name name of the command
     */
    public PageClearCommand(String name) {
        super(name);
    }

    /**
     * Copy constructor.  
     * @param command a command to copy from.
     */
    public PageClearCommand(PageClearCommand command) {
        super(command);
        
        window = command.window;
        panel = command.panel;
        components = command.components;
        savedComponents = command.savedComponents;
        removeBackground = command.removeBackground;
    }

    public void actionPerformed(ActionEvent e) {
        doIt();
    }

    public void doIt() {
        window = (MainWindow)UIContext.getInstance().getMainWindow();
        panel = UIContext.getInstance().getBookEditor().getCurrentPage();
        components = panel.getItems();
        // Only a page with neither items nor a background returns early; an empty but non-null
        // item list still passes, and the command is registered.
        if(components == null && panel.getPictureBackground() == null){
            return;
        }
        if(panel.getPictureBackground() != null){
            // The nested command removes the background and is kept so this command's undoIt and
            // redoIt can drive it.
            removeBackground = new PageRemoveBackgroundCommand("");
            removeBackground.setUsedInternally(true);
            removeBackground.doIt();
        }
        if(components != null && !components.isEmpty()){
            removeComponents();
        }
        window.registerCommand(this);
    }

    private void removeComponents() {
        // A new list on each call, so a redo records the removed items afresh instead of appending
        // to the earlier record.
        savedComponents = new Vector();
        for(Iterator i = components.iterator(); i.hasNext();){
            PageEditPanel component = (PageEditPanel)i.next();
            savedComponents.add(component);
            panel.removeComponent(component);
        }
        panel.repaint();
        UIContext.getInstance().getBookImagesPanel().addActiveList(UIContext.getInstance().getBookEditor().getBookPictures(true));
    }

    public boolean canUndo() {
        return true;
    }

    public void undoIt() {
        if(savedComponents != null && !savedComponents.isEmpty()){
            // Items go back in the order they were removed, before the background is restored.
            for(Iterator i = savedComponents.iterator(); i.hasNext();){
                panel.addComponent((PageEditPanel)i.next());
            }
        }
        if(removeBackground != null){
            removeBackground.undoIt();
        }
        panel.repaint();
        panel.fireUndoEvent();
        UIContext.getInstance().getBookImagesPanel().addActiveList(UIContext.getInstance().getBookEditor().getBookPictures(true));
    }
    
    public void redoIt() {
        if(components != null){
            removeComponents();
        }
        if(removeBackground != null){
            removeBackground.redoIt();
        }
        panel.fireUndoEvent();
    }

    public void commit() {
        super.commit();
        window = null;
        panel = null;
        components = null;
        savedComponents = null;
        removeBackground = null;
    }

    public SimpleCommand copy() {
        return new PageClearCommand(this);
    }

}
