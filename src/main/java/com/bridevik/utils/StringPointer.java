package com.bridevik.utils;

/**
 * An out-parameter: a call stores the text (and the raw bytes) of its answer here.
 */
public class StringPointer {
	public String value = null;
	public byte[] bytes = null;

	public StringPointer() {
	}
}
