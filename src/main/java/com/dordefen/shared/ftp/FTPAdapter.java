package com.dordefen.shared.ftp;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * An FTP (or SFTP) session for uploads. The implementation is FTPAdapterJScape; this base adds the
 * upload entry points with their retries, the end-of-upload notices and the keep-alive that holds
 * the connection open between uploads.
 */
public abstract class FTPAdapter {
	private static final int kUploadAttempts = 3;
	private static final long kStayAliveInterval = 30 * 1000;

	/** An entry of a remote folder listing. */
	public static class ListItem {
		public final String name;
		public final boolean isFile;

		public ListItem(String name, boolean isFile) {
			this.name = name;
			this.isFile = isFile;
		}

		public String toString() {
			return name;
		}
	}

	protected boolean verbose_debug_mode = false;
	protected boolean chdir_debug = false;
	private Timer stayAlive = null;

	public static FTPAdapter factoryMethod() {
		return new FTPAdapterJScape();
	}

	public void setChdirDebug(boolean b) {
		chdir_debug = b;
	}

	public abstract void connect(String host, int port) throws Exception;

	public abstract void login(String username, String password) throws Exception;

	public abstract void setTransferType(int transfer_type) throws Exception;

	public abstract void changeDirectory(String workingDir) throws Exception;

	public abstract boolean makeDirectory(String workingDir) throws Exception;

	public abstract boolean makeDirectorySilent(String workingDir) throws Exception;

	public abstract void disconnect() throws Exception;

	/** The current remote folder. */
	public abstract String getPath() throws Exception;

	public abstract boolean getSimple(File dst_file, String src_file_name) throws Exception;

	protected abstract int getFTPServerTimeoutWait();

	protected abstract void reconnect() throws Exception;

	protected abstract boolean uploadInputStream(InputStream src, String dst_file_name, long input_length, boolean resume_if_possible,
			ProgressListener listener, long current) throws Exception;

	protected abstract boolean uploadSimple(byte[] bytes, String dst_file_name, boolean append) throws Exception;

	protected abstract void doNOOP() throws Exception;

	protected abstract void increaseServerTimeout(int numOfSec);

	protected abstract String safeFileName(String dst_file_name, int uploadAttempt);

	/**
	 * Uploads the file; a failed try reconnects, allows the server more time and resumes. Answers
	 * false when the listener was cancelled.
	 */
	public boolean uploadFile(File src, String dst_file_name, ProgressListener listener, long current) throws Exception {
		for (int attempt = 0;; attempt++) {
			InputStream in = new FileInputStream(src);
			try {
				return uploasStream(in, src.length(), safeFileName(dst_file_name, attempt), listener, current);
			} catch (Exception e) {
				Debug.debug("FTPAdapter.uploadFile " + src + " attempt " + attempt, e);
				if (attempt + 1 >= kUploadAttempts || (listener != null && listener.isCanceled())) throw e;
				reconnect();
				increaseServerTimeout(10);
			} finally {
				in.close();
			}
		}
	}

	/** Uploads length bytes of the stream; answers false when the listener was cancelled. */
	public boolean uploasStream(InputStream src, long length, String dst_file_name, ProgressListener listener, long current) throws Exception {
		endStayAlive();
		uploadInputStream(src, dst_file_name, length, true, listener, current);
		startStayAlive();
		return listener == null || !listener.isCanceled();
	}

	public boolean uploadSimple(byte[] bytes, String dst_file_name) throws Exception {
		endStayAlive();
		boolean result = uploadSimple(bytes, dst_file_name, false);
		startStayAlive();
		return result;
	}

	/** Tells the server the upload is complete: a text file UploadComplete.txt. */
	public void SendUploadComplete(String msg, long startTime, String data) throws Exception {
		sendNotice("UploadComplete.txt", msg, startTime, data);
	}

	/** Tells the server the upload failed: a text file UploadFailed.txt. */
	public void SendUploadFailure(String msg, long startTime, String data) throws Exception {
		sendNotice("UploadFailed.txt", msg, startTime, data);
	}

	private void sendNotice(String name, String msg, long startTime, String data) throws Exception {
		String text = "message=" + msg + "\r\nstart=" + startTime + "\r\nelapsed=" + (System.currentTimeMillis() - startTime) + "\r\ndata=" + data
				+ "\r\n";
		endStayAlive();
		uploadSimple(text.getBytes("UTF-8"), name, false);
	}

	/** Sends a NOOP every 30 s until the next transfer, so the server keeps the session. */
	protected synchronized void startStayAlive() {
		endStayAlive();
		stayAlive = new Timer("FTP keep-alive", true);
		stayAlive.schedule(new TimerTask() {
			public void run() {
				try {
					doNOOP();
				} catch (Exception e) {
					endStayAlive();
				}
			}
		}, kStayAliveInterval, kStayAliveInterval);
	}

	protected synchronized void endStayAlive() {
		if (stayAlive != null) {
			stayAlive.cancel();
			stayAlive = null;
		}
	}
}
