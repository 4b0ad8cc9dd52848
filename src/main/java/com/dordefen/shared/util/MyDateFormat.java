package com.dordefen.shared.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats of dates and durations for the logs.
 */
public class MyDateFormat {
	/** A duration as h:mm:ss.mmm, e.g. 0:01:02.345. */
	public String getDuration(long ms) {
		long s = ms / 1000;
		return String.format("%d:%02d:%02d.%03d", s / 3600, (s / 60) % 60, s % 60, ms % 1000);
	}

	public String getDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
