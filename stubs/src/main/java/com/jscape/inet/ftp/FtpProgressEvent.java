package com.jscape.inet.ftp;

/**
 * Stand-in for the commercial JScape FTP library: a progress event; getBytes() is the byte count
 * sent so far in the current transfer.
 */
public class FtpProgressEvent {
	private final long bytes;

	public FtpProgressEvent(long bytes) {
		this.bytes = bytes;
	}

	public long getBytes() {
		return bytes;
	}
}
