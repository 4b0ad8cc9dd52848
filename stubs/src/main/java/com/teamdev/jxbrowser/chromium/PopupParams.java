package com.teamdev.jxbrowser.chromium;

/**
 * Stand-in for the JxBrowser popup details: the address of the popup.
 */
public class PopupParams
{
	private final String url;

	public PopupParams(String url)
	{
		this.url = url;
	}

	public String getURL()
	{
		return url;
	}
}
