/*
 * Implements the adaptor for SFTP on a com.jscape.inet.sftp.Sftp client, built from SshParameters
 * that carry the host and credentials. Most calls forward directly, but several FTP operations
 * have no counterpart here: keep-alive, passive mode, noop and issueCommand do nothing, and
 * checksum reports success without checking.
 */
package com.dordefen.shared.ftp.jscapeadaptors;

import com.jscape.inet.sftp.Sftp;
import com.jscape.inet.sftp.events.SftpAdapter;
import com.jscape.inet.sftp.events.SftpProgressEvent;
import com.jscape.inet.ssh.util.SshParameters;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.Enumeration;

/**
 * SFTP functionality
 */
public class JScapeSFTP extends JScapeAdaptor {

	/**
	 * Set once in the constructor and used by every forwarding method for the whole session.
	 */
	private Sftp ftp = null;

	public JScapeSFTP(String hostname, String username, String password) {
		SshParameters sshParams = new SshParameters(hostname, username, password);
		ftp = new Sftp(sshParams);
	}

	public String getDir() throws Exception {
		return ftp.getDir();
	}

	public void setDir(String s) throws Exception {
		ftp.setDir(s);
	}

	public Enumeration getDirListing() throws Exception {
		return ftp.getDirListing();
	}

	public void makeDir(String s) throws Exception {
		ftp.makeDir(s);
	}

	public void deleteDir(String s) throws Exception {
		ftp.deleteDir(s);
	}

	public void setKeepAlive(boolean b) {
		// no opt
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
		// The library names this setting setBlockSize, so the shared setBlockTransferSize name is
		// mapped onto it.
		ftp.setBlockSize(uploadBlockSize);
	}

	public void connect() throws Exception {
		ftp.connect();

	}

	public void disconnect() throws Exception {
		ftp.disconnect();

	}

	public boolean isConnected() throws Exception {
		return ftp.isConnected();
	}

	public void addListener(FTPEventListener litener) {
		// Adapts SFTP progress events to the shared listener and passes only the byte count, so
		// callers get the same callback for either protocol.
		ftp.addSftpListener(new SftpAdapter() {

			public void progress(SftpProgressEvent event) {
				litener.progress(event.getBytes());
			}
		});

	}

	public void setTimeout(int ftpServerTimeout) {
		ftp.setTimeout(ftpServerTimeout);

	}

	public int getTimeout() {
		// The cast narrows the library's timeout value to the int that the base class declares.
		return (int) ftp.getTimeout();
	}

	public void setBinary() throws Exception {
		ftp.setBinary();
	}

	public void setAscii() throws Exception {
		ftp.setAscii();
	}

	/**
	 * The flag is ignored because SFTP runs over a single SSH connection with no separate passive
	 * or active data channel.
	 */
	public void setPassive(boolean isPassive) throws Exception {
		// no-opt
	}

	public void renameFile(String src, String dst) throws Exception {
		ftp.renameFile(src, dst);

	}

	public void deleteFile(String src) throws Exception {
		ftp.deleteFile(src);
	}

	public boolean checksum(File srcFile, String dst_file) throws Exception {
		// Neither argument is read, so every SFTP checksum call returns true whether or not
		// dst_file exists or matches srcFile.
		return true; // no opt for sftp
	}

	public long getFilesize(String dst_file) throws Exception {
		return ftp.getFilesize(dst_file);
	}

	public void upload(byte[] buf, String dst_file, boolean append) throws Exception {
		ftp.upload(buf, dst_file, append);

	}

	public void upload(BufferedInputStream bis, String dst_file, boolean append) throws Exception {
		ftp.upload(bis, dst_file, append);
	}

	public void upload(byte[] buf, String dst_file) throws Exception {
		ftp.upload(buf, dst_file);
	}

	public void noop() throws Exception {
		// no opt for sftp
	}

	public void issueCommand(String cmd) throws Exception {
		// no opt for sftp
	}

}
