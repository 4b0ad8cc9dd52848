package com.bridevik.content;

/**
 * A task the ContentUpdater runs after it has checked the content server, e.g. moving content of
 * an older installation or fetching files that projects refer to.
 */
public interface AppUpdater
{
	public boolean update(ContentUpdater updater);

	/**
	 * Tells the updater whether the content server answered.
	 */
	public String notifyRemoteAvailable(boolean isAvailable);

	/**
	 * @return true if the updater has nothing to do without the content server
	 */
	public boolean needsRemote();

	public boolean wasExecuted();
}
