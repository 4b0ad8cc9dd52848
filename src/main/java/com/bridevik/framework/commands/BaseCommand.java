/*
 * Base for undoable Swing actions. Running the action through doIt registers a clone of the
 * command with its handler and notifies the undo listener, while undoIt and redoIt only fire that
 * listener's undo event. commit drops the handler, after which doIt stops registering.
 */
package com.bridevik.framework.commands;

import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.uipanel.commands.UndoNotifier;
import com.bridevik.platformui.BaseUI;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;

public abstract class BaseCommand extends AbstractAction implements
		CommandUndoRedo, Cloneable {

    protected String fCommandName;

    protected CommandHandler fCommandHandler;

    protected boolean fSupportUndo = true;

    protected UndoNotifier fUndoNotifier = null;

    public BaseCommand(CommandHandler commandHandler) {
	super();
	fCommandHandler = commandHandler;
    }

    public boolean canUndo() {
	return fSupportUndo;
    }

    public String getCommandName() {
	return fCommandName;
    }

    public void setCommandName(String commandName) {
	this.fCommandName = commandName;
    }

    public String getUndoString() {
	// Gives the localized Undo text, followed by a space and the command name only when BaseUI
	// reports that detailed undo text is on.
	return Messages.getString("Undo")
		+ (BaseUI.getInstance().isShowDetailedUndoText() ? " " + getCommandName()
			: "");
    }

    public String getRedoString() {
	return Messages.getString("Redo")
		+ (BaseUI.getInstance().isShowDetailedUndoText() ? " " + getCommandName()
			: "");
    }

    public void mouseFeedback(MouseEvent e) {
    }

    public void mouseFeedback(int pageIndex) {
    }

    public void mouseFeedback(Point position) {
    }

    public void commit() {
	fCommandHandler = null;
    }

    public void setUndoNotifier(UndoNotifier notifier) {
	fUndoNotifier = notifier;
    }

    public void actionPerformed(ActionEvent e) {
	doIt();
    }

    public void doIt() {
	if (fSupportUndo && fCommandHandler != null) {
	    try {
		// Registers a clone rather than this action object itself.
		BaseCommand newBase = (BaseCommand) this.clone();
		fCommandHandler.registerCommand(newBase);

		if (fUndoNotifier != null) {
		    fUndoNotifier.fireStateChanged();
		}
	    } catch (Exception ex) {
		Debug.debug(ex);
	    }
	}
    }

    public void undoIt() {
	if (fUndoNotifier != null) {
	    fUndoNotifier.fireUndoEvent();
	}
    }

    public void redoIt() {
	if (fUndoNotifier != null) {
	    fUndoNotifier.fireUndoEvent();
	}
    }

}
