package com.incors.plaf.alloy;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Stand-in for an Alloy theme: a Metal theme of the given colours and fonts.
 */
public class AlloyTheme extends DefaultMetalTheme
{
	private final Color contrast;
	private final Color standard;
	private final Color desktop;
	private final Color selection;
	private final Color rollover;
	private final Color highlight;
	private final AlloyFontTheme fonts;

	public AlloyTheme(Color contrast, Color standard, Color desktop, Color selection, Color rollover, Color highlight, AlloyFontTheme fonts)
	{
		this.contrast = contrast;
		this.standard = standard;
		this.desktop = desktop;
		this.selection = selection;
		this.rollover = rollover;
		this.highlight = highlight;
		this.fonts = fonts;
	}

	public String getName()
	{
		return "Alloy";
	}

	protected ColorUIResource getPrimary1()
	{
		return contrast == null ? super.getPrimary1() : new ColorUIResource(contrast);
	}

	protected ColorUIResource getPrimary2()
	{
		return selection == null ? super.getPrimary2() : new ColorUIResource(selection);
	}

	protected ColorUIResource getPrimary3()
	{
		return rollover == null ? super.getPrimary3() : new ColorUIResource(rollover);
	}

	protected ColorUIResource getSecondary2()
	{
		return highlight == null ? super.getSecondary2() : new ColorUIResource(highlight);
	}

	protected ColorUIResource getSecondary3()
	{
		return standard == null ? super.getSecondary3() : new ColorUIResource(standard);
	}

	public ColorUIResource getDesktopColor()
	{
		return desktop == null ? super.getDesktopColor() : new ColorUIResource(desktop);
	}

	public FontUIResource getControlTextFont()
	{
		return fonts == null ? super.getControlTextFont() : fonts.getControlTextFont();
	}

	public FontUIResource getMenuTextFont()
	{
		return fonts == null ? super.getMenuTextFont() : fonts.getMenuTextFont();
	}

	public FontUIResource getSubTextFont()
	{
		return fonts == null ? super.getSubTextFont() : fonts.getSubTextFont();
	}

	public FontUIResource getSystemTextFont()
	{
		return fonts == null ? super.getSystemTextFont() : fonts.getSystemTextFont();
	}

	public FontUIResource getUserTextFont()
	{
		return fonts == null ? super.getUserTextFont() : fonts.getUserTextFont();
	}

	public FontUIResource getWindowTitleFont()
	{
		return fonts == null ? super.getWindowTitleFont() : fonts.getWindowTitleFont();
	}
}
