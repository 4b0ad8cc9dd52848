package com.bridevik.platform;

import com.bridevik.framework.utils.UserPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The user preferences of the host: one shared file (userprefs.xml in the user folder), and one
 * per application whose descriptor names its own file.
 */
public class SharedUserPrefs
{
	private UserPrefs shared = null;
	private Map<String, UserPrefs> appPrefs = new HashMap<String, UserPrefs>();

	public void init()
	{
		shared = UserPrefs.factoryMethod(new File(ApplicationSupport.getUserAppRootFolder(), "userprefs.xml"));
	}

	public UserPrefs getPreferences()
	{
		return shared;
	}

	public UserPrefs getPreferences(String appID)
	{
		UserPrefs result = appPrefs.get(appID);
		if (result == null)
		{
			HostedApplication app = ApplicationHost.getInstance().getPlugin(appID);
			if (app == null && ApplicationHost.getInstance().getApplication() != null
					&& ApplicationHost.getInstance().getApplication().getDescriptor().getID().equals(appID))
				app = ApplicationHost.getInstance().getApplication();
			File file = app == null ? null : app.getDescriptor().getUserPrefsFile();
			if (file == null)
				return shared;
			result = UserPrefs.factoryMethod(file);
			appPrefs.put(appID, result);
		}
		return result;
	}
}
