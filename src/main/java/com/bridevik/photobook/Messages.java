package com.bridevik.photobook;

/**
 * The photo book's messages; they come from the program's message bundles
 * (com.bridevik.Messages).
 */
public class Messages {

	private Messages() {
	}

	public static String getString(String key) {
		return com.bridevik.Messages.getString(key);
	}
}
