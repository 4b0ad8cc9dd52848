package com.bridevik.platform;

import com.bridevik.utils.BridevikUtils;

import java.io.File;

/**
 * Locates the folders of the installation (under the app root: resource/, NLS/, shared/, Data/pl/)
 * and of the user (under <user.home>/.bridevik: shared/, pl/ and one folder per application).
 */
public class ApplicationSupport
{
	private ApplicationSupport()
	{
	}

	public static File getInstalledAppRootFolder()
	{
		return BridevikUtils.getAppRootFolder();
	}

	public static File getInstalledSharedFolder()
	{
		return new File(getInstalledAppRootFolder(), "shared");
	}

	public static File getNLSFolder()
	{
		return new File(getInstalledAppRootFolder(), "NLS");
	}

	/**
	 * A properties file of language code to language name.
	 */
	public static File getSupportedLanguagesFile()
	{
		return new File(getNLSFolder(), "languages.properties");
	}

	public static File getResourceFolder()
	{
		return BridevikUtils.getResourceDir();
	}

	/**
	 * The splash image of the language (splash_<lang>.jpg), else splash.jpg.
	 */
	public static File getSplashScreenFile(String languageCode)
	{
		File result = new File(getResourceFolder(), "splash_" + languageCode + ".jpg");
		if (!result.exists())
		{
			result = new File(getResourceFolder(), "splash.jpg");
		}
		return result;
	}

	public static File getInstalledPLFolder()
	{
		return new File(new File(getInstalledAppRootFolder(), "Data"), "pl");
	}

	public static File getInstalledPLFile()
	{
		return new File(getInstalledPLFolder(), "pl.xml");
	}

	/**
	 * Images of the private label that replace the standard UI images.
	 */
	public static File getCustomUIFolder()
	{
		return new File(getInstalledPLFolder(), "ui");
	}

	/**
	 * The file of the user's private-label folder when it exists there, else the installed one.
	 */
	public static File getFileFromEitherPLFolder(String name)
	{
		File result = new File(getUserPLFolder(), name);
		if (!result.exists())
		{
			result = new File(getInstalledPLFolder(), name);
		}
		return result;
	}

	/**
	 * The file of a subfolder of the private-label folders, as getFileFromEitherPLFolder(String).
	 */
	public static File getFileFromEitherPLFolder(String subfolder, String name)
	{
		return getFileFromEitherPLFolder(new File(subfolder, name).getPath());
	}

	public static File getUserAppRootFolder()
	{
		return BridevikUtils.getUserAppFolder();
	}

	public static File getUserAppFolder(String appName)
	{
		return BridevikUtils.getUserAppFolder(appName);
	}

	public static File getUserSharedFolder()
	{
		return makeFolder(new File(getUserAppRootFolder(), "shared"));
	}

	public static File getUserPLFolder()
	{
		return makeFolder(new File(getUserAppRootFolder(), "pl"));
	}

	public static File getTempFolder()
	{
		return BridevikUtils.getTempFolder();
	}

	private static File makeFolder(File folder)
	{
		if (!folder.exists())
		{
			folder.mkdirs();
		}
		return folder;
	}
}
