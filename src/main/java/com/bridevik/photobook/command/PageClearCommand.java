/*
 * Clears the current page of its items and its background as one undoable step. actionPerformed
 * first checks isClearable. On a book whose cover type is COVER_TYPE_PUNCHOUT, pages 0 and 1 are
 * refused, and a dialog shows the reason. doIt removes the background through a nested
 * PageRemoveBackgroundCommand and the items through removeComponents, then registers itself.
 * undoIt restores the items and then the background, and redoIt removes the items and then the
 * background.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.Environment;
import com.bridevik.Messages;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PageClearCommand extends SimpleCommand {

    private static final long      serialVersionUID   = 1L;

    private EditorPage             panel;
    private Vector                 components;
    /**
     * Holds the removed items in removal order. It stays null when the page had no items.
     */
    private Vector                 savedComponents;
    /**
     * Set only when the page had a background. Undo and redo delegate the background part to it.
     */
    private PageRemoveBackgroundCommand removeBackground;

    public PageClearCommand(String name, MainWindow window) {
        super(name, window);
    }

    public PageClearCommand(PageClearCommand command) {
        super(command);
        window = command.window;
        panel = command.panel;
        components = command.components;
        savedComponents = command.savedComponents;
        removeBackground = command.removeBackground;
    }

    public void actionPerformed(ActionEvent e) {
        panel = window.getUIContext().getPageContainer().getCurrentPage();
        logStart();
        logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
        String s = isClearable();
        if (s == null) {
            doIt();
        } else {
            JOptionPane.showMessageDialog(window, MessageFormat.format(Messages.getString("PAGE_CANT_CLEAR_REASON"), s),
                Messages.getString("PAGE_CANT_CLEAR"), JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon());
            logInfo("Page clearing prohibited");
        }
    }

    public void doIt() {
        components = panel.getItems();
        // The command returns unregistered only when the item list is null and there is no
        // background. An empty list with no background still registers a command.
        if (components == null && panel.getPictureBackground() == null) {
            logInfo("Page is empty, exiting");
            return;
        }
        if (panel.getPictureBackground() != null) {
            removeBackground = new PageRemoveBackgroundCommand("", window);
            // The nested command is flagged as internal before it runs.
            removeBackground.setUsedInternally(true);
            removeBackground.doIt();
        }
        if ((components != null) && !components.isEmpty()) {
            removeComponents();
        }
        window.registerCommand(this);
        logEnd();
    }

    private void removeComponents() {
        savedComponents = new Vector();
        for (Iterator i = components.iterator(); i.hasNext();) {
            EditorPage component = (EditorPage) i.next();
            savedComponents.add(component);
            panel.removeComponent(component);
        }
        panel.repaint();
        window.getUIContext().getBookImagesPanel().addActiveList(
            window.getUIContext().getBookEditor().getBookPictures(true));
    }

    public boolean canUndo() {
        return true;
    }

    public void undoIt() {
        logUndo();
        logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
        if (savedComponents != null && !savedComponents.isEmpty()) {
            for (Iterator i = savedComponents.iterator(); i.hasNext();) {
                // Items are re-added with the single-argument addComponent, since no positions
                // were recorded when they were removed.
                panel.addComponent((EditorPage) i.next());
            }
        }
        if (removeBackground != null) {
            removeBackground.undoIt();
        }
        panel.repaint();
        panel.fireUndoEvent();
        window.getUIContext().getBookImagesPanel().addActiveList(
            window.getUIContext().getBookEditor().getBookPictures(true));
    }

    public void redoIt() {
        logRedo();
        logPageInfo(window.getUIContext().getPageContainer().getCurrentPageNumber());
        // Redo removes the item list captured in doIt and refills savedComponents.
        if ((components != null) && !components.isEmpty()) {
            removeComponents();
        }
        if (removeBackground != null) {
            removeBackground.redoIt();
        }
        panel.fireUndoEvent();
    }

    /**
     * Returns null when the page may be cleared, otherwise the message text that goes into the
     * PAGE_CANT_CLEAR_REASON format. Page 0 gives the cover reason and page 1 the first-page
     * reason, and only for punch-out cover types.
     */
    private String isClearable() {
        String result = null;
        if (window.getUIContext().getPageContainer().getCurrentPageNumber() == 0
            && window.getUIContext().getBookEditor().getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT) {
            result = Messages.getString("COVER_KEYHOLE");
        } else if ((window.getUIContext().getPageContainer().getCurrentPageNumber() == 1)
            && (window.getUIContext().getBookEditor().getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT)) {
            result = Messages.getString("PAGE_FIRST_KEYHOLE");
        }
        return result;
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
