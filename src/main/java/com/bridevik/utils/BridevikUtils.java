package com.bridevik.utils;

import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.laf.UISettings;
import com.dordefen.shared.porting.PortingLite;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * The program's folders, its user settings and a few small helpers.
 *
 * Installed folders lie under the app root (system property app.root, else the working folder):
 * resource/ (UI images), Data/ (installed data). The user's folders lie under ~/.bridevik:
 * settings.xml (the user settings), temp/, and a folder per application.
 */
public class BridevikUtils {
	private static final String kSettingsFileName = "settings.xml";
	private static final String kUniqueUserID = "UniqueUserID";

	private static MySettings settings = null;

	public static File getAppRootFolder() {
		return PortingLite.getAppRootFolder();
	}

	public static File getResourceDir() {
		return new File(getAppRootFolder(), "resource");
	}

	public static File getResourceFile(String name) {
		return new File(getResourceDir(), name);
	}

	/** The installed data folder: prefs.xml, the private label folder pl/, content. */
	public static File getAppDataFolder() {
		return new File(getAppRootFolder(), "Data");
	}

	/** The data folder the content readers look in; the installed one. */
	public static File getDataFolder() {
		return getAppDataFolder();
	}

	/** The user's folder of the program (created on demand). */
	public static File getUserAppFolder() {
		return PortingLite.getUserFolder();
	}

	public static File getUserAppFolder(String app) {
		File result = new File(getUserAppFolder(), app);
		result.mkdirs();
		return result;
	}

	public static File getUserPrefsFolder() {
		return getUserAppFolder();
	}

	public static File getTempFolder() {
		return getUserAppFolder("temp");
	}

	/** The user settings (settings.xml in the user folder), read on first use. */
	public static synchronized MySettings GetSettings() {
		if (settings == null) {
			settings = MySettings.factoryMethod();
			File file = new File(getUserPrefsFolder(), kSettingsFileName);
			if (file.exists()) {
				try {
					settings.load(file);
				} catch (Exception e) {
					Debug.debug("BridevikUtils.GetSettings: cannot read " + file, e);
				}
			}
		}
		return settings;
	}

	public static synchronized void SaveSettings() {
		try {
			GetSettings().save(new File(getUserPrefsFolder(), kSettingsFileName));
		} catch (Exception e) {
			Debug.debug(BridevikUtils.class, e);
		}
	}

	/** The colours and UI helpers of the installed look and feel. */
	public static UISettings getUISettings() {
		LookAndFeel laf = UIManager.getLookAndFeel();
		if (laf instanceof BrideVikLookAndFeel) return ((BrideVikLookAndFeel) laf).getUISettings();
		return new UISettings();
	}

	/** An id made once for this user and kept in the user settings. */
	public static synchronized String getUniqueUserID() {
		MySettings s = GetSettings();
		String id = s.getString(kUniqueUserID);
		if (id == null) {
			id = UUID.randomUUID().toString();
			s.put(kUniqueUserID, id);
			SaveSettings();
		}
		return id;
	}

	/** Adds the machine's network and system description to map (a new map if null). */
	public static Map getNetMetadataMap(Map map) {
		if (map == null) map = new HashMap();
		try {
			InetAddress local = InetAddress.getLocalHost();
			map.put("host_name", local.getHostName());
			map.put("host_address", local.getHostAddress());
		} catch (IOException e) {
			Debug.debug("getNetMetadataMap", e);
		}
		map.put("os_name", System.getProperty("os.name"));
		map.put("os_version", System.getProperty("os.version"));
		map.put("java_version", System.getProperty("java.version"));
		map.put("user_id", getUniqueUserID());
		return map;
	}

	public String getNetMetadata() {
		StringBuilder sb = new StringBuilder();
		Map map = new TreeMap(getNetMetadataMap(null));
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
		}
		return sb.toString();
	}

	/** Whether the file is the program's own: under the app root or the user's program folder. */
	public static boolean owns(File file) {
		return owns(file, getAppRootFolder()) || owns(file, getUserAppFolder());
	}

	/** Whether the file lies under root. */
	public static boolean owns(File file, File root) {
		if (file == null || root == null) return false;
		try {
			String f = file.getCanonicalPath();
			String r = root.getCanonicalPath();
			return f.equals(r) || f.startsWith(r.endsWith(File.separator) ? r : r + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/** s with every occurrence of from replaced by to. */
	public static String replaceStringInString(String s, String from, String to) {
		if (s == null || from == null || from.length() == 0) return s;
		return s.replace(from, to == null ? "" : to);
	}
}
