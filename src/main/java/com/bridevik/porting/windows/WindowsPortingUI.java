package com.bridevik.porting.windows;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.laf.MainLookAndFeel;
import com.bridevik.porting.PortingUI;

import javax.swing.UIManager;

/**
 * The look of every platform but the Mac: the program's own look and feel.
 */
public class WindowsPortingUI extends PortingUI
{
	/**
	 * Installed on the event thread, as the look and feel requires.
	 */
	public void installLookAndFeel()
	{
		SwingTools.safeInvokeAndWait(new Runnable()
		{
			public void run()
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
		});
	}
}
