package com.bridevik.platform;

import java.io.File;

/**
 * Names a hosted application: its display name, its ID, the base name of its message bundle and,
 * optionally, its own preferences file and the project type it handles.
 */
public abstract class ApplicationDescriptor
{
	public abstract String getName();

	public abstract String getID();

	public abstract String getBaseMessageBundleName();

	/**
	 * @return the application's own preferences file, or null for the shared one
	 */
	public File getUserPrefsFile()
	{
		return null;
	}

	/**
	 * @return the project type of the application's projects, -1 when it has none
	 */
	public int getProjectType()
	{
		return -1;
	}
}
