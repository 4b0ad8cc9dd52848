package com.bridevik.framework.uipanel;

/**
 * Keeps the default grid of each kind of panel.
 */
public interface GridDefaults
{
    /** The default grid of the kind (grid: the one asking, may be null). */
    public Grid getDefault(int type, Grid grid);

    public void setDefault(int type, Grid grid);
}
