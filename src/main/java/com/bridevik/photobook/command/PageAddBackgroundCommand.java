/*
 * Applies a background from a PageSetBackgroundEvent to a page, either alone or across a two-page
 * spread, as one undoable step. actionPerformed reads the target page, the spread flag and the
 * background from the event. Before calling doIt it notes whether the page was already spread, and
 * for page numbers 0 and 1000 it first asks for confirmation. setBackground fills two parallel
 * vectors: the affected pages, and a copy of each page's earlier background. undoIt walks both
 * vectors together to restore them, and redoIt runs setBackground again.
 */
package com.bridevik.photobook.command;

import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.photobook.Environment;
import com.bridevik.Messages;
import com.bridevik.photobook.command.event.PageSetBackgroundEvent;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PageAddBackgroundCommand extends SimpleCommand {

    private static final long serialVersionUID = 1L;

    /**
     * True when the new background should span the page and its spread partner.
     */
    private boolean           isSpread;
    /**
     * The page's spread state before the change. undoIt applies it to every affected page, and
     * setBackground uses it to decide whether a former partner must also be saved when the spread
     * is broken.
     */
    private boolean           wasSpread;

    private BookEditor        bookEditor;
    private EditorPage        panel;
    /**
     * The pages touched by the last setBackground, with the target page always at index 0 and its
     * partner, when one is involved, at index 1.
     */
    private Vector            panels;
    private PageBackground    background;
    /**
     * Holds each affected page's earlier background at the same index as its page in panels. A
     * null entry makes undoIt remove that page's background instead of setting one.
     */
    private Vector        savedBackgrounds;

    public PageAddBackgroundCommand(String name, MainWindow window) {
        super(name, window);
    }

    public PageAddBackgroundCommand(PageAddBackgroundCommand command) {
        super(command);
        isSpread = command.isSpread;
        wasSpread = command.wasSpread;
        window = command.window;
        bookEditor = command.bookEditor;
        panel = command.panel;
        panels = command.panels;
        background = command.background;
        savedBackgrounds = command.savedBackgrounds;
    }

    public void actionPerformed(ActionEvent e) {
        logStart();
        bookEditor = window.getUIContext().getBookEditor();
        PageSetBackgroundEvent event = (PageSetBackgroundEvent) e;
        panel = (EditorPage) event.getSource();
        isSpread = event.getSpread();
        // An overlay is laid over the page's background, which stays.
        if (event.isOverlay() && event.getBackground() != null) {
            event.getBackground().setIsOverlay(true);
        }
        int pageNum = panel.getPage().getNumber();
        // Pages numbered 0 or 1000 take the cover path and ask for confirmation first. Only Yes
        // goes ahead; No or closing the dialog cancels.
        if ((pageNum == 0) || (pageNum == 1000)) {
            logInfo("Background is to be set on covers");
            StringBuffer sb = new StringBuffer();
            sb.append(Messages.getString("PAGE_BACKGROUND_SPAN"));
            sb.append(Environment.NEWLINE);
            sb.append(Messages.getString("CONTINUE_WISH"));
            if (JOptionPane.showConfirmDialog(window, sb.toString(), Messages.getString("COVER_BACKGROUND"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // The spread state is read here, before doIt changes it, so that undo can return
                // to it.
                wasSpread = panel.isSpread();
                background = event.getBackground();
                doIt();
                logEnd();
            } else {
                logCancel();
                return;
            }
        } else {
            logInfo("Background is to be set on a regular page");
            wasSpread = panel.isSpread();
            background = event.getBackground();
            doIt();
            logEnd();
        }
    }

    public void doIt() {
        // A null background does nothing and registers no command, though actionPerformed still
        // logs the end.
        if (background != null) {
            setBackground();
            window.registerCommand(this);
        }
    }

    private void registerImageEffect(EditorPage baseBg, BaseImage newBg) {
        if (newBg != null) {
            if (baseBg != null) {
                ImagEffect.registerImageEffect(newBg, baseBg.getBackgroundImage().getScreenImage());
            } else {
                ImagEffect.registerImageEffect(newBg);
            }
        }
    }

    private void setBackground() {
        // The wait cursor is shown while the backgrounds are rebuilt, and the saved cursor is put
        // back at the end.
        Cursor defaultCursor = window.getCursor();
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        panels = new Vector();
        savedBackgrounds = new Vector();
        // The old screen image is captured before the new background is set, so the image effect
        // can run from the old picture to the new one.
        BufferedImage baseImage = null;
        if (panel.getBackgroundImage() != null) {
            baseImage = panel.getBackgroundImage().getScreenImage();
        }
        // The earlier background is copied before setPictureBackground replaces it.
        savedBackgrounds.add(0, panel.copyPictureBackground());
        logPageInfo(panel.getPage().getNumber());
        panel.setSpread(isSpread);
        panel.setPictureBackground(background);
        ImagEffect.registerImageEffect(panel.getBackgroundImage(), baseImage);
        panels.add(0, panel);
        // For a single-page background the spread is broken. A page that was spread also adds its
        // former partner, so undo can restore the partner's spread state and background, even
        // though the partner's background is not changed here.
        if (!isSpread) {
            bookEditor.breakSpread(panel);
            if (wasSpread) {
                EditorPage secondPanel = bookEditor.getSpreadMember(panel);
                panels.add(1, secondPanel);
                savedBackgrounds.add(1, secondPanel.copyPictureBackground());
            }
        } else {
            // The partner's earlier background and screen image are taken before makeSpread and
            // the new background are applied. Afterwards panels is [page, partner] and
            // savedBackgrounds is [page's old, partner's old].
            EditorPage secondPanel = bookEditor.getSpreadMember(panel);
            savedBackgrounds.add(1, secondPanel.copyPictureBackground());
            baseImage = null;
            if (secondPanel.getBackgroundImage() != null) {
                baseImage = secondPanel.getBackgroundImage().getScreenImage();
            }
            bookEditor.makeSpread(panel);
            logPageInfo(secondPanel.getPage().getNumber());
            secondPanel.setPictureBackground(background);
            ImagEffect.registerImageEffect(secondPanel.getBackgroundImage(), baseImage);
            panels.add(1, secondPanel);
        }
        window.setCursor(defaultCursor);
        window.getUIContext().getBookImagesPanel().addActiveList(
            window.getUIContext().getBookEditor().getBookPictures(true));
    }

    private boolean canBeSpread(int pageNum) {
        return (pageNum != 1) && !bookEditor.isLastPage(pageNum);
    }

    public boolean canUndo() {
        return true;
    }

    public void undoIt() {
        logUndo();
        Cursor defaultCursor = window.getCursor();
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The background iterator moves forward once per page, which relies on setBackground
        // having filled both vectors to the same length.
        Iterator<PictureImage> backgrounds = savedBackgrounds.iterator();
        for (Iterator<EditorPage> i = panels.iterator(); i.hasNext();) {
                EditorPage p = i.next();
                logPageInfo(p.getPage().getNumber());
                // Every affected page gets wasSpread. The current screen image is read before the
                // saved background is restored, so the effect runs from the current picture back
                // to the saved one.
                p.setSpread(wasSpread);
                BufferedImage baseImage = null;
                if (p.getBackgroundImage() != null) {
                    baseImage = p.getBackgroundImage().getScreenImage();
                }
                PictureImage b = backgrounds.next();
                if (b != null) {
                    p.setPictureBackground(b);
                    ImagEffect.registerImageEffect(p.getBackgroundImage(), baseImage);
                } else {
                    p.removePictureBackground();
                }
        }
        panel.fireUndoEvent();
        window.setCursor(defaultCursor);
        window.getUIContext().getBookImagesPanel().addActiveList(
            window.getUIContext().getBookEditor().getBookPictures(true));
    }

    public void redoIt() {
        logRedo();
        // Redo rebuilds both vectors from the page's current state, which is the state undo
        // restored.
        setBackground();
        panel.fireUndoEvent();
    }

    public void commit() {
        super.commit();
        window = null;
        bookEditor = null;
        panel = null;
        panels = null;
        background = null;
        savedBackgrounds = null;
    }

    public SimpleCommand copy() {
        return new PageAddBackgroundCommand(this);
    }

}
