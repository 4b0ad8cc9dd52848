package com.bridevik.framework.uipanel;

/**
 * A panel that owns a snap grid.
 */
public interface GridOwner
{
    public Grid getGrid();

    public void setGrid(Grid grid);
}
