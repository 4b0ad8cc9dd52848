package com.dordefen.shared.porting;

import java.io.File;

/**
 * The platform the shared code runs on: 1 for Mac OS X, 2 for every other system (the Windows
 * code paths, which are the portable ones).
 */
public final class PortingLite {
	public static final int kMac = 1;
	public static final int kWindows = 2;

	private PortingLite() {
	}

	public static int getPlatform() {
		String os = System.getProperty("os.name", "");
		return os.indexOf("OS X") >= 0 ? kMac : kWindows;
	}

	/** The user's folder of the program, ~/.bridevik (created on demand). */
	public static File getUserFolder() {
		File result = new File(System.getProperty("user.home"), ".bridevik");
		result.mkdirs();
		return result;
	}

	/** The install folder: the system property app.root, else the working folder. */
	public static File getAppRootFolder() {
		String root = System.getProperty("app.root");
		return new File(root != null && root.length() > 0 ? root : System.getProperty("user.dir")).getAbsoluteFile();
	}
}
