package com.bridevik.porting.mac;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * The fake full screen of the Mac: every window but the active one is hidden, and shown again
 * after.
 */
public class MacScreenUtils
{
	private static final List<Frame> hidden = new ArrayList<Frame>();

	public void doHideAll()
	{
		Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		for (Frame frame : Frame.getFrames())
		{
			if (frame.isVisible() && frame != active)
			{
				frame.setVisible(false);
				hidden.add(frame);
			}
		}
	}

	public void doShowAll()
	{
		for (Frame frame : hidden)
			frame.setVisible(true);
		hidden.clear();
	}
}
