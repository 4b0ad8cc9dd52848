/*
 * Defines one client interface over two protocol back ends, plain FTP and SFTP, so callers can
 * switch protocol with a single int. factoryMethod builds the matching subclass from the host and
 * credentials, and every later call goes through the abstract methods, which each subclass
 * forwards to its own library client. Progress reporting flows back through the nested
 * FTPEventListener, which each subclass feeds from its library's progress events.
 */
package com.dordefen.shared.ftp.jscapeadaptors;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.Enumeration;
import java.util.EventListener;

/**
 * FTP / SFTP adaptor to JScape API
 */
public abstract class JScapeAdaptor {

	public static final int kFTPType = 1;
	/**
	 * factoryMethod never tests this value; it reaches the else branch just as any other value
	 * that is not kFTPType does.
	 */
	public static final int kSTPType = 2;

	/**
	 * Any ftpType other than kFTPType gives SFTP: 1 yields JScapeFTP, while 2, 0 or -5 all yield
	 * JScapeSFTP.
	 */
	public static JScapeAdaptor factoryMethod(int ftpType, String hostname, String username, String password) {
		if (ftpType == kFTPType)
			return new JScapeFTP(hostname, username, password);
		else
			return new JScapeSFTP(hostname, username, password);
	}

	public abstract String getDir() throws Exception;

	public abstract void setDir(String ftpServerTemplatesDir) throws Exception;

	public abstract Enumeration getDirListing() throws Exception;

	public abstract void makeDir(String s) throws Exception;

	public abstract void deleteDir(String s) throws Exception;

	public abstract void setKeepAlive(boolean b);

	public abstract void setProxyHost(String proxyHost, int proxyPort);

	public abstract void setProxyType(String proxyType);

	public abstract void setProxyAuthentication(String proxyUsername, String proxyPassword);

	public abstract void setBlockTransferSize(int uploadBlockSize);

	public abstract void connect() throws Exception;

	public abstract void disconnect() throws Exception;

	public abstract boolean isConnected() throws Exception;

	public abstract void addListener(FTPEventListener litener);

	public abstract void setTimeout(int ftpServerTimeout);

	public abstract int getTimeout();

	public abstract void setBinary() throws Exception;

	public abstract void setAscii() throws Exception;

	public abstract void setPassive(boolean isPassive) throws Exception;

	public abstract void renameFile(String src, String dst) throws Exception;

	public abstract void deleteFile(String src) throws Exception;

	/**
	 * In JScapeSFTP this returns true without contacting the server.
	 */
	public abstract boolean checksum(File srcFile, String dst_file) throws Exception;

	public abstract long getFilesize(String dst_file) throws Exception;

	public abstract void upload(byte[] buf, String dst_file, boolean append) throws Exception;

	public abstract void upload(BufferedInputStream bis, String dst_file, boolean append) throws Exception;

	public abstract void upload(byte[] buf, String dst_file) throws Exception;

	public abstract void noop() throws Exception;

	public abstract void issueCommand(String cmd) throws Exception;

	public interface FTPEventListener extends EventListener {
		/**
		 * Receives the byte count taken from each library progress event.
		 */
		public void progress(long bytes);
	}
}
