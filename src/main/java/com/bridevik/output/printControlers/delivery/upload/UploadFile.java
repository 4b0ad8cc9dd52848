/*
 * A single local file in the upload tree. It sends the file under a remote name, which by default
 * drops a trailing "x" from a four-letter extension, and can skip files whose remote size already
 * matches. It checks the result when verification is on and retries on failure by renewing the
 * connection. It also moves the running progress total held by the list's shared ProgressHandler.
 */
package com.bridevik.output.printControlers.delivery.upload;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.delivery.Deliver;

import java.io.File;
import java.util.ArrayList;

public class UploadFile extends UploadItem {
	
	/**
	 * Once this is set, later upload calls return at once. That is what lets the whole-list
	 * retries in UploadFileList skip files that have already been sent.
	 */
	private boolean uploded = false;
	private long fileSize = 0;
	/**
	 * While true, the next transfer first deletes any remote file of the same name. It is set back
	 * to true after a failed verification.
	 */
	private boolean firstUpload = true;
	boolean skipExisiting = false;
	int index = 0;
	
	MyFileSystem.RenamingFilter renamingFilter = new MyFileSystem.RenamingFilter() {
		public String filter(String s) {
			// This counts the characters after the last dot. For example, "photo.jpgx" has 4, ends
			// in "x", and becomes "photo.jpg". With no dot, lastIndexOf gives -1, so a
			// four-character name such as "abcx" becomes "abc".
			int len = s.length() - s.lastIndexOf(".") - 1;
			String result = s;
			if (len == 4) {	// looking fow something like jpegx
				if (result.endsWith("x")) {
					result = result.substring(0, result.length() - 1);
				}
			}
			return result;
		} };
	
	public UploadFile(String dir, File file, UploadFileList uploadFileList,
			FtpConnection.ConnectionPool connectionPool, boolean skipExisiting, MyFileSystem.RenamingFilter renamingFilter) {
		this(dir,file, uploadFileList, connectionPool);
		if(renamingFilter != null) this.renamingFilter = renamingFilter;
		this.skipExisiting = skipExisiting;
	}
	
	public UploadFile(String dir,File file, UploadFileList uploadFileList, FtpConnection.ConnectionPool connectionPool) {
		super(dir, file, uploadFileList, connectionPool);
		// Size is taken once at construction and stays 0 for anything that is not a regular file.
		if(file.isFile()) {
			fileSize = file.length();
		}
	}
	private String getLocalFileName() {
		return getFile().getName();
	}
	private String getRemoteFileName() {
		return renamingFilter.filter(getLocalFileName());
	}
	
	public boolean isDirectory() { return false; }
	public int setIndex(int i) {
		index = i;
		return i+1;
	}
	public void getUploadedFiles(ArrayList uplodedList){
		if(uploded){
			uplodedList.add(getFile());
		}
	}
	public int getUplodedCount(){
		return uploded ? 1 : 0;
	}
	public long getFileSize(){
		return fileSize;
		
	}
	public String reportNotUploded(){
		return uploded ? "" : getFile().getName() +"\n";
	}
	
	/**
	 * Static, so it counts transfers across every instance. It triggers a memory log every 50
	 * uploads.
	 */
	static int counter = 0;
	
	public void verifyUploded(){
		try {
			if (!uploded) {
				Debug.debug("File not uploaded: "+getFile().getName());
				try {
					upload();
				} catch (Exception ex) {
					Debug.debug(ex);
				}
			}
			// The file's length is added to the running total whether or not the retry above
			// worked, so the bar moves forward once per verified file.
			uploadFileList.getProgressHandler().updateProgress(getFile().length());
			uploadFileList.getProgressHandler().reportProgress(
					uploadFileList.getProgressHandler().getProgress(),Messages.getString("LABPRINTS_FINISH_TITLE"));
		} catch (Exception e) {
			Debug.debug("Error verifiying file upload: " +
					getFile().getName() + "   -   "+e.getMessage());
		}
	}
	private boolean skipUplod() {
		boolean result = false;
		// A file is skipped only when skipping is on and the remote length equals the local size.
		// Any error in the size lookup means the file is uploaded.
		if (skipExisiting) {
			try {
				long startSize = connection.getRemoteFileLength(getRemoteFileName());
				result = (startSize == getFileSize());
			} catch (Exception ex) {
				Debug.debug(ex);
				result = false;
			}
		}
		return result;
	}
	// verify codes: 1 = checksum, 2 = file size, 3 = not found / permission, 4 = not supported
	private int verifyUpload(long insize) {
		int verifyResult = 0;
		// When verification is turned off, this returns 0, which the caller treats as success.
		if (PrivateLabelManager.verifyFTPUploads()) {
			try {
				verifyResult = connection.verifyUpload(null, insize, getRemoteFileName());
				if (verifyResult == 1) {
					Debug.debug("verifyUpload: Checksum err --- ");
				}
				else if (verifyResult == 2) {
					Debug.debug("verifyUpload: Filesize err --- ");
				}
				else if (verifyResult == 4) {
					Debug.debug("verifyUpload: Verify not supported --- ");
				}
				else if (verifyResult == 3) {
					Debug.debug("verifyUpload: file not found or permission err --- ");
				}
				else {
					Debug.debug("verifyUpload: No errors detected ");
				}
			} catch (Exception ex) {
				Debug.debug("Will continue - Exception in verifing upload: "+ex.getMessage());
				verifyResult = 0;
			}
		}
		return verifyResult;
	}
	public void upload(int attempt) throws Exception {
		// This both checks and records the skip. A matching remote file is marked as uploaded
		// without any transfer.
		if (uploded == true || (uploded = skipUplod())) {
			return;
		}
		Debug.debug("uploadFile: "+getFile().getName()+"  size: "+getFileSize());
		if (firstUpload) {
			try {
				connection.deleteFile(getRemoteFileName());
			} catch (Exception ex) {
			}
			firstUpload = false;
		}
		Deliver.Stream in = Deliver.getStream(getFile());
		// The remote length before the transfer is kept. If an error happens, a larger length
		// afterwards shows the retry made progress.
		long startSize = connection.getRemoteFileLength(getRemoteFileName());
		ProgressHandler progressHandler = uploadFileList.getProgressHandler();
		try {
			progressHandler.reportProgress(progressHandler.getProgress(),(dir == null ? "" : dir+"/")+getFile().getName());
			// The transfer starts counting from the running total, so the listener reports
			// progress across the whole list. A false result from the stream call is taken as a
			// cancel.
			progressHandler.setCenceled(!connection.uploasStream(in.getStream(), in.getSize(),
					getRemoteFileName(), progressHandler.getProgressListener(),
					progressHandler.getProgress()));
			Debug.brief_pause(100);
			// A cancel sets the total to -1. Otherwise the total moves forward by this file's
			// length.
			progressHandler.setProgress(progressHandler.isCenceled() ? -1 : 
				progressHandler.getProgress() + getFile().length());
			if (progressHandler.isCenceled() == false) {
				uploded = true;
                int verifyResult = verifyUpload(in.getSize());
				// Codes 1, 2 and 3 lead to another try. Code 4 (not supported) and 0 are accepted
				// as uploaded.
				if (verifyResult == 2
						|| verifyResult == 1
						|| verifyResult == 3) {
					Debug.debug("failed to verify FTP upload. Will try again. Attempt = "+attempt);
					uploded = false;
					try {
					in.closeStream();
					} catch (Exception ex) {}
	                // This exception is thrown inside the try block, so the Throwable handler
	                // below catches it. At attempt 5 or more that handler rethrows it.
	                if (attempt >= 5) {
	                    throw new Exception("UploadFileList.UploadFile: verification failed ("+attempt+" attempt)");
	                }
					Debug.debug("Will try to recover");
					progressHandler.reportProgress(progressHandler.getProgress(),"Upload verification failed. Retry.");
					renewConnectiion();
					firstUpload = true; // because verify failed we will have to upload again.
					// Takes back only this file's share of the running total of the whole list.
					progressHandler.setProgress(progressHandler.getProgress() - getFile().length());
					upload(attempt + 1);
				}
			} else {
				uploded = !progressHandler.isCenceled();
			}
			if ((++counter % 50) == 0) { Debug.TempMemoryStatus2("Upload Mem:"); }
		}
		catch (Throwable e) {
			Debug.debug("Error in uploading: attempt: "+attempt+"  -  "+e.getMessage());
			if (attempt >= 5) {
				throw (e instanceof Exception ? (Exception) e : new Exception(e.getMessage()));
			}
			Debug.debug("Will try to recover");
			progressHandler.reportProgress(progressHandler.getProgress(),"Connection lost. Reconnecting");
			try {
				in.closeStream();
			} catch (Exception ex) {}
			renewConnectiion();
			// The attempt count goes back to 0 when the remote file grew during the failed try. As
			// long as each failure leaves more bytes on the server, retries can go on without
			// limit.
			upload(connection.getRemoteFileLength(getRemoteFileName()) > startSize ? 0 : attempt +1);
		}
	}
}
