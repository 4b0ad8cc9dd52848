package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

/**
 * Stand-in for the JxBrowser popup container.
 */
public interface PopupContainer
{
	void insertBrowser(Browser browser, Rectangle initialBounds);
}
