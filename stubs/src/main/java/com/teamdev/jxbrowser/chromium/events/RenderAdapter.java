package com.teamdev.jxbrowser.chromium.events;

/**
 * Stand-in for the JxBrowser render listener. The stand-in browser has no render process.
 */
public abstract class RenderAdapter
{
	public void onRenderGone(RenderEvent event)
	{
	}
}
