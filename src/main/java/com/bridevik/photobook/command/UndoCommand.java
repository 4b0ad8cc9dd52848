/*
 * Action that runs the undo step of a settable UndoManager and takes its enabled state and label
 * from that handler.
 */
package com.bridevik.photobook.command;

import com.bridevik.framework.commands.UndoManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class UndoCommand extends SimpleCommand {

    private static final long serialVersionUID = 1L;
    private UndoManager handler;

    //~--------------- Constructor

    public UndoCommand(String name) {
	super(name);
    }

    //~--------------- Set Undo Handler

    public void setUndoHandler(UndoManager handler) {
	this.handler = handler;
    }

    //~----------------------------------------- Methods

    public void actionPerformed(ActionEvent ae) {
	doIt();
    }

    public void doIt() {
	// With no handler, or with nothing to undo, only fireStateChanged runs, so listeners are
	// notified either way.
	if (handler != null) {
	    if (handler.hasUndo()) {
		handler.performUndo();
	    }
	}
	fireStateChanged(this);
    }

    public void refresh() {
	// Enabled and labelled with the handler's undo text only while an undo is available. Otherwise
	// it is disabled and labelled "Undo".
	if (handler != null && handler.hasUndo()) {
	    setEnabled(true);
	    putValue(Action.NAME, handler.getUndoText());
	} else {
	    setEnabled(false);
	    putValue(Action.NAME, "Undo");
	}
    }
}
