package com.jscape.inet.ftp;

/**
 * Stand-in for the commercial JScape FTP library: one entry of a directory listing (FTP and SFTP).
 */
public class FtpFile {
	private final String filename;
	private final long filesize;
	private final boolean directory;
	private final boolean link;

	public FtpFile(String filename, long filesize, boolean directory, boolean link) {
		this.filename = filename;
		this.filesize = filesize;
		this.directory = directory;
		this.link = link;
	}

	public String getFilename() {
		return filename;
	}

	public long getFilesize() {
		return filesize;
	}

	public boolean isDirectory() {
		return directory;
	}

	public boolean isLink() {
		return link;
	}
}
