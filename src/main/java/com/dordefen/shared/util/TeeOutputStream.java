/*
 * Passes every write and flush to the first stream, then to the second. Close closes only the
 * second, leaving the console stream open; PrintStream records its own errors instead of throwing,
 * so a console failure does not stop the log write.
 */
package com.dordefen.shared.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Writes everything to two streams: the console and the log file.
 */
public class TeeOutputStream extends OutputStream {
	private final PrintStream first;
	private final OutputStream second;

	public TeeOutputStream(PrintStream first, OutputStream second) {
		this.first = first;
		this.second = second;
	}

	public void write(int b) throws IOException {
		first.write(b);
		second.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		first.write(b, off, len);
		second.write(b, off, len);
	}

	public void flush() throws IOException {
		first.flush();
		second.flush();
	}

	public void close() throws IOException {
		second.close();
	}
}
