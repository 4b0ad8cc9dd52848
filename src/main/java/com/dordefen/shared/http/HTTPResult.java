package com.dordefen.shared.http;

/**
 * The answer of an HTTP request: as text, as bytes, and its headers.
 */
public class HTTPResult {
	public final String value;
	public final byte[] bytes;
	public final HTTPHeader headers;

	public HTTPResult(String value, byte[] bytes, HTTPHeader headers) {
		this.value = value;
		this.bytes = bytes;
		this.headers = headers;
	}

	public String toString() {
		return value;
	}
}
