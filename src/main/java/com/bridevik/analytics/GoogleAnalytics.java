/*
 * Sends named tracking events to Google Analytics through one lazily created shared instance. The
 * constructor builds a JGoogleAnalyticsTracker only when the private label enables analytics and
 * supplies a non-blank code. Otherwise, or if construction throws, the tracker stays null and
 * every track call does nothing.
 */
package com.bridevik.analytics;

import com.boxysystems.jgoogleanalytics.FocusPoint;
import com.boxysystems.jgoogleanalytics.JGoogleAnalyticsTracker;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationEnvironment;

import org.apache.sanselan.util.Debug;

public class GoogleAnalytics {

	static GoogleAnalytics googleAnalytics = null;

	private JGoogleAnalyticsTracker gaTracker = null;

	private GoogleAnalytics() {
		try {
			String gaCode = PrivateLabelManager.getGoogleAnalyticsCode();

			boolean suppoertsAnalytics = PrivateLabelManager
					.supportGoogleAnalytics();

			if (suppoertsAnalytics && gaCode != null && gaCode.trim().length() > 0) {
				gaTracker = new JGoogleAnalyticsTracker(PrivateLabelManager
						.getAppName(), ApplicationEnvironment.getStrVersion(),
						gaCode);
			}

		} catch (Throwable t) {
			gaTracker = null;
			Debug.debug(t);
		}

	}

	public static GoogleAnalytics getInstance() {
		if (googleAnalytics == null) {
			googleAnalytics = new GoogleAnalytics();
		}
		return googleAnalytics;
	}

	public static void GATrack(String trackPoint) {
		getInstance().track(trackPoint);
	}

	public void track(String trackPoint) {
		if (gaTracker != null) {
			try {
				FocusPoint focusPoint = new FocusPoint(trackPoint);
				gaTracker.trackAsynchronously(focusPoint);
			} catch (Throwable t) {
				// Failures are only logged, so tracking never throws back to the caller.
				Debug.debug("Exception in tracking: (" + trackPoint + ") :"
						+ t.getMessage());
			}
		}
	}
}
