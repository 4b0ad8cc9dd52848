package com.bridevik.utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An OutputStream (for System.out / System.err) that hands each line written to it to a log4j
 * logger as one event.
 */
public class LoggingOutputStream extends OutputStream {
	private final Logger logger;
	private final Level level;
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	public LoggingOutputStream(Logger logger, Level level) {
		this.logger = logger;
		this.level = level;
	}

	public synchronized void write(int b) {
		if (b == '\n') flush();
		else if (b != '\r') line.write(b);
	}

	public synchronized void flush() {
		if (line.size() > 0) {
			logger.log(level, line.toString());
			line.reset();
		}
	}

	public void close() {
		flush();
	}
}
