package com.bridevik.photobook;

import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.FrameworkConstants;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.utils.BridevikUtils;

import java.io.File;

import javax.swing.ImageIcon;

public abstract class Environment
{
	public static int kVersion = 100;
	public static String kStringVersion = "Internal";
	public static boolean kReleseBuild = true;

	public static String fPartnerID = "00000000";

	public static final String NEWLINE = System.getProperty("line.separator");

	/**
	 * Keys missing from the version map fall back to defaults. A build with no version info
	 * reports "Internal", version 100 and a non-release build.
	 */
	public static void initilize()
	{
		MyMap versionMap = FrameworkConstants.getVersionInfo();
		kStringVersion = versionMap.get("StringVersion", "Internal");
		kVersion = versionMap.get("IntVersion", 100);
		kReleseBuild = versionMap.getBoolean("ReleseBuild", new Boolean(
				false));
		fPartnerID = com.bridevik.framework.utils.PrivateLabelManager
				.getPartnerID();
	}

	private static UserPrefs fUserPrefs = null;

	/**
	 * The preferences file is opened on the first call only. Later calls return that same
	 * instance.
	 */
	public static UserPrefs getUserPreferences()
	{
		if (fUserPrefs == null)
		{
			fUserPrefs = UserPrefs.factoryMethod(new File(
					BridevikUtils.getUserPrefsFolder(), "phbkuserprefs.xml"));
			if (fUserPrefs.getUserLang() == null)
			{
				// the language is chosen once for the whole program (LocalizationSupport.init keeps
				// it in the shared preferences); the photo book's own file follows it
				String lang = null;
				try
				{
					lang = com.bridevik.platform.ApplicationEnvironment.getUserPreferences()
							.getUserLang();
				}
				catch (RuntimeException e)
				{
					// the shared preferences are not set up (a tool run outside the program)
				}
				fUserPrefs.setUserLang(lang != null ? lang : "en");
			}
		}
		return fUserPrefs;
	}

	public static javax.swing.ImageIcon getWarningIcon()
	{
		return new ImageIcon(new File(PhotoBookApp.getResourceDir(), "Warn.png")
				.getPath());
	}
}
