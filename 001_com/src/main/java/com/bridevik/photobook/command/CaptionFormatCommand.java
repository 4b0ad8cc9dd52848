/*
 * Applies one formatting change (font family, size, style, alignment or colour) from a
 * TextFormatEvent to the caption being edited, and makes it undoable. actionPerformed gathers the
 * window, event, caption and drawing panel, then calls doIt and registers the command with the
 * window. doIt snapshots font, colour and justification before changing anything, so undoIt can
 * put them back. commit then drops every reference the command holds.
 */
package com.bridevik.photobook.command;

import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.command.event.TextFormatEvent;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.util.UIContext;

import java.awt.Font;
import java.awt.event.ActionEvent;

/**
 * CaptionFormatCommand.java - caption text format command
 */

public class CaptionFormatCommand extends                                                                                                                                                                                                                                         SimpleCommand
{
	private static final long serialVersionUID = 1L;
    private MainWindow window;

    private BaseDrawingPanel panel;

    private CaptionText caption;

    private Caption savedCaption;

    /**
     * The event kept for doIt; its subtype picks which attribute changes, and redoIt replays it.
     */
    TextFormatEvent event;

    public CaptionFormatCommand(String name) {
        super(name);
    }

    // constructor
    public CaptionFormatCommand(CaptionFormatCommand command) {
        super(command);
        this.window = command.window;
        this.panel = command.panel;
        this.caption = command.caption;
        this.savedCaption = command.savedCaption;
        this.event = command.event;
    }

    public void actionPerformed(ActionEvent e) {
        if( !( e instanceof TextFormatEvent ) )
            return;
        window = (MainWindow)UIContext.getInstance().getMainWindow();
        event = (TextFormatEvent)e;
        caption = (CaptionText)event.getSource();
        // The caption's parent must be a PageEditPanel, or this cast throws.
        panel = (BaseDrawingPanel) ((((PageEditPanel)caption.getParent()
                ).getDrawingPanel()));
        doIt();
        // Registration comes only after doIt ran on a TextFormatEvent, so ignored events never
        // reach the window's command list.
        this.window.registerCommand(this);
    }

    public void doIt() {
        // The snapshot is retaken on every call, redo included, so undo always returns to the
        // state just before the latest apply.
        saveCaption();
        if( event instanceof TextFormatEvent.FontEvent ) {
            // Only the family changes; style and size are carried over from the current font.
            Font font = new Font(
                  ((TextFormatEvent.FontEvent)event).getFontName(),
                   caption.getData().getFont().getStyle(),
                   caption.getData().getFont().getSize());
            caption.getData().setFont(font);
        }
        else if( event instanceof TextFormatEvent.SizeEvent ) {
            // Converting to float selects the deriveFont(float) overload, which sets the point
            // size and keeps family and style: a size of 14 gives the same font at 14.0 points,
            // whereas an int argument would be read as a style.
            Font font = caption.getData().getFont().deriveFont(
                new Float(((TextFormatEvent.SizeEvent)event
                    ).getSize()).floatValue());
            caption.getData().setFont(font);
        }
        else if( event instanceof TextFormatEvent.StyleEvent ) {
            Font font = caption.getData().getFont().deriveFont(
                ((TextFormatEvent.StyleEvent)event).getStyle());
            caption.getData().setFont(font);
        }
        else if( event instanceof TextFormatEvent.AlignmentEvent ) {
            caption.getData().setJust(
                ((TextFormatEvent.AlignmentEvent)event).getAlignment());
        }
        else if( event instanceof TextFormatEvent.ColorEvent ) {
            caption.getData().setColor(
                    ((TextFormatEvent.ColorEvent)event).getColor());
        }
        else
            return;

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
        // doIt has already repainted, so redo only adds the same notification that undo sends.
        panel.fireUndoEvent();
    }

    /**
     * After commit the command cannot undo or redo, since every reference those methods use is
     * null.
     */
    public void commit() {
        super.commit();
        window = null;
        panel = null;
        caption = null;
        savedCaption = null;
        event = null;
    }

    /**
     * Only font, colour and justification are kept, the attributes a format event can change; the
     * caption text is not saved.
     */
    private void saveCaption() {
        savedCaption = new Caption();
        savedCaption.setFont(caption.getData().getFont());
        savedCaption.setColor(caption.getData().getColor());
        savedCaption.setJust(caption.getData().getJust());
    }

    private void restoreCaption() {
        // Without a prior save, undo leaves the caption as it is.
        if (savedCaption != null) {
            caption.setFont(savedCaption.getFont());
            caption.setJust(savedCaption.getJust());
            caption.setColor(savedCaption.getColor());
        }
    }

    public SimpleCommand copy() {
        return new CaptionFormatCommand(this);
    }
};
