/*
 * Redo action that forwards to an UndoManager and keeps its enabled state and label in step with
 * whether a redo is pending.
 */
package com.bridevik.photobook.command;

import com.bridevik.Messages;
import com.bridevik.framework.commands.UndoManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class RedoCommand extends SimpleCommand {
    private static final long serialVersionUID = 1L;
    private UndoManager handler;

    public RedoCommand(String name) {
        super(name);
    }

    public void setUndoHandler(UndoManager handler) {
        this.handler = handler;
    }

    /**
     * @see com.bridevik.photobook.command.SimpleCommand#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        doIt();
    }

    /**
     * @see com.bridevik.photobook.command.SimpleCommand#doIt()
     */
    public void doIt() {
        // Without a handler or a pending redo nothing is redone, but the listeners are still told
        // the state changed.
        if (handler != null && handler.hasRedo()) {
            handler.performRedo();
        }
        fireStateChanged(this);
    }

    public void refresh() {
        if (handler != null && handler.hasRedo()) {
            setEnabled(true);
            // The label comes from the manager's redo text. When there is nothing to redo, the
            // action is disabled and falls back to the plain localized name.
            putValue(Action.NAME, handler.getRedoText());
        } else {
            setEnabled(false);
            putValue(Action.NAME, Messages.getString("COMMAND_NAME_REDO"));
        }
    }

}
