package com.jscape.inet.ftp;

/**
 * Stand-in for the commercial JScape FTP library: the listener base class the code extends.
 * Only the members the project calls.
 */
public class FtpAdapter {
	public void progress(FtpProgressEvent event) {
	}
}
