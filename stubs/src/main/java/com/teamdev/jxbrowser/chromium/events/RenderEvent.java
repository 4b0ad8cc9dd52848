package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * Stand-in for the JxBrowser render event.
 */
public class RenderEvent
{
	private final Browser browser;

	public RenderEvent(Browser browser)
	{
		this.browser = browser;
	}

	public Browser getBrowser()
	{
		return browser;
	}
}
