package com.bridevik.framework.uipanel.feedback;

/**
 * One item's part of an Effect: started, stepped by next() until done(), then stopped.
 */
public abstract class ItemEffect
{
    protected SuppoertEffects fItem;

    public ItemEffect(SuppoertEffects item)
    {
        fItem = item;
    }

    public abstract void start();

    public abstract void stop();

    /** Moves one step on; false once there is nothing left to do. */
    public abstract boolean next();

    public abstract boolean done();
}
