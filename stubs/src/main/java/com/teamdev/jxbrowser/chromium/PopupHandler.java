package com.teamdev.jxbrowser.chromium;

/**
 * Stand-in for the JxBrowser popup handler. The stand-in browser opens no popups.
 */
public interface PopupHandler
{
}
