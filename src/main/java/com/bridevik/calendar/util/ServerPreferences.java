/*
 * Reads prefs.xml from the Data folder under the installed application root and keeps its trimmed
 * JobDropPath entry in a static field; read logs failures instead of throwing.
 */
package com.bridevik.calendar.util;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.platform.ApplicationSupport;

import java.io.File;

/**
 * Manage the Preferences obtained from the Preferences XML File.
 */
public class ServerPreferences {
	/**
	 * Null until a read succeeds or when the entry is absent; a failed read leaves the previous
	 * value.
	 */
	public static String fJobDropPath;

	public static void read() {
		try {
			ReadPreferencesXML();
		} catch(Exception e) {
			Debug.debug(e);
		}
	}


	public static void ReadPreferencesXML() throws Exception {
		// create the File
		File data_dir = 
			new DebugFile(ApplicationSupport.getInstalledAppRootFolder(), "Data");
		File prefs_file = 
			new DebugFile(data_dir, "prefs.xml");
		// read the values
		MySettings fPreferences = MySettings.factoryMethod();
		fPreferences.load(prefs_file);

		fJobDropPath = getString(fPreferences.get("JobDropPath"));
	}

	public static String getString(Object o) {
		if(o == null)
			return(null);
		// Any non-null value that is not a String throws ClassCastException here.
		return(((String)o).trim());
	}
}
