package com.dordefen.shared.util;

/**
 * Static helpers only; the private constructor and abstract modifier keep it from being
 * instantiated.
 */
public abstract class StringUtils
{
	private StringUtils()
	{
	}

	public static String replaceStringInString(String sInput, String sFindString, String sNewString)
	{
		int x = 0;
		// Each pass rebuilds the string around the first match indexOf finds, then searches again
		// from the start of the rebuilt string.
		while ((x = sInput.indexOf(sFindString)) >= 0)
		{
			sInput = sInput.substring(0, x) + sNewString + sInput.substring(x + sFindString.length());
		}
		return sInput;
	}

	/**
	 * Marker text is the entity-escaped form of a BR tag, so it can sit inside XML text without
	 * being parsed as markup.
	 */
	private static final String internalLineraek = "&lt;BR&gt;";

	public static String replaceLineBreaksForXMLSaving(String sInput)
	{
		// "\r\n" must go first; replacing "\n" or "\r" first would turn one Windows break into two
		// markers.
		sInput = replaceStringInString(sInput, "\r\n", internalLineraek);
		sInput = replaceStringInString(sInput, "\n", internalLineraek);
		sInput = replaceStringInString(sInput, "\r", internalLineraek);
		sInput = replaceStringInString(sInput, System.getProperty("line.separator"), internalLineraek);
		return sInput;
	}

	public static String restoreLineBreaksFromXMLSaving(String sInput)
	{
		// A null input is returned as null; the other helpers here dereference their input.
		if (sInput != null)
		{
			sInput = replaceStringInString(sInput, internalLineraek, System.getProperty("line.separator"));
		}
		return sInput;
	}

	public static String removeLineBreaks(String sInput)
	{
		sInput = replaceStringInString(sInput, "\r\n", "");
		sInput = replaceStringInString(sInput, "\n", "");
		sInput = replaceStringInString(sInput, "\r", "");
		sInput = replaceStringInString(sInput, System.getProperty("line.separator"), "");
		return sInput;
	}

	/**
	 * Replaces all occurences of the pattern in a string with the replace
	 * 
	 * @param str
	 *            the string in which to replace the patterns
	 * @param pattern
	 *            the string to look for
	 * @param replace
	 *            the string to replace the pattern
	 * @return a new string where all occurences of the pattern is replaced with
	 *         the string replace
	 */
	public static String replaceAll(String str, String pattern, String replace)
	{
		// Searching resumes after the inserted text, so the replacement is never rescanned. For
		// example, ("a-b-c", "-", "+") gives "a+b+c".
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();

		while ((e = str.indexOf(pattern, s)) >= 0)
		{
			result.append(str.substring(s, e));
			result.append(replace);
			s = e + pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}

	/**
	 * Decodes the bytes of the given string (platform default encoding) as UTF-8
	 * 
	 * @param s
	 *            the string whose bytes are decoded
	 * @return the decoded string, or null if decoding failed
	 */
	public static String toUnicode(String s)
	{
		// The bytes come from the platform default encoding, so the result matches the input only
		// when that encoding produces valid UTF-8.
		return toUnicode(s.getBytes());
	}

	/**
	 * Decodes the given bytes as UTF-8
	 * 
	 * @param utf8buf
	 *            the UTF-8 encoded bytes
	 * @return the decoded string, or null if decoding failed
	 */
	public static String toUnicode(byte[] utf8buf)
	{
		try
		{
			return new String(utf8buf, "UTF8");
		}
		catch (Exception ex)
		{
			Debug.debug(ex);
			// This shall never happen since UTF8 is supported
		}
		// Reached only when decoding threw; callers get null.
		return null;
	}
	/**
	 * The largest size of the font at which the text fits within width x height (at least 1).
	 */
	public static int getMaxFittingFontSize(java.awt.Graphics2D g, java.awt.Font font, String text, int width, int height)
	{
		int size = 1;
		java.awt.font.FontRenderContext frc = g.getFontRenderContext();
		while (size < 1000)
		{
			java.awt.geom.Rectangle2D bounds = font.deriveFont((float) (size + 1)).getStringBounds(text, frc);
			if (bounds.getWidth() > width || bounds.getHeight() > height)
				break;
			size++;
		}
		return size;
	}
}
