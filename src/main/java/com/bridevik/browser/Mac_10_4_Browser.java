package com.bridevik.browser;

/**
 * The browser of Mac OS X 10.4, which has no embedded engine; other platforms never make one.
 */
@SuppressWarnings("serial")
public abstract class Mac_10_4_Browser extends Browser
{
}
