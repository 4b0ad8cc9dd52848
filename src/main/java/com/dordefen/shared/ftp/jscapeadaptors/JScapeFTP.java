/*
 * Implements the adaptor for plain FTP by holding one com.jscape.inet.ftp.Ftp client built from
 * the host and credentials, and forwarding each adaptor call to the method of the same purpose on
 * it. The only translation is in addListener, which wraps the caller's listener in an FtpAdapter
 * so that library progress events reach it as a plain byte count.
 */
package com.dordefen.shared.ftp.jscapeadaptors;

import com.jscape.inet.ftp.Ftp;
import com.jscape.inet.ftp.FtpAdapter;
import com.jscape.inet.ftp.FtpProgressEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.Enumeration;

/**
 * FTP functionality through Jscape's FTP API
 */
public class JScapeFTP extends JScapeAdaptor {

	/**
	 * Assigned once in the constructor and never replaced, so configuration calls, connect,
	 * transfers and disconnect all act on this same client and its session state.
	 */
	private Ftp ftp = null;

	public JScapeFTP(String hostname, String username, String password) {
		ftp = new Ftp(hostname, username, password);
	}

	public void setDir(String s) throws Exception {
		ftp.setDir(s);
	}

	public Enumeration getDirListing() throws Exception {
		return ftp.getDirListing();
	}

	public void setKeepAlive(boolean b) {
		ftp.setKeepAlive(b);
	}

	public void setProxyHost(String proxyHost, int proxyPort) {
		ftp.setProxyHost(proxyHost, proxyPort);
	}

	public void setProxyType(String proxyType) {
		ftp.setProxyType(proxyType);
	}

	public void setProxyAuthentication(String proxyUsername, String proxyPassword) {
		ftp.setProxyAuthentication(proxyUsername, proxyPassword);
	}

	public void setBlockTransferSize(int uploadBlockSize) {
		ftp.setBlockTransferSize(uploadBlockSize);
	}

	/**
	 * The class keeps no state of its own, so settings made before this call exist only in the Ftp
	 * client.
	 */
	public void connect() throws Exception {
		ftp.connect();

	}

	public void setTimeout(int ftpServerTimeout) {
		ftp.setTimeout(ftpServerTimeout);
	}

	public int getTimeout() {
		return ftp.getTimeout();
	}

	public void setBinary() throws Exception {
		ftp.setBinary();
	}

	public void setAscii() throws Exception {
		ftp.setAscii();
	}

	public void setPassive(boolean isPassive) throws Exception {
		ftp.setPassive(isPassive);
	}

	public String getDir() throws Exception {
		return ftp.getDir();
	}

	public void renameFile(String src, String dst) throws Exception {
		ftp.renameFile(src, dst);
	}

	public void deleteFile(String src) throws Exception {
		ftp.deleteFile(src);
	}

	public void makeDir(String s) throws Exception {
		ftp.makeDir(s);
	}

	public void deleteDir(String s) throws Exception {
		ftp.deleteDir(s);
	}

	public void disconnect() throws Exception {
		ftp.disconnect();
	}

	public boolean checksum(File srcFile, String dst_file) throws Exception {
		return ftp.checksum(srcFile, dst_file);
	}

	public long getFilesize(String dst_file) throws Exception {
		return ftp.getFilesize(dst_file);
	}

	public boolean isConnected() throws Exception {
		return ftp.isConnected();
	}

	public void addListener(FTPEventListener litener) {
		// Each call registers a new adapter, and this class has no way to remove it; the captured
		// listener receives event.getBytes() for every progress event the client fires.
		ftp.addFtpListener(new FtpAdapter() {

			public void progress(FtpProgressEvent event) {
				litener.progress(event.getBytes());
			}
		});
	}

	public void upload(byte[] buf, String dst_file, boolean append) throws Exception {
		ftp.upload(buf, dst_file, append);
	}

	public void upload(BufferedInputStream bis, String dst_file, boolean append) throws Exception {
		ftp.upload(bis, dst_file, append);
	}

	/**
	 * Calls the library's two-argument upload directly rather than routing through the
	 * three-argument overload with append set to false.
	 */
	public void upload(byte[] buf, String dst_file) throws Exception {
		ftp.upload(buf, dst_file);
	}

	public void noop() throws Exception {
		ftp.noop();
	}

	public void issueCommand(String cmd) throws Exception {
		ftp.issueCommand(cmd);
	}

}
