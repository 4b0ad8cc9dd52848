package com.bridevik.framework.utils;

import com.dordefen.shared.util.MyGeometry;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Placing and scaling rectangles, for the editors (the general cases are MyGeometry's).
 */
public class GeometricTransforms
{
	private GeometricTransforms()
	{
	}

	public static double degree2Radian(int degrees)
	{
		return MyGeometry.Degree2Radian(degrees);
	}

	public static Rectangle centerRectOnRect(Rectangle src, Rectangle target)
	{
		return MyGeometry.centerOn(src, target);
	}

	public static Rectangle fit(Dimension src, Rectangle target, boolean enlarge)
	{
		return MyGeometry.fit(src, target, enlarge);
	}

	public static Rectangle fitInsideRect(Dimension src, Rectangle target, boolean inside)
	{
		return MyGeometry.fitInsideRect(src, target, inside);
	}

	/**
	 * @return the size src takes, keeping its aspect ratio, to fit inside target
	 */
	public static Dimension getRatioSize(Dimension src, Dimension target)
	{
		return MyGeometry.fitInsideRect(src, new Rectangle(target), true).getSize();
	}

	/**
	 * src scaled with its aspect ratio to cover target, centred on it.
	 */
	public static Rectangle scaleRectToFillTarget(Rectangle src, Rectangle target)
	{
		return MyGeometry.fitInsideRect(src.getSize(), target, false);
	}

	/**
	 * src placed on target with the anchor of both at the same place (1 top left, 2 top right,
	 * 3 bottom left, 4 bottom right, 5 left, 6 right, 7 bottom, 8 top): the anchor is what stays
	 * put while the opposite handle is dragged.
	 */
	public static Rectangle positionRectOnRect(Rectangle src, Rectangle target, int handle)
	{
		boolean keepsRight = handle == 2 || handle == 4 || handle == 6;
		boolean keepsBottom = handle == 3 || handle == 4 || handle == 7;
		int x = keepsRight ? target.x + target.width - src.width : target.x;
		int y = keepsBottom ? target.y + target.height - src.height : target.y;
		return new Rectangle(x, y, src.width, src.height);
	}
}
