/*
 * Adapts the shared FTPAdapter operations to a JScapeAdaptor session, which the adaptor factory
 * creates in login for the host recorded by connect. Callers call connect, optionally
 * setProxyInfo, then login; login builds, configures and opens the session, and many operations
 * throw if no session exists. The class keeps the connection details, transfer type and a history
 * of directory changes, so reconnect can rebuild the same session and working directory after the
 * link drops. Uploads clear any restart offset and send NOOP to the server, then resume a partial
 * remote file by skipping the bytes already there and appending the rest.
 */
package com.dordefen.shared.ftp;

import com.dordefen.shared.ftp.jscapeadaptors.JScapeAdaptor;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.ProgressListener;
import com.jscape.inet.ftp.FtpFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/*
 * JScape ftp connector adaptor 
 */
public class FTPAdapterJScape extends FTPAdapter {
	/**
	 * Pause in milliseconds that reconnect waits between dropping the old session and opening a
	 * new one.
	 */
	protected static final int kFTPServerTimeoutWait = 5000;

	@Override
	protected int getFTPServerTimeoutWait(){
		return kFTPServerTimeoutWait;
	}
	
	@Override
	protected void reconnect() throws Exception {
		try {
			disconnect();
			// Joining the current thread never completes on its own, so this blocks for the full
			// timeout. A failed disconnect, such as when no session exists, is only logged and
			// reconnect carries on.
			Thread.currentThread().join(getFTPServerTimeoutWait());
		} catch (Exception e) {
			Debug.debug("fail disconnect in  reconnect. " + e.getMessage());
		}
		if (verbose_debug_mode) Debug.debugTimeStamp("reconnect");
		// connect only records host and port; login builds and opens the new session with the
		// stored credentials and login type.
		connect(host, port);
		login(login_type, username, password);
		// A value of -1 means no type was ever chosen, so the binary default from setDefaults
		// stands.
		if (transfer_type != -1) setTransferType(transfer_type);

		if (0 < chdir_history.size()) Debug.debug("recovering path");
		// Replays the history in recorded order. Each step other than ".." must leave the server
		// directory ending with that entry, compared case-insensitively, or the session is closed
		// and the transfer aborted.
		for (int i = 0; i < chdir_history.size(); i++) {
			String workingDir = (String) chdir_history.get(i);
			System.out.println("doChangeDirectory(" + i + "): " + workingDir);
			doChangeDirectory(workingDir);
			// Example: the history entry "out" passes when the server reports "/home/u/Out",
			// because both sides are lower-cased before the suffix test.
			if (!workingDir.equals("..") && !ftp.getDir().toLowerCase().endsWith(workingDir.toLowerCase())) {
				disconnect();
				throw new Exception("Faliure to set the directory strcture while FTP'ing. Abort this FTP");
			}
		}
	}
	
	/**
	 * Changes the server directory without touching the history. If setDir fails, the directory is
	 * created and entered, so asking for a missing path creates it. A second failure propagates.
	 */
	private void doChangeDirectory(String workingDir) throws Exception {
		if (ftp == null) throw new Exception("FTPAdapterEnterprisedt.changeDirectory: not connected");
		
		try {
			ftp.setDir(workingDir);
		} catch (Exception e) {
			// Path may not exist
			ftp.makeDir(workingDir);
			ftp.setDir(workingDir);
		}
	}

	/**
	 * Adds up the sizes of every entry in the current listing. Any exception discards the partial
	 * sum and returns 0, so a listing error looks the same as an empty directory.
	 */
	public long getTotalRemoteDataSize() {
		long size = 0;
		try {
			Enumeration listings = ftp.getDirListing();
			while (listings.hasMoreElements()) {
				FtpFile file = (FtpFile) listings.nextElement();
				size += file.getFilesize();
			}
		} catch (Exception e) {
			size = 0;
		}

		return size;
	}

	/**
	 * Applied to each new session in login through setBlockTransferSize.
	 */
	protected static final int kDefaultBlockSize = 16384;
	
	private String host = null;
	private int port = 21;
	private String username = null;
	private String password = null;
	/**
	 * -1 marks "never set"; setTransferType stores 0 for binary and 1 for ASCII.
	 */
	private int transfer_type = -1;
	private int login_type = JScapeAdaptor.kFTPType;

	private String proxyHost = null;
	private int proxyPort = -1;
	private String proxyType = null;
	private String proxyUsername = null;
	private String proxyPassword = null;
	/**
	 * Milliseconds. setDefaults applies it to each new session, and increaseServerTimeout raises
	 * it.
	 */
	private int ftpServerTimeout = 15*1000;
	
	private JScapeAdaptor ftp = null;

	/**
	 * Directory changes since the session began, with ".." popping the last entry, so reconnect
	 * can replay the path from the login directory.
	 */
	private List chdir_history = new Vector();

	/**
	 * A listing entry counts as a file (true) only when it is neither a directory nor a link.
	 */
	public Vector dir() throws Exception {
		Enumeration enumer = ftp.getDirListing();
		Vector list = new Vector();

		while (enumer.hasMoreElements()) {
			FtpFile file = (FtpFile) enumer.nextElement();
			list.add(new ListItem(file.getFilename(), !file.isDirectory() && !file.isLink()));
		}

		return list;
	}

	private PrintWriter fListener = null;

	public void setListener(PrintWriter listener) {
		fListener = listener;
	}

	/**
	 * Opens no connection; it only stores the target for login. The fields are updated before the
	 * already-connected check, so even a call that throws replaces host and port.
	 */
	public void connect(String host, int port) throws Exception {
		this.host = host;
		this.port = port;

		if (ftp != null) throw new Exception("FTPAdapterJScape.connect: Already connected");

		Debug.debug("ftp connecting", host);
	}

	public boolean isInitialized() {
		return ftp != null;
	}

	public void setProxyInfo(String proxyHost, int proxyPort, String proxyType, String proxyUsername, String proxyPassword) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyType = proxyType;
		this.proxyUsername = proxyUsername;
		this.proxyPassword = proxyPassword;
	}

	public void login(String username, String password) throws Exception {
		// FTP, not SFTP, is the default type passed to the adaptor factory.
		login(JScapeAdaptor.kFTPType, username, password);
	}

	/**
	 * Each call builds a new adaptor from the factory and opens it. Proxy settings must be set
	 * before this call because they are applied only here.
	 */
	public void login(int type, String username, String password) throws Exception {
		this.login_type = type;
		this.username = username;
		this.password = password;
		
		ftp = JScapeAdaptor.factoryMethod(type, host, this.username, this.password);
		
		ftp.setKeepAlive(true);

		// The proxy is used only when both host and a positive port are set. Authentication is
		// added only when both username and password are non-null.
		if (proxyHost != null && proxyPort > 0) {
			ftp.setProxyHost(proxyHost, proxyPort);
			ftp.setProxyType(this.proxyType);
			if (proxyUsername != null && proxyPassword != null) ftp.setProxyAuthentication(this.proxyUsername, this.proxyPassword);
		}

		ftp.setBlockTransferSize(kDefaultBlockSize);
		if (ftp == null) throw new Exception("FTPAdapterEnterprisedt.login: not connected");


		ftp.connect();
		setDefaults();
	}

	/**
	 * Runs after every successful connect in login. It forces binary mode and passive mode and
	 * applies the current timeout.
	 */
	private void setDefaults() throws Exception {
		if (ftp == null) throw new Exception("FTPAdapterJScape.setDefaults: not connected");

		ftp.setTimeout(ftpServerTimeout);
		ftp.setBinary();
		System.out.println("	timeout: '" + ftp.getTimeout() + "'");
		System.out.println("FTP Connecting to: " + host);
		ftp.setPassive(true);
	}

	/**
	 * The type is stored before the connection check, so reconnect replays it later. Only 0
	 * (binary) and 1 (ASCII) are accepted.
	 */
	public void setTransferType(int transfer_type) throws Exception {
		this.transfer_type = transfer_type;

		if (ftp == null) throw new Exception("FTPAdapterJScape.setTransferType: not connected");

		switch (transfer_type) {
		case 0:
			ftp.setBinary();
			break;
		case 1:
			ftp.setAscii();
			break;
		default:
			throw new Exception("FTPAdapterJScape.setTransferType: unknown transfer type");
		}
	}

	public String getCurrentDirectory() throws Exception {
		if (ftp == null) throw new Exception("FTPAdapterJScape.changeDirectory: not connected");

		return ftp.getDir();
	}

	public void changeDirectory(String workingDir) throws Exception {
		if (ftp == null) throw new Exception("FTPAdapterJScape.changeDirectory: not connected");

		if (chdir_debug) Debug.debug("changeDirectory", workingDir);
		// Example: changing to "a", "b", "..", "c" leaves the history [a, c]. "." is never
		// recorded. A ".." with an empty history is stored as an entry and replayed literally.
		if (!workingDir.equals(".")) {
			if (workingDir.equals("..") && chdir_history.size() > 0) {
				chdir_history.remove(chdir_history.size() - 1);
			} else {
				chdir_history.add(workingDir);
			}
		}
		if (chdir_debug) {
			Debug.debug("changeDirectory new chdir_history", chdir_history);
			Debug.dumpStack(8);
		}

		doChangeDirectory(workingDir);
	}

	public boolean renameFile(String src, String dst) throws Exception {
		if (ftp == null) throw new Exception("FTPAdapterJScape.renameFile: not connected");

		ftp.renameFile(src, dst);

		return true;
	}

	public boolean deleteFile(String src) throws Exception {
		if (ftp == null) throw new Exception("FTPAdapterJScape.deleteFile: not connected");

		ftp.deleteFile(src);

		return true;
	}

	/**
	 * Any failure, including a missing session, turns into false instead of an exception.
	 */
	public boolean deleteFileSilent(String src) throws Exception {
		try {
			return deleteFile(src);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean makeDirectory(String workingDir) throws Exception {
		if (ftp == null) throw new Exception("FTPAdapterJScape.makeDirectory: not connected");

		ftp.makeDir(workingDir);
		return true;
	}

	/**
	 * Any failure, for example a directory that already exists, turns into false.
	 */
	public boolean makeDirectorySilent(String workingDir) throws Exception {
		try {
			return makeDirectory(workingDir);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean removeDirectory(String workingDir) throws Exception {
		if (ftp == null) throw new Exception("FTPAdapterJScape.removeDirectory: not connected");

		ftp.deleteDir(workingDir);
		return true;
	}

	public void disconnect() throws Exception {
		if (ftp == null) throw new Exception("FTPAdapterJScape.disconnect: not connected");

		try {
			ftp.disconnect();
		} finally {
			// Cleared even when the library disconnect throws, so isInitialized reports false
			// afterwards and a new login can proceed.
			ftp = null;
		}
	}

	public String getName() {
		return "JScape SFTP";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dordefen.shared.ftp.FTPAdapter#verifyUpload(java.io.File, long,
	 * java.lang.String)
	 */
	public int verifyUpload(File src, long srcFileSize, String dst_file) {
		// Result codes: 0 passed, 1 checksum mismatch, 2 size mismatch, 3 server error starting
		// with "550", 4 other error or no session. The checksum runs only when a local file is
		// given.
		int result = 0;

		if (ftp == null) {
			Debug.debug("verifyUpload: " + dst_file + " -  ftp connection is NULL");
				result = 4;
		} else {
			if (src != null) {
				try {
					boolean signatureTest = ftp.checksum(src, dst_file);
					if (!signatureTest) {
						result = 1;
						Debug.debug("verifyUpload: " + dst_file + " -  File signature test failed");
					} else {
						result = 0;
						Debug.debug("verifyUpload: " + dst_file + " -  File signature test passed");
					}
				} catch (Exception e1) {
					Debug.debug("verifyUpload: " + dst_file + " -  Excpetion while verifing checksum: " + e1.getMessage());
					if (e1.getMessage() != null && e1.getMessage().startsWith("550")) {
						result = 3;
					} else {
						result = 4;
					}
				}
			}

			// The size check always runs and overwrites the checksum result whenever it fails.
			// Example: checksum mismatch (1) with equal sizes stays 1, but unequal sizes give 2.
			try {
				long fileSize = ftp.getFilesize(dst_file);
				if (fileSize != srcFileSize) {
					result = 2;
					Debug.debug("verifyUpload: " + dst_file + " -  File size test: Fail: " + fileSize + " <> " + srcFileSize);
				} else {
					Debug.debug("verifyUpload: " + dst_file + " -  File size test: Succses: " + fileSize + " == " + srcFileSize);
				}
			} catch (Exception e) {
				Debug.debug("verifyUpload: " + dst_file + " -  Excpetion while verifing size" + e.getMessage());
				if (e.getMessage() != null && e.getMessage().startsWith("550")) {
					result = 3;
				} else {
					result = 4;
				}
			}
		}

		return result;
	}

	

	/*
	 * (non-Javadoc)
	 * @see com.dordefen.shared.ftp.FTPAdapter#getRemoteFileLength(java.lang.String)
	 */
	public long getRemoteFileLength(String dst_file_name) throws Exception {
		// Any error reading the size, such as a missing file, yields 0, so callers cannot tell a
		// missing remote file from an empty one.
		long result = 0;

		if (ftp == null) throw new Exception("FTPAdapterJScape.upload 1: not connected");
		try {
			result = ftp.getFilesize(dst_file_name);
		} catch (Exception e) {
			// Size unknown (e.g. file missing): treated as 0
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dordefen.shared.ftp.FTPAdapter#fileUploded(java.io.InputStream,
	 * long, java.lang.String)
	 */
	public boolean fileUploded(InputStream src, long length, String dst_file_name) throws Exception {

		// Reconnects if needed, clears the restart offset and sends NOOP, then treats the upload
		// as done only when the remote size equals the expected length.
		if (!ftp.isConnected()) {
			Debug.debug("uploadSingleAttempt - ftp conncetion lost - reconnecting");
			reconnect();
		}

		resetTransfer();
		doNOOP();

		long remoteSize = getRemoteFileLength(dst_file_name);
		return remoteSize == length;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dordefen.shared.ftp.FTPAdapter#uploadInputStream(java.io.InputStream,
	 * java.lang.String, long, boolean, com.dordefen.shared.util.ProgressListener,
	 * long)
	 */
	protected boolean uploadInputStream(InputStream src, String dst_file_name, long input_length, boolean resume_if_possible, ProgressListener listener, long current) throws Exception {
		return uploadSingleAttempt(src, dst_file_name, input_length, resume_if_possible, listener, current);
	}
	
	
	// Progress offset passed in by the caller, added to reported progress
	long globalCurrent = 0;

	/**
	 * When the remote file is shorter than the input, its bytes are skipped in the local stream
	 * and the rest is appended. When it is equal or larger, nothing is sent. Either way the method
	 * returns true, and failures are thrown.
	 */
	private final boolean uploadSingleAttempt(InputStream src, String dst_file_name, long input_length, boolean resume_if_possible, final ProgressListener listener, long current) throws Exception {
		if (!ftp.isConnected()) {
			Debug.debug("uploadSingleAttempt - ftp conncetion lost - reconnecting");
			reconnect();
		}

		resetTransfer();
		doNOOP();

		int totUploadProgress = 0;

		long remoteSize = getRemoteFileLength(dst_file_name);
		boolean append = false;

		BufferedInputStream bis = new BufferedInputStream(src);
		// Check if the file may need to be uploaded
		if (remoteSize < input_length) {
			totUploadProgress += remoteSize;
			
			// Stored in a field so the progress callback below can read the caller's offset.
			globalCurrent = current;

			ftp.addListener(new JScapeAdaptor.FTPEventListener() {
				public void progress(long trasfered) {
					// Reported progress counts the caller's offset plus bytes already on the
					// server plus bytes sent by this upload.
					if (listener != null) listener.updateProgress(remoteSize + globalCurrent + trasfered);
				}
			});

			try {
				if (remoteSize > 0){
					System.out.println("resume_if_possible. remote_size: "+remoteSize + "   (file size: "+input_length+ ")");
					int bufSize =  256 * 1024;
					byte[] buf = new byte[bufSize];
					// Example: input 1,000,000 bytes, remote 300,000. Two reads skip 262,144 and
					// 37,856 bytes, then the remaining 700,000 are appended. If the stream ends
					// early, the loop stops and the append still goes ahead.
					long ramining = remoteSize;
					// Need to resume
					while(ramining > 0){
						int toWrite = (ramining < bufSize) ? (int)ramining : bufSize;
						int read = bis.read(buf, 0, toWrite);
						if (read < 0) break;
						ramining -= read;
					}
					  
					append = true;
				}
				ftp.upload(bis, dst_file_name, append);
			} catch (Exception e) {
				endStayAlive();
				System.out.println("FTPAdapterJScape.uploadSingleAttempt: " + e.getMessage());
				throw e;
			}
		} else {
			System.out.println("no need to upload!");
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dordefen.shared.ftp.FTPAdapter#uploadSimple(byte[], java.lang.String)
	 */
	@Override
	protected boolean uploadSimple(byte[] byteRepresentation, String dst_file_name, boolean append) throws Exception {
		// Reconnects when the session has dropped, then clears any restart offset so the bytes are
		// written from the start or appended as requested.
		if (ftp == null) throw new Exception("FTPAdapterJScape.upload 1: not connected");
		if (!ftp.isConnected()) reconnect();
		
		resetTransfer();
		ftp.upload(byteRepresentation, dst_file_name, append);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dordefen.shared.ftp.FTPAdapter#getSimple(java.io.File,
	 * java.lang.String)
	 */
	@Override
	public boolean getSimple(File dst_file, String src_file_name) throws Exception {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dordefen.shared.ftp.FTPAdapter#createEmptyFile(java.lang.String)
	 */
	public void createEmptyFile(String path_name) throws Exception {
		// Writes a zero-length byte array to the path; if a file already exists there, the server
		// decides what happens.
		ftp.upload(new byte[0], path_name);
	}


	/*
	 * (non-Javadoc)
	 * @see com.dordefen.shared.ftp.FTPAdapter#doNOOP()
	 */
	@Override
	protected void doNOOP() throws Exception {
		ftp.noop();
	}

	/*
	 * (non-Javadoc)
	 * @see com.dordefen.shared.ftp.FTPAdapter#resetTransfer()
	 */
	protected void resetTransfer() throws Exception {
		if (ftp == null) throw new Exception("FTPAdapterJScape.upload 1: not connected");

		try {
			// Sets the server restart offset back to zero so an earlier resume position does not
			// affect the next transfer. Only a missing session is reported.
			ftp.issueCommand("REST 0");
		} catch (Exception e) {
			// Failure to reset the resume position is ignored
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.dordefen.shared.ftp.FTPAdapter#increaseServerTimeout(int)
	 */
	protected void increaseServerTimeout(int numOfSec) {
		// Example: the default 15,000 ms plus 10 seconds gives 25,000 ms. It applies at once to an
		// open session, otherwise at the next setDefaults.
		ftpServerTimeout += numOfSec * 1000;
		if (ftp != null) ftp.setTimeout(ftpServerTimeout);
	}

	/* (non-Javadoc)
	 * @see com.dordefen.shared.ftp.FTPAdapter#safeFileName(java.lang.String, int)
	 */
	@Override
	protected String safeFileName(String dst_file_name, int uploadAttempt) {
		// Nothing to do at the moment
		return dst_file_name;
	}

	@Override
	public String getPath() throws Exception {
		return ftp.getDir();
	}
	
	

}
