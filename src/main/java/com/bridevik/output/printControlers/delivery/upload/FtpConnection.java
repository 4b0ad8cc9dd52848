/*
 * Opens an FTP or SFTP session to a host, using a SOCKS5 proxy when the proxy settings give one
 * for that host. The session then moves into a working folder below an optional drop folder. Two
 * methods retry with short pauses: changing folder and reconnecting. The nested ConnectionPool
 * creates a single connection lazily and keeps it until the pool is closed, and the upload classes
 * share it through the pool.
 */
package com.bridevik.output.printControlers.delivery.upload;

import com.dordefen.shared.ftp.FTPAdapterJScape;
import com.dordefen.shared.http.ProxyManager;
import com.dordefen.shared.util.Debug;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class FtpConnection extends FTPAdapterJScape {
	boolean useSFTP;
	String host;
	String user;
	String password;
	int port;
	String dropDir;
	String theJplodDir;
	
	boolean connected = false;

	private FtpConnection (boolean useSFTP, String host, String user,
			String password, int port, String dropDir, String theJplodDir) {
		this.useSFTP = useSFTP;
		this.host = host; 
		this.user = user; 
		this.password = password;
		this.port = port;
		this.dropDir = dropDir; 
		this.theJplodDir = theJplodDir;
	}
	
	protected void connect() throws Exception {
		if (!connected) {
			Debug.debug("Connect to FTP server: "+host); 
			// Proxy settings are applied after connect(host, port) but before login. A proxy error
			// is only logged, and the login still goes ahead.
			connect(host, port);
			Debug.debug("Connecting.");
			
			try {
				//set proxy
				Proxy proxy = ProxyManager.getInstance().getProxy(host);
				if(proxy != null){
					InetSocketAddress addr = (InetSocketAddress) proxy.address();
					if(addr != null){
						String proxyHost = addr.getHostName();
						int proxyPort = addr.getPort();
						String proxyType = "SOCKS5";
						String proxyUsername = ProxyManager.getInstance().getProxyUser();
						String proxyPassword = ProxyManager.getInstance().getProxyPassword();
						setProxyInfo(proxyHost, proxyPort, proxyType, proxyUsername, proxyPassword);
					}
				}
			} catch (Exception e) {
				Debug.debug("Failed to set FTP proxy server. "+e.getMessage());
			}
			
			// 2 = SFTP, 1 = FTP
			login(useSFTP?2:1,user, password);

			// Transfer type 0 is set before any file moves. The drop folder is entered only when
			// it has non-blank text.
			setTransferType(0);
			if (dropDir != null && dropDir.trim().length() > 0) {
				this.changeDirectory(dropDir);
			}
			try {
				// The make-folder error is ignored because the folder may already exist. The
				// suffix check that follows catches the case where the change into the folder
				// really failed.
				makeDirectory(theJplodDir);		
			} catch (Exception ex) {
			}
			changeDirectory(theJplodDir);	
			String s = this.getCurrentDirectory().trim();
			// Both the plain name and the name with a trailing slash are accepted, because servers
			// differ in how they report the current folder.
			if(!(s.endsWith(theJplodDir)||s.endsWith(theJplodDir+"/"))) {
				throw new Exception("FTPAdapterJScape.connect: could not create or change to directory "+theJplodDir);
			}			
			Debug.debug("Folder: " + theJplodDir);
		}
	}

	public void disconnect() {
		try {
			super.disconnect();
			connected = false;
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Attempts count up from the value passed in, and callers pass 0. Each failure waits 500 ms
	 * and tries again; the error is thrown once attempt reaches 5, which gives six tries in all.
	 * The folder is created first, so this also builds any missing folder.
	 */
	protected void changeDirectory(int attempt, String dir) throws Exception {
		Debug.debug("changeDirectory: "+dir);
		if (dir != null) {
			try {
				makeDirectory(dir);		
			} catch (Exception ex) {
			}
			try {
				changeDirectory(dir);
			} catch (Exception ex) {
				if (attempt == 5) {
					throw ex; 
				}
				Debug.brief_pause(500);
				changeDirectory(attempt+1, dir);
			}
		}
	}
	/**
	 * Reconnects with 50 ms pauses between tries. Starting from 0, the sixth failure is rethrown.
	 */
	protected void recoverTransfer(int attempt) throws Exception {
		try {
			reconnect();
		} catch (Exception ex) {
			if (attempt >= 5) {
				throw ex; 
			}
			Debug.brief_pause(50);
			recoverTransfer(attempt+1);
		}		
	}
	/**
	 * Holds the connection settings and at most one live connection. The returned connection is
	 * shared and is not handed out exclusively.
	 */
	public static class ConnectionPool {
		
		String host;
		String user;
		String password;
		int port;
		String dropDir;
		String theJplodDir;
		boolean useSFTP;
		FtpConnection connection;
		
		public ConnectionPool(boolean useSFTP, String host, String user,
		String password, int port, String dropDir,String theJplodDir) {
			this.host = host; 
			this.user = user; 
			this.password = password;
			this.port = port;
			this.dropDir = dropDir; 
			this.theJplodDir = theJplodDir;
			this.useSFTP = useSFTP;
		}
		public String getTheJplodDir() { return theJplodDir; } 
		/**
		 * Connects on first use. If the connect fails, the field is reset to null so the next call
		 * makes a new attempt and never returns a half-opened connection.
		 */
		public FtpConnection getConnection() throws Exception {
			if (connection == null) {
				try {
					connection = new FtpConnection(useSFTP, host, user, password, port, dropDir,theJplodDir);
					connection.connect();
				} catch (Exception ex) {
					connection = null;
					throw ex;
				}
			}
			return connection;
		}
		public void returnConnection() {
		}
		/**
		 * Disconnects and drops the connection. A later getConnection call then opens a fresh
		 * session.
		 */
		public void closeConnectionPool() {
			connection.disconnect();
			connection = null;
		}
	}
}
