package com.jscape.inet.sftp.events;

/**
 * Stand-in for the commercial JScape SFTP library: the listener base class the code extends.
 */
public class SftpAdapter {
	public void progress(SftpProgressEvent event) {
	}
}
