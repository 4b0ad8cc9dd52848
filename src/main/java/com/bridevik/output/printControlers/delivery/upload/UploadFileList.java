/*
 * Runs a complete FTP or SFTP upload of a list of local files and folders. It builds the item
 * tree, a progress handler and one shared connection pool, then uploads everything with whole-list
 * retries. When done, it tells the server whether the upload finished or was canceled, closes the
 * progress display, and closes the pool last. Items use getProgressHandler to reach the shared
 * progress state.
 */
package com.bridevik.output.printControlers.delivery.upload;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadFileList {

	long lastDataSize = 0;
	boolean makingProgress = true;
	Component parent; List filelist;
	ProgressHandler progressHandler;
    FtpConnection.ConnectionPool connectionPool;
	UploadFilesList fileUploadList; 
	/**
	 * Set at construction, so the elapsed time reported to the server also counts the time before
	 * upload was called.
	 */
	long startUpload = new Date().getTime();
    boolean useSFTP = false;
	
	public UploadFileList(Component parent,String host, String user,
	String password, int port, String dropDir,String theJplodDir,List<Object> filelist){
		this(parent,false,host,user,password,port,dropDir,theJplodDir,filelist);
	}
	public UploadFileList(Component parent,boolean useSFTP,String host, String user,
	String password, int port, String dropDir,String theJplodDir,List<Object> filelist){
	  connectionPool = new FtpConnection.ConnectionPool(useSFTP,host,user,password,
	      port,dropDir,theJplodDir);
		this.parent = parent;
		this.filelist  = filelist;
		this.useSFTP = useSFTP;
		// The handler type depends on whether the print dialog exists at this moment.
		progressHandler = ProgressHandler.factoryMethod(parent);
		fileUploadList =  new UploadFilesList(filelist,this,connectionPool);
	}
	
	public ProgressHandler getProgressHandler() {
		return progressHandler;
	}
	
	public boolean upload() throws Exception { return upload(0); }
	
	public ArrayList<File> getUploadedFiles() {
		return fileUploadList.getUploadedFiles();
	}
	
	private boolean upload(int attempt) throws Exception {
		Debug.debug("start upload: "+connectionPool.getTheJplodDir());
		// The count is taken before the try, so a failed pass can be compared with it. The
		// comparison shows whether the pass sent any new files.
		int uploadedFilesCount = fileUploadList.getUplodedCount();
		try {
			// The total size is cast to int for the progress range.
			progressHandler.newProgress((int) fileUploadList.getUplodSize());
			fileUploadList.uploadFileList();
		} catch (Exception ex) {
			if (attempt >= 3) {
				throw ex;
			}
			Debug.debug("Fails to conect: retry - attemps #"+attempt +"    Error:"+ex.getMessage());
			// If the failed pass uploaded more files than before, the attempt count goes back to
			// 0, unless the web-upload fallback setting is on. Otherwise the fourth failure is
			// rethrown. Files already sent are skipped on the next pass through their own flags.
			return upload(uploadedFilesCount < fileUploadList.getUplodedCount() &&
					!PrivateLabelManager.getUseWebUploadOnFail() ? 0 : attempt+1);
		}
		if (progressHandler.isCenceled()) {
			String CompleteMsg = "UploadCanceled\n);Upload size:" +
				fileUploadList.getUplodSize() + "\n";
			// Elapsed whole seconds since construction. For example, 125400 ms gives "125 sec.".
			String defdata = "" +((new Date().getTime() - startUpload)/ 1000)+" sec.";
			setUploadCanceled(CompleteMsg,defdata,0);
			SwingTools.showMessageDialog(parent, Messages.getString("UploadPrinting.UploadCancelled"));
		} else {
			String CompleteMsg = "UploadComplete\n);Upload size:" +
				fileUploadList.getUplodSize() + "\n";
			String defdata = "" +((new Date().getTime() - startUpload)/ 1000)+" sec.";
			setUploadComplete(CompleteMsg,defdata,0);
		}
		progressHandler.closeProgress();
		// The completion and cancel notices above use the pooled connection, so the pool must only
		// be closed after them.
		connectionPool.closeConnectionPool();  // close it last!
		return !progressHandler.isCenceled();
	}
	
	public void hideProgressMonitor() {
		progressHandler.hideProgressMonitor();
	}
	
	/**
	 * Retries up to ten more times, with 2 s pauses. In the end any failure is only logged and
	 * never reaches the caller.
	 */
	private void setUploadCanceled(String msg, String defdata, int attempt) throws Exception {
		try {
			Debug.debug("set uplod canceled");
			connectionPool.getConnection().SendUploadFailure(msg, startUpload,defdata);
		} catch (Exception ex) {
			Debug.debug("Failed upload complete. Trying again ("+attempt+")");
			if (attempt < 10) {
				try {
					Debug.brief_pause(2000);
					setUploadCanceled(msg, defdata, attempt+1);
				} catch (Exception ex1) {
				}
			}
		}
	}
	private void setUploadComplete(String msg, String defdata, int attempt) throws Exception {
		try {
			// Only retries reconnect first, because the first call uses the connection as the
			// upload left it. Like the cancel notice, the last failure is swallowed.
			if (attempt > 0) {
				connectionPool.getConnection().recoverTransfer(0);
			}
			Debug.debug("set uplod complete");
			connectionPool.getConnection().SendUploadComplete(msg, startUpload,defdata);
		} catch (Exception ex) {
			Debug.debug("Failed upload complete. Trying again ("+attempt+")");
			if (attempt < 10) {
				try {
					Debug.brief_pause(2000);
					setUploadComplete(msg, defdata, attempt+1);
				} catch (Exception ex1) {
				}
			}
		}
	}	
}
