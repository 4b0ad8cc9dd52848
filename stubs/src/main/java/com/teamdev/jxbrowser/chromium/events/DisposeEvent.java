package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * Stand-in for the JxBrowser dispose event.
 */
public class DisposeEvent
{
	private final Browser browser;

	public DisposeEvent(Browser browser)
	{
		this.browser = browser;
	}
}
