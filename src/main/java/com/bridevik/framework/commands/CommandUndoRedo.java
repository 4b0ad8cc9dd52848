package com.bridevik.framework.commands;

/**
 * A command that can be done, undone and redone; registered with a CommandHandler's undo history.
 */
public interface CommandUndoRedo
{
    public void doIt();

    public void undoIt();

    public void redoIt();

    /** The command leaves the undo history and may release what it holds. */
    public void commit();

    public boolean canUndo();

    public String getUndoString();

    public String getRedoString();
}
