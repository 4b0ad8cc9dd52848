package com.bridevik.ui;

import java.awt.Cursor;

/**
 * A mouse cursor of the program, by its java.awt.Cursor type (e.g. 12 hand for dragging, 13 move).
 */
public class MyCursor
{
    private final Cursor fCursor;

    private MyCursor(Cursor cursor)
    {
        fCursor = cursor;
    }

    public static MyCursor getCursor(int type)
    {
        return new MyCursor(Cursor.getPredefinedCursor(type));
    }

    public Cursor getCursor()
    {
        return fCursor;
    }
}
