package com.incors.plaf.alloy;

import javax.swing.plaf.FontUIResource;

/**
 * Stand-in for the Alloy font theme: the fonts the theme uses.
 */
public abstract class AlloyFontTheme
{
	public abstract FontUIResource getControlTextFont();

	public abstract FontUIResource getMenuTextFont();

	public abstract FontUIResource getSubTextFont();

	public abstract FontUIResource getSystemTextFont();

	public abstract FontUIResource getUserTextFont();

	public abstract FontUIResource getWindowTitleFont();
}
