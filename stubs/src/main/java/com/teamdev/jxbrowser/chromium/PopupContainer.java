package com.teamdev.jxbrowser.chromium;

/**
 * Stand-in for the JxBrowser popup container.
 */
public interface PopupContainer
{
}
