package com.bridevik.utils;

/**
 * Rules for the names users give their projects (they become file names).
 */
public class FileHelper {
	private static final String kIllegalChars = "\\/:*?\"<>|";

	/** The characters a name may not hold, for showing to the user. */
	public static String getIllegalChars() {
		StringBuilder sb = new StringBuilder();
		for (char c : kIllegalChars.toCharArray()) {
			if (sb.length() > 0) sb.append(' ');
			sb.append(c);
		}
		return sb.toString();
	}

	/** Whether the name can be a file name everywhere: not blank, no illegal or control characters, not "." or "..". */
	public static boolean isValidFileName(String name) {
		if (name == null || name.trim().length() == 0 || name.equals(".") || name.equals("..")) return false;
		for (char c : name.toCharArray())
			if (c < ' ' || kIllegalChars.indexOf(c) >= 0) return false;
		return true;
	}
}
