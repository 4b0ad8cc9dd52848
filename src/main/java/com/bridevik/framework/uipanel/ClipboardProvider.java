package com.bridevik.framework.uipanel;

/**
 * The clipboard of a drawing panel: copies items and gives back pasted or dropped data.
 */
public interface ClipboardProvider
{
    public void copyObject(SupportsUICommands item);

    public DataContainer getPastedObject();

    public DataContainer getDroppedObject(Object dropped);
}
