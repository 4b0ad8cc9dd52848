package com.incors.plaf.alloy;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Stand-in for the Alloy border factory: plain Swing borders.
 */
public class AlloyCommonBorderFactory
{
	public static Border createAlternativeToolBarButtonBorder()
	{
		return BorderFactory.createEmptyBorder(2, 2, 2, 2);
	}
}
