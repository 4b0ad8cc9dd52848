/*
 * Declares gradient top and bottom colors for the enabled, hover and pressed button states, a
 * black frame color and a null hover text color, on top of the shared button attributes.
 */
package com.bridevik.laf.kodak.attribs;

import java.awt.Color;

public class ButtonAttributes extends com.bridevik.laf.attribs.ButtonAttributes
{
	protected Color _enabledTop = Color.decode("#fed38a");
	protected Color _enabledBottom = Color.decode("#945b23");
	protected Color _hoverTop = Color.decode("#945b23");
	protected Color _hoverBottom = Color.decode("#945b23");
	protected Color _pressedTop = Color.decode("#442c08");
	protected Color _pressedBottom = Color.decode("#69461a");
	protected Color _hoverTextColor = null;
	protected Color _frameColor = Color.black;

}
