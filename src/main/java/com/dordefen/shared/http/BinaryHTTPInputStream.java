package com.dordefen.shared.http;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * The raw stream of an HTTP answer: readHeader() takes the status line and headers off it, the
 * rest of the stream is the body.
 */
public class BinaryHTTPInputStream extends FilterInputStream {
	public BinaryHTTPInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Reads up to and including the blank line after the headers. The header's bytes are that
	 * text; its response is the status line, its response code the status number, its map the
	 * header fields (names without regard to case).
	 */
	public HTTPHeader readHeader() throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		Map headers = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		String status = null;
		int b;
		while ((b = in.read()) >= 0) {
			raw.write(b);
			if (b != '\n') {
				line.write(b);
				continue;
			}
			String text = new String(line.toByteArray(), "ISO-8859-1").trim();
			line.reset();
			if (text.length() == 0) {
				if (status == null) continue;
				break;
			}
			if (status == null) status = text;
			else {
				int colon = text.indexOf(':');
				if (colon > 0) headers.put(text.substring(0, colon).trim(), text.substring(colon + 1).trim());
			}
		}
		String code = null;
		if (status != null) {
			String[] parts = status.split("\\s+");
			if (parts.length > 1) code = parts[1];
		}
		return new HTTPHeader(raw.toByteArray(), headers, status, code);
	}
}
