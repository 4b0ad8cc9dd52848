package com.bridevik.photobook.command;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.clipboard.ClipboardVector;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Vector;

/**
 * This class handles the "cut" operation on one or more photos or text
 *
 * This class is concrete.
 *
 * Part of the Command Pattern used for undo/redo capability
 */

public class ItemCutCommand extends SimpleCommand {

    private static final long serialVersionUID = 1L;


    private EditorPage panel;

    private Vector components;

    private HashMap savedComponents;

    /**
     * Constructor for cut command
     *
     * @param itsName
     *            the name of the command
     */
    public ItemCutCommand(String itsName, MainWindow window) {
        super(itsName, window);
    }

    /**
     * Copy Constructor for this class
     *
     * @param aCmd
     *            the command to copy
     */
    public ItemCutCommand(ItemCutCommand aCmd) {
        super(aCmd);
        window = aCmd.window;
        panel = aCmd.panel;
        components = aCmd.components;
        savedComponents = aCmd.savedComponents;
    }

    /**
     * Performs the "cut" action
     *
     * @param event
     *            the action event that triggered this method
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        this.doIt();

    }

    /**
     * Actually does the "cut" action
     */
    @Override
    public void doIt() {
        this.panel = window.getUIContext().getPageContainer().getCurrentPage();
        // Kept in a field so redo cuts the same components again.
        this.components = this.panel.getSelectedItems(false);

        // If there is something to cut
        if ((this.components != null) && !(this.components.isEmpty())) {
            // Logging and undo registration happen only when something is selected, so an empty
            // selection adds no undo step.
            this.logStart();
            this.logPageInfo(window.getUIContext().getPageContainer()
                    .getCurrentPageNumber());

            // Cut the data
            this.cutComponents();

            // Register as undoable operation
            this.window.registerCommand(this);
            this.logEnd();
        }
    }

    /**
     * Puts the selected items on the clipboard and removes them from the
     * page, remembering their positions for undo.
     */
    private void cutComponents() {
        // A fresh map per cut, so redo records the indices again.
        this.savedComponents = new LinkedHashMap();
        ClipboardVector cv = new ClipboardVector();
        cv.setData(this.components);
        PhotoBookApp.getClipboard().setContents(
                cv, null);
        Iterator i = this.components.iterator();
        while (i.hasNext()) {
            EditorPage component = (EditorPage) i.next();
            // Each index is read before that item is removed but after earlier removals. Cutting
            // items at 2 and 3 in that order records 2 and 2. Every selected item must be an
            // EditorPage.
            this.savedComponents.put(component, this.panel
                    .getComponentIndex(component));
            this.panel.removeComponent(component);
        }
        this.panel.repaint();
        // The book images panel's active list is rebuilt from the book's pictures once the page
        // has changed.
        window.getUIContext().getBookImagesPanel().addActiveList(
                window.getUIContext().getBookEditor().getBookPictures(true));
    }

    /**
     * Indicates whether or not this operation can be undone
     *
     * @return true if the operation can be undone
     */
    @Override
    public boolean canUndo() {
        return true;
    }

    /**
     * Undoes the "cut" operation
     */
    @Override
    public void undoIt() {

        // Relies on doIt or redoIt having run; the map is null before that and after commit.
        if (!this.savedComponents.isEmpty()) {
            this.logUndo();
            this.logPageInfo(window.getUIContext().getPageContainer()
                    .getCurrentPageNumber());
            // Items are re-added in the reverse of the cut order, so each recorded index holds.
            ListIterator i = new Vector(this.savedComponents.keySet()).listIterator(this.savedComponents.size());
            while (i.hasPrevious()) {
                EditorPage component = (EditorPage) i.previous();
                this.panel.addComponent(component, ((Integer) this.savedComponents
                        .get(component)).intValue());
            }

        }
        this.panel.repaint();
        this.panel.fireUndoEvent();
        window.getUIContext().getBookImagesPanel().addActiveList(
                window.getUIContext().getBookEditor().getBookPictures(true));
    }

    /**
     * Redoes the "cut" operation
     */
    @Override
    public void redoIt() {
        this.logRedo();
        this.logPageInfo(window.getUIContext().getPageContainer()
                .getCurrentPageNumber());
        // Cuts the stored components again and overwrites the clipboard with them.
        this.cutComponents();
        this.panel.fireUndoEvent();
    }

    /**
     * Indicates that this operation is over and releases the held references.
     */
    @Override
    public void commit() {
        super.commit();
        this.window = null;
        this.panel = null;
        this.components = null;
        this.savedComponents = null;
    }

    /**
     * Creates a copy of this command
     *
     * @return a new command that is a copy of this command
     */
    @Override
    public SimpleCommand copy() {
        return new ItemCutCommand(this);
    }

}
