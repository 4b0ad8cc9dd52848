package com.bridevik.photobook.command;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.clipboard.ClipboardVector;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * This class handles the "paste" operation on one or more photos or text
 *
 * This class is concrete.
 *
 * Part of the Command Pattern used for undo/redo capability
 */

public class ItemPasteCommand extends SimpleCommand implements FlavorListener {

    private static final long serialVersionUID = 1L;


    private EditorPage panel;

    private Vector components;

    private Vector pastedComponents;

    /**
     * Constructor for paste command
     *
     * @param itsName
     *            the name of the command
     */
    public ItemPasteCommand(String itsName, MainWindow window) {
        super(itsName, window);
    }

    /**
     * Copy Constructor for this class
     *
     * @param aCmd
     *            the command to copy
     */
    public ItemPasteCommand(ItemPasteCommand aCmd) {
        super(aCmd);
        window = aCmd.window;
        panel = aCmd.panel;
        components = aCmd.components;
        pastedComponents = aCmd.pastedComponents;
    }

    /**
     * Performs the "paste" action
     *
     * @param event
     *            the action event that triggered this method
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        System.out.println("Paste called.");
        this.doIt();

    }

    /**
     * Actually does the "paste" action
     */
    @Override
    public void doIt() {
        this.panel = window.getUIContext().getPageContainer().getCurrentPage();

        Clipboard clipboard = PhotoBookApp.getClipboard();
        // Expects the clipboard to hold a ClipboardVector. The argument is the requestor, which
        // the AWT Clipboard does not use.
        this.components = ((ClipboardVector) clipboard.getContents(null))
                .getData();

        // If there is something to paste
        if ((this.components != null) && !(this.components.isEmpty())) {
            // Registered for undo only when the clipboard held items.
            this.logStart();
            this.logPageInfo(window.getUIContext().getPageContainer()
                    .getCurrentPageNumber());
            // The first paste shifts the items; redo passes false to leave them where they are.
            this.pasteItems(true);

            // Register as undoable operation
            this.window.registerCommand(this);
            this.logEnd();
        } else {
            System.out.println("Clipboard contents empty");
        }
    }

    /**
     * Paste items into place on the current page. Call with "alterPosition ==
     * true" to shift the position of the incoming items, or with "false" to
     * paste the items in their original pasted positions
     *
     * @param alterPosition
     *            true if the position of the incoming items is to be shifted
     */
    private void pasteItems(boolean alterPosition) {
        this.pastedComponents = new Vector();
        Iterator i = this.components.iterator();
        while (i.hasNext()) {
            Component c = (Component) i.next();
            // Items that are not an EditorPage are skipped, so pastedComponents can be shorter
            // than components.
            if (c instanceof EditorPage) {
                JComponent jc = ((EditorPage) c).getItsComponent();
                if (jc != null) {
                    System.out.println("Component: " + jc.getClass().getName());
                }
                if (alterPosition) {
                    // getLocation returns a new Point, so the shift only takes effect through
                    // setLocation. It moves the objects taken from the clipboard data. If the same
                    // objects come back, each paste adds another 10,10: (100,50) becomes (110,60),
                    // then (120,70).
                    Point location = c.getLocation();
                    location.translate(10, 10);
                    c.setLocation(location);
                }
                // Each item is inserted at index 0, so the last item in the vector ends up at
                // index 0.
                this.panel.addComponent((EditorPage) c, 0);
                this.pastedComponents.add(c);
            }
        }
        this.panel.repaint();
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
     * Undoes the "paste" operation
     */
    @Override
    public void undoIt() {
        // Removes only the items pasteItems actually added.
        if ((this.pastedComponents != null) && !(this.pastedComponents.isEmpty())) {
            Iterator i = this.pastedComponents.iterator();
            while (i.hasNext()) {
                this.panel.removeComponent((EditorPage) i.next());
            }
        }
    }

    /**
     * Redoes the "paste" operation
     */
    @Override
    public void redoIt() {
        // Adds the same objects again without a further shift, at the location they already have.
        this.pasteItems(false);
    }

    /**
     * Indicates that this operation is over and releases the held references.
     */
    @Override
    public void commit() {
        super.commit();
        this.window = null;
        // Releases the page and items so a finished command keeps no UI objects alive.
        this.panel = null;
        this.components = null;
        this.pastedComponents = null;
    }

    /**
     * Creates a copy of this command
     *
     * @return a new command that is a copy of this command
     */
    @Override
    public SimpleCommand copy() {
        return new ItemPasteCommand(this);
    }

    /**
     * Called when the contents of the Clipboard change
     *
     * @param e
     *            the Flavor Event
     */
    @Override
    public void flavorsChanged(FlavorEvent e) {
        // Verify if any thing is on the clipboard.
        if ((PhotoBookApp.getClipboard().getContents(null) != null)
                && !((ClipboardVector) PhotoBookApp.getClipboard().getContents(
                null)).isEmpty()) {
            // Paste is enabled only while the clipboard holds a non-empty ClipboardVector. Any
            // non-null contents are expected to be that type.
            this.setEnabled(true);
        } else {
            this.setEnabled(false);
        }
    }

}
