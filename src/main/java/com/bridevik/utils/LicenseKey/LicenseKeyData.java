package com.bridevik.utils.LicenseKey;

import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.util.Debug;

import java.io.File;
import java.util.StringTokenizer;

/**
 * The data of a licence key: the reply of the licence server to a key action, or the key file
 * that keeps the last such reply. The server replies with NAME=VALUE lines, among them ACTION (the
 * action done) and RESPONSE (OK when it was done).
 */
@SuppressWarnings("serial")
public class LicenseKeyData extends MySettings1
{
	public static final String activateActionName = "ActivateSoftwareKey";
	public static final String verifyActionName = "VerifySoftwareKey";
	public static final String deactivateActionName = "DeactivateSoftwareKey";
	public static final String countUsageName = "CountUsageSoftwareKey";

	/**
	 * The data of a key file; empty when the file is missing or unreadable.
	 */
	public LicenseKeyData(File file)
	{
		try
		{
			if (file != null && file.exists())
				load(file);
		}
		catch (Exception e)
		{
			Debug.debug("LicenseKeyData: cannot read " + file + ": " + e.getMessage());
		}
	}

	/**
	 * The data of a server reply; empty when there was none.
	 */
	public LicenseKeyData(String response)
	{
		if (response != null)
		{
			StringTokenizer lines = new StringTokenizer(response, "\r\n&");
			while (lines.hasMoreTokens())
			{
				String line = lines.nextToken();
				int index = line.indexOf('=');
				if (index > 0)
					put(line.substring(0, index).trim(), line.substring(index + 1).trim());
			}
		}
	}

	/**
	 * @return true when the data answers the action and the server did it
	 */
	public boolean opSuccess(String action)
	{
		return action != null && action.equalsIgnoreCase(getString("ACTION")) && "OK".equalsIgnoreCase(getString("RESPONSE"));
	}

	/**
	 * @return true when the key must be verified online at the next start
	 */
	public boolean getMandateVerify()
	{
		return get("VERIFY_OVERRIDE", false);
	}

	public void saveLicenseKeyData(File file)
	{
		try
		{
			save(file);
		}
		catch (Exception e)
		{
			Debug.debug("LicenseKeyData: cannot write " + file + ": " + e.getMessage());
		}
	}
}
