package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;

/**
 * An edit that puts a value in place: doIt and redoIt apply the new value, undoIt the old one.
 */
public abstract class ValueCommand<T> extends Command
{
    protected T fOld;
    protected T fNew;

    public ValueCommand(BaseWindow theWindow)
    {
        super(theWindow);
    }

    protected abstract void apply(T value);

    public void doIt()
    {
        apply(fNew);
        super.doIt();
    }

    public void undoIt()
    {
        apply(fOld);
    }

    public void redoIt()
    {
        apply(fNew);
    }
}
