/*
 * Writes the time of day before the first byte of each line. lineStart is shared by both write
 * methods and set after each newline; it says whether the next byte begins a line.
 */
package com.dordefen.shared.util;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A PrintStream that starts each line with the time of day; flushed at each line end.
 */
public class TimeStampPrintStream extends PrintStream {
	private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS ");
	private boolean lineStart = true;

	public TimeStampPrintStream(OutputStream out) {
		super(out, true);
	}

	public synchronized void write(int b) {
		stamp();
		super.write(b);
		lineStart = b == '\n';
	}

	public synchronized void write(byte[] buf, int off, int len) {
		int start = off;
		// Each newline-ended chunk gets its own stamp: "ab\ncd" written from a line start gives
		// two stamped pieces, and the next write continues "cd" unstamped.
		for (int i = off; i < off + len; i++) {
			if (buf[i] == '\n') {
				stamp();
				super.write(buf, start, i + 1 - start);
				lineStart = true;
				start = i + 1;
			}
		}
		if (start < off + len) {
			stamp();
			super.write(buf, start, off + len - start);
			lineStart = false;
		}
	}

	private void stamp() {
		if (lineStart) {
			byte[] time = format.format(new Date()).getBytes();
			super.write(time, 0, time.length);
			lineStart = false;
		}
	}
}
