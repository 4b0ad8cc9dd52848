package com.bridevik.framework.commands;

/**
 * Keeps the undo history of a window: every command that was done registers here.
 */
public interface CommandHandler
{
    public void registerCommand(CommandUndoRedo command);
}
