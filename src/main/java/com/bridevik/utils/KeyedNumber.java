package com.bridevik.utils;

import com.dordefen.shared.storage.MySettings;

/**
 * A number kept under a key in a settings map; read at each call, so it follows the map.
 */
public class KeyedNumber {
	private final MySettings settings;
	private final String key;

	public KeyedNumber(MySettings settings, String key) {
		this.settings = settings;
		this.key = key;
	}
}
