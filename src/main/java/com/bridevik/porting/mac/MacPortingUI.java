package com.bridevik.porting.mac;

import com.dordefen.shared.util.Debug;
import com.bridevik.porting.PortingUI;
import com.bridevik.porting.mac.laf.MainLookAndFeel;

import javax.swing.UIManager;

/**
 * The look of the Mac: the program's look and feel on Aqua.
 */
public class MacPortingUI extends PortingUI
{
	public void installLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel(new MainLookAndFeel());
		}
		catch (Exception e)
		{
			Debug.debug(e);
		}
	}
}
