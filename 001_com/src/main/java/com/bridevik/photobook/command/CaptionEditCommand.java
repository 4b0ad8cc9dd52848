package com.bridevik.photobook.command;

import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.command.event.TextEditEvent;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * CaptionEditCommand.java - caption edit command
 */

public class CaptionEditCommand extends                                                                                                                                                                                                                                           SimpleCommand
{
	private static final long serialVersionUID = 1L;
    private MainWindow window;
    private BaseDrawingPanel panel;
    private CaptionText caption;
    private Caption savedCaption;
    private JTextArea editor;
    private String text;

    public CaptionEditCommand(String name) {
        super(name);
    }

    // constructor
    public CaptionEditCommand(CaptionEditCommand command) {
        // The copy shares the same window, panel, caption, snapshot and editor references, so it
        // acts on the same caption as the source command.
        super(command);
        this.window = command.window;
        this.panel = command.panel;
        this.caption = command.caption;
        this.savedCaption = command.savedCaption;
        this.editor = command.editor;
        this.text = command.text;
    }

    public void actionPerformed(ActionEvent e) {
        if( !( e instanceof TextEditEvent ) )
            return;
        window = (MainWindow)UIContext.getInstance().getMainWindow();
        text = ((TextEditEvent)e).getText();
        // An empty caption is rejected before any field is used, so nothing is changed or
        // registered for undo.
        if( text.length() == 0 ){
            JOptionPane.showMessageDialog(window, "Caption can not be empty.", "Empty caption",
                                           JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The event source must be a CaptionText whose parent is a PageEditPanel, or these casts
        // throw.
        caption = (CaptionText)(((TextEditEvent)e).getSource());
        editor = ((TextEditEvent)e).getEditor();
        panel = (BaseDrawingPanel) ((((PageEditPanel)caption.getParent()
                ).getDrawingPanel()));
        // The change is applied and snapshotted before the command is registered.
        doIt();
        this.window.registerCommand(this);
    }

    public void doIt() {
        // The snapshot runs first. On redo it captures the text that undo restored, so a later
        // undo returns to that text again.
        saveCaption();
        caption.getData().setText(text);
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
        doIt();
        panel.fireUndoEvent();
    }

    /**
     * After commit the references are dropped, so the command can no longer be undone or redone.
     */
    public void commit() {
        super.commit();
        window = null;
        panel = null;
        caption = null;
        savedCaption = null;
        editor = null;
        text = null;
    }

    private void saveCaption() {
        savedCaption = new Caption();
        savedCaption.setText(caption.getData().getText());
    }

    private void restoreCaption() {
        if (savedCaption != null) {
            caption.getData().setText(savedCaption.getText());
        }
        // The text area is reset as well, so the editor shows the restored text.
        if (editor != null) {
            editor.setText(savedCaption.getText());
        }
    }

    public SimpleCommand copy() {
        return new CaptionEditCommand(this);
    }
};
