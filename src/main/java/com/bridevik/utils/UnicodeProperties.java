package com.bridevik.utils;

import java.util.Properties;

/**
 * Properties of a message file; loaded through a Reader, so the file's text may be UTF-8 rather
 * than Latin-1 with escapes.
 */
public class UnicodeProperties extends Properties {
	private static final long serialVersionUID = 1L;

	public UnicodeProperties() {
		super();
	}
}
