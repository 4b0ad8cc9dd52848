package com.jscape.inet.sftp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpProgressMonitor;
import com.jscape.inet.ftp.FtpFile;
import com.jscape.inet.sftp.events.SftpAdapter;
import com.jscape.inet.sftp.events.SftpProgressEvent;
import com.jscape.inet.ssh.util.SshParameters;

/**
 * Stand-in for the commercial JScape SFTP client (com.jscape.inet.sftp.Sftp): the members the
 * project calls, handed on to JSch. Listings hold com.jscape.inet.ftp.FtpFile entries, as the
 * project's FTP adaptor casts them so.
 */
public class Sftp {
	private final SshParameters params;
	private final List<SftpAdapter> listeners = new ArrayList<SftpAdapter>();
	private Session session;
	private ChannelSftp channel;
	private long timeout = 30000;
	private String proxyHost;
	private int proxyPort;
	private String proxyType;
	private String proxyUser;
	private String proxyPassword;
	private int blockSize = 32768;

	public Sftp(SshParameters params) {
		this.params = params;
	}

	public void setProxyHost(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	public void setProxyAuthentication(String user, String password) {
		this.proxyUser = user;
		this.proxyPassword = password;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public long getTimeout() {
		return timeout;
	}

	public void addSftpListener(SftpAdapter listener) {
		listeners.add(listener);
	}

	public void connect() throws Exception {
		session = new JSch().getSession(params.getUser(), params.getHost(), params.getPort());
		session.setPassword(params.getPassword());
		Properties config = new Properties();
		config.put("StrictHostKeyChecking", "no");
		session.setConfig(config);
		if (proxyHost != null) {
			// Any type starting with SOCKS, SOCKS4 among them, goes through JSch's SOCKS5 proxy;
			// any other type, or none, goes through its HTTP proxy.
			if (proxyType != null && proxyType.toUpperCase().startsWith("SOCKS")) {
				ProxySOCKS5 proxy = new ProxySOCKS5(proxyHost, proxyPort);
				if (proxyUser != null) proxy.setUserPasswd(proxyUser, proxyPassword);
				session.setProxy(proxy);
			} else {
				ProxyHTTP proxy = new ProxyHTTP(proxyHost, proxyPort);
				if (proxyUser != null) proxy.setUserPasswd(proxyUser, proxyPassword);
				session.setProxy(proxy);
			}
		}
		session.connect((int) timeout);
		channel = (ChannelSftp) session.openChannel("sftp");
		channel.connect((int) timeout);
	}

	public void disconnect() throws Exception {
		if (channel != null) channel.disconnect();
		if (session != null) session.disconnect();
		channel = null;
		session = null;
	}

	public boolean isConnected() {
		return channel != null && channel.isConnected();
	}

	public void setBinary() {
		// SFTP transfers are always binary
	}

	public void setAscii() {
		// SFTP transfers are always binary
	}

	public String getDir() throws Exception {
		return channel.pwd();
	}

	public void setDir(String dir) throws Exception {
		channel.cd(dir);
	}

	public void makeDir(String dir) throws Exception {
		channel.mkdir(dir);
	}

	public void deleteDir(String dir) throws Exception {
		channel.rmdir(dir);
	}

	public void renameFile(String src, String dst) throws Exception {
		channel.rename(src, dst);
	}

	public void deleteFile(String file) throws Exception {
		channel.rm(file);
	}

	public long getFilesize(String file) throws Exception {
		return channel.stat(file).getSize();
	}

	public Enumeration getDirListing() throws Exception {
		Vector<FtpFile> list = new Vector<FtpFile>();
		for (Object o : channel.ls(".")) {
			ChannelSftp.LsEntry e = (ChannelSftp.LsEntry) o;
			if (e.getFilename().equals(".") || e.getFilename().equals("..")) continue;
			list.add(new FtpFile(e.getFilename(), e.getAttrs().getSize(), e.getAttrs().isDir(), e.getAttrs().isLink()));
		}
		return list.elements();
	}

	public void upload(byte[] data, String remote) throws Exception {
		upload(data, remote, false);
	}

	public void upload(byte[] data, String remote, boolean append) throws Exception {
		upload(new ByteArrayInputStream(data), remote, append);
	}

	public void upload(InputStream in, String remote, boolean append) throws Exception {
		// The block size here only sets JSch's count of bulk requests, blockSize / 32768 but at
		// least 1, so 65536 gives 2 and 8192 gives 1.
		channel.setBulkRequests(Math.max(1, blockSize / 32768));
		channel.put(in, remote, new SftpProgressMonitor() {
			long sent = 0;

			public void init(int op, String src, String dest, long max) {
			}

			public boolean count(long count) {
				// Each event carries the bytes sent so far in this upload, not the size of the
				// latest chunk, and returning true never cancels the transfer.
				sent += count;
				SftpProgressEvent event = new SftpProgressEvent(sent);
				for (SftpAdapter l : listeners) l.progress(event);
				return true;
			}

			public void end() {
			}
		}, append ? ChannelSftp.APPEND : ChannelSftp.OVERWRITE);
	}
}
