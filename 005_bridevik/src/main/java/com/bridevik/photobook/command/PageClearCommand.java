package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Clears all items and the picture background from the current page. Background removal is
 * delegated to a child command so it can be undone separately.
 */
public class PageClearCommand extends SimpleCommand {

    private static final long      serialVersionUID   = 1L;

    private MainWindow             window;
    private EditorPage             panel;
    private Vector                 components;
    private Vector                 savedComponents;
    private PageRemoveBackgroundCommand removeBackground;

    public PageClearCommand(String name) {
        super(name);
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
        window = (MainWindow) UIContext.getInstance().getMainWindow();
        panel = UIContext.getInstance().getPageContainer().getCurrentPage();
        logStart();
        logPageInfo(UIContext.getInstance().getPageContainer().getCurrentPageNumber());
        // A null result means clearing is allowed. Otherwise the result is the reason shown to the
        // user.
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
        // Exits without registering only when the item list is null and there is no background. An
        // empty list on a page with a background still goes on.
        if (components == null && panel.getPictureBackground() == null) {
            logInfo("Page is empty, exiting");
            return;
        }
        if (panel.getPictureBackground() != null) {
            removeBackground = new PageRemoveBackgroundCommand("");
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
        // Items are kept in removal order without positions, so undo appends them in that order.
        savedComponents = new Vector();
        for (Iterator i = components.iterator(); i.hasNext();) {
            EditorPage component = (EditorPage) i.next();
            savedComponents.add(component);
            panel.removeComponent(component);
        }
        panel.repaint();
        UIContext.getInstance().getBookImagesPanel().addActiveList(
            UIContext.getInstance().getBookEditor().getBookPictures(true));
    }

    public boolean canUndo() {
        return true;
    }

    public void undoIt() {
        logUndo();
        logPageInfo(UIContext.getInstance().getPageContainer().getCurrentPageNumber());
        // Items are restored first, then the background.
        if (savedComponents != null && !savedComponents.isEmpty()) {
            for (Iterator i = savedComponents.iterator(); i.hasNext();) {
                panel.addComponent((EditorPage) i.next());
            }
        }
        if (removeBackground != null) {
            removeBackground.undoIt();
        }
        panel.repaint();
        panel.fireUndoEvent();
        UIContext.getInstance().getBookImagesPanel().addActiveList(
            UIContext.getInstance().getBookEditor().getBookPictures(true));
    }

    public void redoIt() {
        logRedo();
        logPageInfo(UIContext.getInstance().getPageContainer().getCurrentPageNumber());
        // Reuses the item list captured in doIt rather than reading the page again.
        if ((components != null) && !components.isEmpty()) {
            removeComponents();
        }
        if (removeBackground != null) {
            removeBackground.redoIt();
        }
        panel.fireUndoEvent();
    }

    /**
     * With cover type 2, clearing is refused on pages 0 and 1, each with its own message. All
     * other cases return null.
     */
    private String isClearable() {
        String result = null;
        if (UIContext.getInstance().getPageContainer().getCurrentPageNumber() == 0
            && UIContext.getInstance().getBookEditor().getBook().getType().getCoverType().getType() == 2) {
            result = Messages.getString("COVER_KEYHOLE");
        } else if ((UIContext.getInstance().getPageContainer().getCurrentPageNumber() == 1)
            && (UIContext.getInstance().getBookEditor().getBook().getType().getCoverType().getType() == 2)) {
            result = Messages.getString("PAGE_FIRST_KEYHOLE");
        }
        return result;
    }

    /**
     * After commit no page state is held, so the command cannot be undone or redone.
     */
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
