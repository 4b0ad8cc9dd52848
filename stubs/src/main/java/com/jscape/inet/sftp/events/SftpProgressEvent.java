package com.jscape.inet.sftp.events;

/**
 * Stand-in for the commercial JScape SFTP library: getBytes() is the byte count sent so far in the
 * current transfer.
 */
public class SftpProgressEvent {
	private final long bytes;

	public SftpProgressEvent(long bytes) {
		this.bytes = bytes;
	}

	public long getBytes() {
		return bytes;
	}
}
