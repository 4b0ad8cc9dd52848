package com.bridevik.calendar.calendar;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * The grid dialog of the calendar editors. The grid settings are shared by all calendar and card
 * windows.
 */
public class GridDialog extends com.bridevik.framework.dialogs.GridDialog
{
    static boolean sGridState = false;
    static boolean sSnapToGrid = false;
    static int sGridValue = kDefaultGrid;

    public GridDialog(JFrame frame)
    {
        super(frame, sGridState, sSnapToGrid, sGridValue);
    }

    public boolean doOk()
    {
        boolean result = super.doOk();
        sGridState = getGridState();
        sSnapToGrid = getSnapToGrid();
        sGridValue = Math.max(2, getGridValue());
        return result;
    }

    public static boolean GetGridState()
    {
        return sGridState;
    }

    public static void SetGridState(boolean state)
    {
        sGridState = state;
    }

    public static boolean GetSnapToGrid()
    {
        return sSnapToGrid;
    }

    public static void SetSnapToGrid(boolean snap)
    {
        sSnapToGrid = snap;
    }

    public static int GetGridValue()
    {
        return sGridValue;
    }

    /** The rectangle's corner moved to the nearest grid point when snapping is on. */
    public static Point SnapToGrid(Rectangle r)
    {
        if (!sSnapToGrid)
            return r.getLocation();
        return new Point((int) Math.round((double) r.x / sGridValue) * sGridValue, (int) Math.round((double) r.y / sGridValue) * sGridValue);
    }
}
