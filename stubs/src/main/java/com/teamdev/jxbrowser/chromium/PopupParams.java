package com.teamdev.jxbrowser.chromium;

/**
 * Stand-in for the JxBrowser popup details: the address of the popup.
 */
public class PopupParams
{
}
