package com.incors.plaf.alloy;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for the Alloy look and feel (a commercial look and feel, not available here): Swing's
 * Metal look and feel with the Alloy theme's colours and fonts. Alloy's properties are kept but
 * change nothing.
 */
public class AlloyLookAndFeel extends MetalLookAndFeel
{
	private static final Map<String, String> properties = new HashMap<String, String>();

	public AlloyLookAndFeel()
	{
	}

	public AlloyLookAndFeel(AlloyTheme theme)
	{
		setCurrentTheme(theme);
	}

	public static void setProperty(String key, String value)
	{
		properties.put(key, value);
	}

	public String getName()
	{
		return "Alloy";
	}

	public static FontUIResource getControlTextFont()
	{
		return new FontUIResource("Dialog", Font.PLAIN, 12);
	}

	public static FontUIResource getSubTextFont()
	{
		return new FontUIResource("Dialog", Font.PLAIN, 10);
	}

	public static FontUIResource getSystemTextFont()
	{
		return new FontUIResource("Dialog", Font.PLAIN, 12);
	}

	public static FontUIResource getUserTextFont()
	{
		return new FontUIResource("Dialog", Font.PLAIN, 12);
	}

	public static FontUIResource getWindowTitleFont()
	{
		return new FontUIResource("Dialog", Font.BOLD, 12);
	}
}
