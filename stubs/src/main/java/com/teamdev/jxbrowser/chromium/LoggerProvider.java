package com.teamdev.jxbrowser.chromium;

import java.util.logging.Logger;

/**
 * Stand-in for the JxBrowser loggers: java.util.logging loggers.
 */
public class LoggerProvider
{
	public static Logger getBrowserLogger()
	{
		return Logger.getLogger("jxbrowser.browser");
	}

	public static Logger getIPCLogger()
	{
		return Logger.getLogger("jxbrowser.ipc");
	}

	public static Logger getChromiumProcessLogger()
	{
		return Logger.getLogger("jxbrowser.chromium");
	}
}
