package com.incors.plaf.alloy;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Stand-in for the Alloy utilities: the background is set plainly (Metal draws no 3D shading).
 */
public class AlloyCommonUtilities
{
	public static void set3DBackground(JComponent component, Color color)
	{
		component.setBackground(color);
	}
}
