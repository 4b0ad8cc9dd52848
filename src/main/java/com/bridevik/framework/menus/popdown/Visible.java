package com.bridevik.framework.menus.popdown;

/**
 * A pop-down part that is told when it is shown and hidden.
 */
public interface Visible
{
    public void becameVisible(boolean visible);
}
