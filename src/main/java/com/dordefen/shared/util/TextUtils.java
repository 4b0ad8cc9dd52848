package com.dordefen.shared.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Text helpers.
 */
public class TextUtils {
	/** The parts of s between the delimiter characters. */
	public static Vector tokenizeString(String s, String delimiters) {
		Vector result = new Vector();
		StringTokenizer st = new StringTokenizer(s, delimiters);
		while (st.hasMoreTokens())
			result.add(st.nextToken());
		return result;
	}
}
