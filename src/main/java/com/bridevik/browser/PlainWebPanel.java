/*
 * Opens a URL in a new stand-alone window titled with the URL, building the window later through
 * SwingTools.safeInvokeLater.
 */
package com.bridevik.browser;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.platform.ApplicationHost;

import javax.swing.JFrame;

/**
 * Shows a web page in a window of its own.
 */
public class PlainWebPanel
{
	private PlainWebPanel()
	{
	}

	public static void openWebPage(final String url)
	{
		SwingTools.safeInvokeLater(new Runnable()
		{
			public void run()
			{
				JFrame frame = ApplicationHost.getInstance().allocateStandAloneWindow();
				// Disposing on close frees just this window instead of ending the program.
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.setTitle(url);
				StandAloneBrowser.setupBrowserWindow(frame, new StandAloneBrowser(url));
			}
		});
	}
}
