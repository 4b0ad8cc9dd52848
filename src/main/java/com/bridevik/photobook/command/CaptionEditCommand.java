/*
 * Replaces a caption's styled text with the document carried by a TextEditEvent and makes the edit
 * undoable. actionPerformed refuses empty text with an information dialog; otherwise it gathers
 * the caption, its editor and drawing panel, applies the change through doIt and registers the
 * command. In doIt, the snapshot and the restore alike, each document handed over is wrapped in a
 * new MyStyledDocument. That way the caption, the saved state and the editor never share one
 * instance, and commit clears every reference.
 */
package com.bridevik.photobook.command;

import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.command.event.TextEditEvent;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.swing.text.MyStyledDocument;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;

/**
 * CaptionEditCommand.java - caption edit command
 */

public class CaptionEditCommand extends                                                                                                                                                                                                                                           SimpleCommand
{
	private static final long serialVersionUID = 1L;

    private BaseDrawingPanel panel;
    private CaptionText caption;
    private Caption savedCaption;
    private JTextPane editor;
    private String text;
    private MyStyledDocument document;

    /**
     * The window given here is kept by the superclass and used both for the empty-caption dialog
     * and for registration.
     */
    public CaptionEditCommand(String name, MainWindow window) {
        super(name, window);
    }

    // constructor
    public CaptionEditCommand(CaptionEditCommand command) {
        // Copies references only; the clone works on the same caption, editor, snapshot and
        // document.
        super(command);
        this.window = command.window;
        this.panel = command.panel;
        this.caption = command.caption;
        this.savedCaption = command.savedCaption;
        this.editor = command.editor;
        this.text = command.text;
        this.document = command.document;
    }

    public void actionPerformed(ActionEvent e) {
        if( !( e instanceof TextEditEvent ) )
            return;
        text = ((TextEditEvent)e).getText();
        document = ((TextEditEvent)e).getDocument();
        // An empty edit is refused before any state is touched, so nothing is applied, saved or
        // registered.
        if( text.length() == 0 ){
            JOptionPane.showMessageDialog(window, "Caption can not be empty.", "Empty caption",
                                           JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The event source must be a CaptionText whose parent is an EditorPage, or these casts
        // throw.
        caption = (CaptionText)(((TextEditEvent)e).getSource());
        editor = ((TextEditEvent)e).getEditor();
        panel = ((EditorPage)caption.getParent()).getDrawingPanel();
        doIt();
        this.window.registerCommand(this);
    }

    public void doIt() {
        saveCaption();
        // The event's document stays untouched in the field; copying it here lets redo apply the
        // same content again.
        caption.getData().setDocument(new MyStyledDocument(document));
        panel.repaint();
    }

    public boolean canUndo() {
        return true;
    }

    public void undoIt() {
        restoreCaption();
        panel.repaint();
        panel.fireUndoEvent();
    }

    public void redoIt() {
        // doIt first saves the current, just-restored text, so a later undo returns to it.
        doIt();
        panel.fireUndoEvent();
    }

    public void commit() {
        super.commit();
        window = null;
        panel = null;
        caption = null;
        savedCaption = null;
        editor = null;
        text = null;
        document = null;
    }

    /**
     * Only the styled document is saved, since an edit changes nothing else on the caption.
     */
    private void saveCaption() {
        savedCaption = new Caption();
        savedCaption.setDocument(new MyStyledDocument(caption.getData().getDocument()));
    }

    private void restoreCaption() {
        if (savedCaption != null) {
            caption.getData().setDocument(new MyStyledDocument(savedCaption.getDocument()));
        }
        // The open editor gets its own copy, so what it shows matches the restored caption.
        if (editor != null) {
            editor.setDocument(new MyStyledDocument(savedCaption.getDocument()));
        }
    }

    public SimpleCommand copy() {
        return new CaptionEditCommand(this);
    }
};
