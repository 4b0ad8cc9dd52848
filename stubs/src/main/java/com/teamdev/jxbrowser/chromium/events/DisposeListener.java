package com.teamdev.jxbrowser.chromium.events;

/**
 * Stand-in for the JxBrowser dispose listener.
 */
public interface DisposeListener
{
	void onDisposed(DisposeEvent event);
}
