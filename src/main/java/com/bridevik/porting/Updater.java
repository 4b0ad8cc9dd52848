package com.bridevik.porting;

import com.bridevik.framework.utils.AutoUpdate;
import com.bridevik.framework.utils.Killable;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationWindow;

/**
 * The periodic check for a new version of the program.
 */
public class Updater
{
	/** Days between two checks. */
	public static final int kCheckPeriodDays = 7;
	private static final long kDay = 24L * 60 * 60 * 1000;
	/** The all-in-one program's number among the applications (see LicenseKeyUtils.getAppId). */
	private static final int kAllInOneAppID = 4;

	private Updater()
	{
	}

	/**
	 * Asks the transaction server for an update when the last check is a period ago; when there is
	 * one, the user may download and run it.
	 */
	public static void checkForUpdatesPeriodicly(final ApplicationWindow window)
	{
		UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		int today = (int) (System.currentTimeMillis() / kDay);
		if (today - prefs.getLastVersionCheck() < kCheckPeriodDays)
			return;
		prefs.setLastVersionCheck(today);
		prefs.save();
		Killable application = new Killable()
		{
			public void PreapreForExit()
			{
				window.setVisible(false);
			}
		};
		new AutoUpdate(window, application, PrivateLabelManager.getNextVersionUrl(), kAllInOneAppID, ApplicationEnvironment.getIntVersion(),
				PrivateLabelManager.getJobChananID()).CheckForUpdate(false);
	}
}
