package com.bridevik.framework.uipanel.commands;

/**
 * Told by commands when they are done (state changed) and when they are undone or redone.
 */
public interface UndoNotifier
{
    public void fireStateChanged();

    public void fireUndoEvent();
}
