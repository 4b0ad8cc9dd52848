/*
 * Holds an HTTP response header as raw bytes, text, a header map and response strings.
 */
package com.dordefen.shared.http;

import java.util.Map;

public final class HTTPHeader {

	public final String header_text;

	private final Map headers;

	private final byte[] bytes;

	public final String response_code;

	public final String response;

	public HTTPHeader(byte[] bytes, Map headers, String response, String response_code) {
		
		// Decodes with the platform default charset. The array and map are kept by reference, so
		// later changes to them show through the getters.
		this.header_text = new String(bytes);
		this.bytes = bytes;
		this.headers = headers;
		this.response = response;
		this.response_code = response_code;
	}

	public Map getHeaders() {
		return headers;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public String toString() {
		return "[response: " + response + ", response_code: " + response_code + ", header_text: " + header_text + "]"; 
	}
}
