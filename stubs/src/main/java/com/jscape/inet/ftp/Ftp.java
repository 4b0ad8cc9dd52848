package com.jscape.inet.ftp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import com.jscape.inet.ssh.util.SshParameters;

/**
 * Stand-in for the commercial JScape FTP client (com.jscape.inet.ftp.Ftp): the members the project
 * calls, handed on to Apache commons-net. The host may carry a port ("host:port"), since the
 * library is given no other address; without one, port 21 is used. Failures throw an exception
 * whose message starts with the server's reply code.
 */
public class Ftp {
	private final SshParameters address;
	private final FTPClient client = new FTPClient();
	private final List<FtpAdapter> listeners = new ArrayList<FtpAdapter>();
	private boolean keepAlive;
	private boolean passive = true;
	private int timeout = 30000;
	private String proxyHost;
	private int proxyPort;
	private String proxyType;

	public Ftp(String host, String user, String password) {
		address = new SshParameters(host, user, password, 21);
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public void setProxyHost(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	/**
	 * The user and password passed here are ignored, whereas the JScape client uses them to log in
	 * to the proxy.
	 */
	public void setProxyAuthentication(String user, String password) {
		// commons-net takes SOCKS credentials from the JVM's authenticator
	}

	public void setBlockTransferSize(int size) {
		client.setBufferSize(size);
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
		client.setDefaultTimeout(timeout);
		client.setDataTimeout(java.time.Duration.ofMillis(timeout));
	}

	public int getTimeout() {
		return timeout;
	}

	public void addFtpListener(FtpAdapter listener) {
		listeners.add(listener);
	}

	public void connect() throws Exception {
		if (proxyHost != null && proxyType != null && proxyType.toUpperCase().startsWith("SOCKS"))
			client.setProxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyHost, proxyPort)));
		client.setConnectTimeout(timeout);
		client.connect(address.getHost(), address.getPort());
		check(client.getReplyCode());
		if (!client.login(address.getUser(), address.getPassword())) {
			String reply = client.getReplyString();
			client.disconnect();
			throw new IOException(reply.trim());
		}
		if (keepAlive) client.setControlKeepAliveTimeout(java.time.Duration.ofSeconds(60));
		if (passive) client.enterLocalPassiveMode();
	}

	public void disconnect() throws Exception {
		try {
			if (client.isConnected()) client.logout();
		} finally {
			if (client.isConnected()) client.disconnect();
		}
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	public void setBinary() throws Exception {
		ok(client.setFileType(FTP.BINARY_FILE_TYPE));
	}

	public void setAscii() throws Exception {
		ok(client.setFileType(FTP.ASCII_FILE_TYPE));
	}

	public void setPassive(boolean passive) throws Exception {
		this.passive = passive;
		if (passive) client.enterLocalPassiveMode();
		else client.enterLocalActiveMode();
	}

	public String getDir() throws Exception {
		String dir = client.printWorkingDirectory();
		if (dir == null) throw new IOException(client.getReplyString().trim());
		return dir;
	}

	public void setDir(String dir) throws Exception {
		ok(client.changeWorkingDirectory(dir));
	}

	public void makeDir(String dir) throws Exception {
		ok(client.makeDirectory(dir));
	}

	public void deleteDir(String dir) throws Exception {
		ok(client.removeDirectory(dir));
	}

	public void renameFile(String src, String dst) throws Exception {
		ok(client.rename(src, dst));
	}

	public void deleteFile(String file) throws Exception {
		ok(client.deleteFile(file));
	}

	public Enumeration getDirListing() throws Exception {
		Vector<FtpFile> list = new Vector<FtpFile>();
		for (org.apache.commons.net.ftp.FTPFile f : client.listFiles()) {
			if (f == null) continue;
			list.add(new FtpFile(f.getName(), f.getSize(), f.isDirectory(), f.isSymbolicLink()));
		}
		return list.elements();
	}

	public long getFilesize(String file) throws Exception {
		String size = client.getSize(file);
		if (size == null) throw new IOException(client.getReplyString().trim());
		return Long.parseLong(size.trim());
	}

	/** Compares the MD5 of the local file with the server's MD5 reply for the remote one. */
	public boolean checksum(File local, String remote) throws Exception {
		int code = client.sendCommand("MD5", remote);
		check(code);
		String reply = client.getReplyString().trim();
		String remoteHash = reply.substring(reply.lastIndexOf(' ') + 1);
		InputStream in = new FileInputStream(local);
		try {
			return DigestUtils.md5Hex(in).equalsIgnoreCase(remoteHash);
		} finally {
			in.close();
		}
	}

	public void upload(byte[] data, String remote) throws Exception {
		upload(data, remote, false);
	}

	public void upload(byte[] data, String remote, boolean append) throws Exception {
		upload(new ByteArrayInputStream(data), remote, append);
	}

	public void upload(InputStream in, String remote, boolean append) throws Exception {
		OutputStream out = append ? client.appendFileStream(remote) : client.storeFileStream(remote);
		if (out == null) throw new IOException(client.getReplyString().trim());
		long sent = 0;
		try {
			byte[] buf = new byte[Math.max(client.getBufferSize(), 8192)];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				sent += n;
				FtpProgressEvent event = new FtpProgressEvent(sent);
				for (FtpAdapter l : listeners) l.progress(event);
			}
		} finally {
			out.close();
		}
		ok(client.completePendingCommand());
	}

	public void noop() throws Exception {
		ok(client.sendNoOp());
	}

	public void issueCommand(String command) throws Exception {
		check(client.sendCommand(command));
	}

	private void ok(boolean done) throws IOException {
		if (!done) throw new IOException(client.getReplyString().trim());
	}

	private void check(int code) throws IOException {
		if (!FTPReply.isPositiveCompletion(code) && !FTPReply.isPositiveIntermediate(code))
			throw new IOException(client.getReplyString().trim());
	}
}
