package com.dordefen.shared.storage;

/**
 * The settings map in the XML format of MySettings.
 */
public class MySettings1 extends MySettings {
	private static final long serialVersionUID = 1L;

	public MySettings1() {
		super();
	}
}
