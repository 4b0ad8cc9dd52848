package com.bridevik.framework.uipanel;

/**
 * A panel that owns a snap grid.
 */
public interface GridOwner
{
}
