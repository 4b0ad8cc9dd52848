package com.boxysystems.jgoogleanalytics;

import java.util.logging.Logger;

/**
 * Stand-in for the jgoogleanalytics tracker (usage tracking with Google Analytics): it sends
 * nothing and only logs each tracked point at FINE level.
 */
public class JGoogleAnalyticsTracker
{
	private static final Logger logger = Logger.getLogger(JGoogleAnalyticsTracker.class.getName());
	private final String appName;

	public JGoogleAnalyticsTracker(String appName, String appVersion, String trackingCode)
	{
		this.appName = appName + " " + appVersion;
	}

	public void trackAsynchronously(FocusPoint focusPoint)
	{
		logger.fine(appName + ": " + focusPoint.getName());
	}
}
