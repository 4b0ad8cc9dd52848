/*
 * Base for undoable calendar edits: doIt registers the command with its window only while undo is
 * enabled, and the undo and redo menu texts show the command name only when the UI asks for
 * detailed undo text. Subclasses do their own work and then call super.doIt(), so a command is
 * registered only after its change has been applied.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.platformui.BaseUI;

import java.awt.event.MouseEvent;

public abstract class Command implements CommandUndoRedo {

	public static final int kObjectRemoved = 1;
	public static final int kObjectAdded = 2;
	public static final int kObjectChanged = 3;
	public static final int kObjectBring = 4;
	public static final int kUpdateDaysInfo = 5;
	public static final int kObjectRotated = 6;

	String fCommandName;
	BaseWindow fTheWindow;
    boolean fSupportUndo = true;

	public Command(BaseWindow theWindow) {
		fTheWindow = theWindow;

	}

    public boolean canUndo(){
        return  fSupportUndo;
    }
    public void setCanUndo(boolean val){
        fSupportUndo = val;
    }

	public String getCommandName() {
		return fCommandName;
	}

	public String getUndoString() {
		// Without detailed undo text the name argument is an empty string, so the menu shows only
		// the generic undo text.
		return Messages.getString("Command.UNDO", BaseUI.getInstance().isShowDetailedUndoText()?getCommandName():""); //$NON-NLS-1$
	}

	public String getRedoString() {
		return Messages.getString("Command.REDO", BaseUI.getInstance().isShowDetailedUndoText()?getCommandName():""); //$NON-NLS-1$
	}

	public void mouseFeedback(MouseEvent e) {
	}

	public void mouseFeedback(int n) {
	}


	/**
	 * Empty hook; subclasses override it to drop the references they hold.
	 */
	public void commit() {
	}

	public void doIt() {
        if(fSupportUndo)
		    fTheWindow.registerCommand(this);
	}

	public void undoIt() {
	}
	public void redoIt() {
	}
}
