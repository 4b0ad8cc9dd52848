/*
 * Uploads a list of local files and folders to an FTP drop site under dropDir/theJplodDir, showing
 * a progress monitor and retrying after connection or transfer failures. The constructor turns the
 * paths into a tree of items: folders hold their children, and the top level is sorted by size.
 * upload() connects, walks the tree depth-first and sends a completion or cancellation report. The
 * inner items share the outer adapter, progressMonitor, currentProgress, canceled and counter
 * fields. After any reconnect, the retry passes skip files that are already flagged as uploaded.
 */
package com.bridevik.output.printControlers.delivery.upload;

import com.dordefen.shared.ftp.FTPAdapter;
import com.dordefen.shared.http.ProxyManager;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.delivery.Deliver;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

public class UploadFileList {
	
	long lastDataSize = 0;
	boolean makingProgress = true;

	private void startStressTesting() {
	}

	/**
	 * Does nothing to a null tester, so it can run even when no timer was started.
	 */
	private void endStressTesting() {
		if (tester != null)
			tester.stop();
		tester = null;
	}

	Component parent;

	String host="";

	String user="";

	String password="";

	int port=21;

	String dropDir="";

	String theJplodDir ="";

	List filelist = null;        //list of files to upload

	/**
	 * Replaced by a new instance on every connect(), so items always use the connection from the
	 * latest reconnect.
	 */
	FTPAdapter adapter; 
	
	/**
	 * Created by the first connect() with the total byte size as its maximum and kept across
	 * reconnects; hideProgressMonitor nulls it, so a later connect builds a new one.
	 */
	SafeProgressMonitor  progressMonitor = null;

	UploadFilesList fileUploadList;

	/**
	 * Running byte count given to the monitor; set to -1 when a file reports a cancel, and reduced
	 * by a file's size when verification forces it to be sent again.
	 */
	long currentProgress = 0;

	/**
	 * Set from the return of uploasStream; every item loop checks it and stops once it is true.
	 */
	boolean canceled = false;

	/**
	 * Taken when the object is built, so the elapsed seconds in the reports include any time
	 * before upload() was called.
	 */
	long startUpload = (new Date()).getTime();

	/**
	 * Counts file send passes across the whole list; every 50th pass logs memory and pauses 2.5 s.
	 */
	int counter = 0;

	Timer tester;
	
	
	/**
	 * 
	 * @param c Component from which is called this UploadFileList object (and where should start action Progress Monitor
	 * @param host DropSite host name
	 * @param user DropSite user name
	 * @param password DropSite user password
	 * @param port DropSite host port 
	 * @param dropDir jPlod Path (on the DropSite) 
	 * @param theJplodDir directory name from where upload starts
	 * @param filelist files and folders to upload
	 */
	public UploadFileList(Component c, String host, String user, String password,
			int port, String dropDir, String theJplodDir, List filelist) {

		this.parent = c;
		this.host=host;
		this.user=user;
		this.password=password;
		this.port=port;
		this.dropDir=dropDir;
		this.theJplodDir=theJplodDir;
		this.filelist=filelist;

		// The local tree is scanned once, here, so files added on disk afterwards are not
		// uploaded.
		fileUploadList = new UploadFilesList(filelist); 
	}
 
	public boolean upload() throws Exception {
		return upload(0); 
	}
	
	public ArrayList<File> getUploadedFiles() {
		return fileUploadList.getUploadedFiles();
	}

	/**
	 * i counts failed attempts in a row that made no progress. On an exception it disconnects and
	 * recurses; any newly uploaded file resets i to 0. For example, seven failures without a
	 * finished file (i = 0 to 6) close the monitor and rethrow.
	 */
	private boolean upload(int i) throws Exception {

		Debug.debug("start upload: " + theJplodDir);
		
		// Snapshot taken before this attempt, so the catch can tell whether any file finished
		// during it.
		int uploadedFilesCount = fileUploadList.getUplodedCount();
		
		try {
			connect();
			startStressTesting();
			fileUploadList.uploadFileList();
		} catch (Exception e) {
			disconnect();
			// retry
			if(i<6 || uploadedFilesCount < fileUploadList.getUplodedCount()) {
				Debug.debug("Fails to conect: retry - attemps #"+i);
				return upload(uploadedFilesCount < fileUploadList.getUplodedCount() ? 0 : i+1);
			} else {
				if (progressMonitor!=null) progressMonitor.close();
				throw e;
			}
		}

		if (canceled) {
			String CompleteMsg="UploadCanceled\n);Upload size:" + fileUploadList.getUplodSize() + "\n" ;
			
			String defdata = "" + ((new Date()).getTime() - startUpload)/1000 + " sec.";
			
			// Passing 0 makes the first send reuse the current connection; only the retries
			// reconnect.
			setUploadCanceled(CompleteMsg, defdata, 0);

			SwingTools.showMessageDialog(parent,Messages.getString("UploadPrinting.UploadCancelled"));
		} else {
			String CompleteMsg="UploadComplete\n);Upload size:" + fileUploadList.getUplodSize() + "\n" ;
			String defdata = "" + ((new Date()).getTime() - startUpload)/1000 + " sec.";
			setUploadComplete(CompleteMsg, defdata, 0);
		}
		
		endStressTesting();
		
		if (progressMonitor!=null) progressMonitor.close();

		adapter.disconnect();

		// Returns false when the user cancelled and true when the walk completed.
		return !canceled;
	}
	
	public void hideProgressMonitor() {
		if (progressMonitor!=null) progressMonitor.close();
		progressMonitor = null;
	}

	/**
	 * Tries up to 11 times (i = 0 to 10) with a 2 s pause between tries, and reconnects before
	 * each retry. The last failure is only logged, so a report that cannot be delivered does not
	 * fail the upload.
	 */
	private void setUploadCanceled(String msg, String defdata, int i) throws Exception {
		try {
			if (i>0) {
				recoverTransfer(0,null);
			}
			Debug.debug("set uplod canceled");
			
			adapter.SendUploadFailure(msg, startUpload, defdata);
		} catch (Exception e) {
			Debug.debug("Failed upload complete. Trying again ("+
					i+")");
			if (i<10) {
				try {
					Debug.brief_pause(2000);
					setUploadCanceled(msg, defdata, i+1);
				} catch (Exception ee) {

				}
			}
		}
	}
	
	/**
	 * Same retry scheme as setUploadCanceled, but it sends the completion report.
	 */
	private void setUploadComplete(String msg, String defdata, int i) throws Exception {
		try {
			if (i>0) {
				recoverTransfer(0,null);
			}
			Debug.debug("set uplod complete");
			adapter.SendUploadComplete(msg, startUpload, defdata);
		} catch (Exception e) {
			Debug.debug("Failed upload complete. Trying again ("+
					i+")");
			if (i<10) {
				try {
					Debug.brief_pause(2000);
					setUploadComplete(msg, defdata, i+1);
				} catch (Exception ee) {

				}
			}
		}
	}

	
	/**
	 * Order matters: a new adapter, then connect, proxy settings, login, transfer type, the drop
	 * directory and the upload folder. Each reconnect therefore lands in theJplodDir. Callers must
	 * add any item subfolder themselves.
	 */
	private void connect() throws Exception {

		adapter = FTPAdapter.factoryMethod(2);
		if (progressMonitor==null) {
			progressMonitor = new SafeProgressMonitor(parent,
					Messages.getString("UploadPrinting.InProgress") ,
					"", 0, (int) fileUploadList.getUplodSize());
		}

		adapter.connect(host,port);
		
		Debug.debug("Connecting.");

		try {
			
			// A failure while reading or applying proxy settings is only logged, and the login
			// goes ahead without a proxy. The proxy type is always SOCKS5.
			Proxy proxy = ProxyManager.getInstance().getProxy(host); 
			if (proxy!=null) {
				InetSocketAddress addr = (InetSocketAddress) proxy.address(); 
				if (addr!=null) {
				    String proxyHost = addr.getHostName(); 
				    int proxyPort = addr.getPort(); 
				    String proxyType = "SOCKS5"; 
				    String proxyUsername = ProxyManager.getInstance().getProxyUser(); 
				    String proxyPassword = ProxyManager.getInstance().getProxyPassword(); 
				    adapter.setProxyInfo(proxyHost, proxyPort, proxyType, proxyUsername, proxyPassword); 
				}
			}
		} catch (Exception  e) {
			Debug.debug("Failed to set FTP proxy server. " + e.getMessage());
		}
		

		adapter.login(user,password);
		adapter.setTransferType(0);

		//change dir and create if required

		adapter.changeDirectory(dropDir);
		// makeDirectory fails when the folder already exists, so its error is ignored; the
		// changeDirectory below still throws if the folder cannot be entered.
		try {
			adapter.makeDirectory(theJplodDir);
		} catch (Exception e) {
			//ignore we are trying
		}
	    adapter.changeDirectory(theJplodDir);
		Debug.debug("Folder: " + theJplodDir);

	}


	/**
	 * Errors are swallowed so the retry paths can always go on to reconnect.
	 */
	private void disconnect()  throws Exception {
		try {
				if(adapter != null) {
					adapter.disconnect();
				}
			} catch (Exception fe) {}
	}
	
	/**
	 * A null dir does nothing. Otherwise it tries to create the folder, ignoring errors (also for
	 * ".."), then enters it. It makes up to six tries (i = 0 to 5), 0.5 s apart, and rethrows the
	 * last error.
	 */
	private void changeDirectory(int i, String dir) throws Exception {
		Debug.debug("changeDirectory: " + dir);
		
		if (dir!=null) {
			try {
				adapter.makeDirectory(dir);
			} catch (Exception e) {
				//ignore we are trying
			}
			
			try {
				adapter.changeDirectory(dir);
			} catch (Exception e) {

				if (i==5) throw e;
				Debug.brief_pause(500);
				changeDirectory(i+1,dir);
			}
			
		}
		
	}

	/**
	 * Reconnects, which returns to theJplodDir, then enters dir, the item's relative folder path
	 * (null stays at the top). It makes up to seven tries, 1 s apart, before rethrowing.
	 */
	private void recoverTransfer(int i,String dir) throws Exception {
		
		try {
		
			disconnect();
			
			connect();
		
			changeDirectory(0,dir);
			
		} catch (Exception e) {
			if (i==6) throw e;
			Debug.brief_pause(1000);
			recoverTransfer(i+1,dir);
		}
		
	}
	
	
	/**
	 * ArrayList with files (and the folders on the list) and recursively on folder's files and folders
	 * 
	 *         This List should be sorted by file size in ascending order
	 * 
	 */
	private class UploadFilesList extends ArrayList {

		public UploadFilesList() {
			super();
		}

		/**
		 * 
		 * @param filelist list with files and folder paths
		 */
		public UploadFilesList(List<File> filelist) {
			this();
			
			// Paths that are neither a file nor a directory get no item and are dropped.
			for (int i=0; i<filelist.size(); i++) {
				UploadItem item = uploadItemFactoryMethod(null, filelist.get(i));
				if (item!=null) add(item);
			}
			
			// Only the top level is sorted, by total bytes. A folder's size is the sum of its
			// files, so items of 5, 3 and a folder of 4 bytes end up ordered 3, 4, 5. Children
			// inside folders keep the order from listFiles.
			Collections.sort(this, new Comparator() {

				@Override
				public int compare(Object arg0, Object arg1) {
					long size1 = ((UploadItem)arg0).getFileSize();
					long size2 = ((UploadItem)arg1).getFileSize();
					return (size1<size2)?-1:
						(size1>size2)?1 : 0; 
					
				}
				
				@Override
				public boolean equals(Object obj) {
					return (compare(this, obj)==0);
				}
				
			});
			
		}
		
		/**
		 * Collects the files flagged as uploaded, in depth-first order.
		 */
		public ArrayList<File> getUploadedFiles() {
			ArrayList<File> result = new ArrayList<File>();
			
			for(Iterator<UploadItem> i=iterator(); i.hasNext(); ) {
				i.next().getUploadedFiles(result);
			}
			
			return result;
		}

		public int getUplodedCount() {
			int result = 0;
			
			for(Iterator<UploadItem> i=iterator(); i.hasNext(); ) {
				result+=i.next().getUplodedCount();
			}
			
			return result;
		}
		
		/**
		 * Total bytes of all items; connect() casts it to int for the monitor maximum.
		 */
		public long getUplodSize() {
			long result = 0;
			
			for(Iterator<UploadItem> i=iterator(); i.hasNext(); ) {
				result+=i.next().getFileSize();
			}
			
			return result;
		}
		
		
		/**
		 * start is -1 on the first pass, which skips the reconnect because upload() has just
		 * connected. On failure the whole tree is walked again from currentProgress, and files
		 * already flagged are skipped. attempt resets to 0 when progress passed start. It throws
		 * only once attempt exceeds 6 without progress.
		 */
		private void uploadFileList(long start, int attempt) throws Exception {
			
			if (start>=0) {
				recoverTransfer(0,null);
			}
			
			try {
				// Stops early once a file upload reports a cancel.
				for(Iterator<UploadItem> i=iterator(); i.hasNext() && !canceled; ) {
					i.next().upload();
				}
			} catch (Exception e) {
				if (attempt>6 && start>=currentProgress) {
						throw e;
					} 
					else {
						uploadFileList(currentProgress, start < currentProgress ? 0 : attempt+1);
					} 
			}
			
			
		}

		public void uploadFileList() throws Exception {
			uploadFileList(-1, 0);
			verify();
		}


		private void verify() {
		}
	}
	
	/**
	 * dir is the remote path of the containing folder relative to theJplodDir, or null at the top
	 * level. It is used for progress messages and to re-enter the folder after a reconnect.
	 */
	private abstract class UploadItem {
		
		/**
		 * the file or folder to upload
		 */
		private File file;
		
		protected String dir = null;
		
		
		public UploadItem(String dir, File file) {
			this.file = file;
			this.dir = dir;
		}
		
		public abstract int setIndex(int i);
		
		public File getFile() {
			return file;
		}
		
		public abstract boolean isDirectory();
		
		public abstract int getUplodedCount();
		
		public abstract long getFileSize();
		
		public abstract void upload(int i) throws Exception;
		
		/**
		 * Starts the retry counter at 0.
		 */
		public void upload() throws Exception {upload(0);}
		
		public abstract String reportNotUploded();
		
		public abstract void verifyUploded();

		public abstract void getUploadedFiles(ArrayList uplodedList);
		
	}
	
	
	/**
	 * Returns null for a path that is neither a file nor a directory, so callers must skip null.
	 */
	private UploadItem uploadItemFactoryMethod(String dir, File file) {
		
		UploadItem item = null;
		if (file.isFile()) {
			item = new UploadFile(dir, file);
		} else if (file.isDirectory()) {
			item = new UploadDirectory(dir, file);
		}
		return item;
	}
	

	
	private class UploadDirectory extends UploadItem {
		
		private ArrayList<UploadItem> fileList = null;
		
		public UploadDirectory(String dir, File file) {
			super(dir, file);
			
			// This assigns the constructor parameter, not the field: this.dir keeps the parent's
			// path and children get the extended one. For example, folder A at the top gives its
			// children "A", and its subfolder B gives its children "A/B".
			dir = ((dir==null)? "" : dir  + "/") + file.getName();
			
			File[] files = file.listFiles();
			// listFiles returns null when the folder cannot be read; it then counts as empty.
			if (files == null) files = new File[0];
			fileList = new ArrayList();
			
			for (int i=0; i<files.length; i++) {
				UploadItem uploadItem = uploadItemFactoryMethod(dir,files[i]);
				if (uploadItem!=null) fileList.add(uploadItem);
			}
		}
		
		public boolean isDirectory() {
			return true;
		}
		
		public int setIndex(int i) {
			
			int result = i;
			
			for(Iterator j=fileList.iterator(); j.hasNext(); ) {
				result = ((UploadItem)j.next()).setIndex(++result);
			}
			
			return result;
		}
		
		public void getUploadedFiles(ArrayList uplodedList) {
			for(Iterator j=fileList.iterator(); j.hasNext(); ) {
				((UploadItem)j.next()).getUploadedFiles(uplodedList);
			}
		}

		public int getUplodedCount() {
			int result = 0;
			
			for(Iterator j=fileList.iterator(); j.hasNext(); ) {
				result+=((UploadItem)j.next()).getUplodedCount();
			}
			
			return result;
		}
		
		public long getFileSize() {
			long result = 0;
			
			for(Iterator j=fileList.iterator(); j.hasNext(); ) {
				result+=((UploadItem)j.next()).getFileSize();
			}
			
			return result;
		}

		
		public String reportNotUploded() {
			String result = "";
			
			for(Iterator j=fileList.iterator(); j.hasNext(); ) {
				result+=((UploadItem)j.next()).reportNotUploded();
			}
			
			return result;
		}
		
		/**
		 * Mirrors upload's walk, but errors are only logged; after a failure inside the folder it
		 * still tries to step back to the parent.
		 */
		public void verifyUploded() {
			boolean entered = false;
			try {
				changeDirectory(0, getFile().getName());
				entered = true;
	
				Iterator j=fileList.iterator();
				
				// isDirectory() here is this folder's own and is always true, so this loop never
				// runs and the next one visits every child.
				for(; j.hasNext() && !isDirectory() && !canceled; ) {
					((UploadItem)j.next()).verifyUploded();
				}

				for(; j.hasNext() && isDirectory() && !canceled; ) {
					((UploadItem)j.next()).verifyUploded();
				}

				changeDirectory(0, "..");
				entered = false;
			} catch (Exception e) {
				Debug.debug(e);
				if (entered) {
					try {
						changeDirectory(0, "..");
					} catch (Exception ee) {
						Debug.debug(ee);
					}
				}
			}
		}
		
		public void upload(int i) throws Exception {
			boolean entered = false;
			try {
				// changeDirectory also creates the remote folder if it is missing.
				changeDirectory(0, getFile().getName());
				entered = true;
				Debug.debug("uplod folder: " + getFile().getName());
				
				Iterator j=fileList.iterator();
				
				for(; j.hasNext() && !isDirectory() && !canceled; ) {
					Object next = j.next();
					((UploadItem)next).upload();
				}

				// Children go in listFiles order; each child opens any subfolder of its own and
				// returns from it.
				for(; j.hasNext() && isDirectory() && !canceled; ) {
					((UploadItem)j.next()).upload();
				}

				// Goes back to the parent on success, and on a failure once it went in, so the
				// caller's working folder is the same afterwards.
				changeDirectory(0, "..");
				entered = false;
			} catch (Exception e) {
				Debug.debug(e);
				if (entered) changeDirectory(0, "..");
				throw e;
			}
		}

	}
	
	

	private class UploadFile extends UploadItem {
		
		
		/**
		 * completed uploded file  
		 */
		private boolean uploded = false;
		
		/**
		 * Measured when the item is built; progress during the upload adds getFile().length() as
		 * read at that time.
		 */
		private long fileSize = 0;
		
		/**
		 * The remote copy is deleted only before the first pass, so the retries of this file keep
		 * whatever earlier passes left.
		 */
		private boolean	firstUpload	= true;
		
		int i = 0;
				
		public UploadFile(String dir, File file) {
			super(dir, file);
			
			if (file.isFile()) {
				fileSize = file.length();
			}
			
		}
		
		public boolean isDirectory() {
			return false;
		}
		
		public int setIndex(int i) {
			this.i = i;
			return i+1;
		}
		
		public void getUploadedFiles(ArrayList uplodedList) {
			if (uploded) uplodedList.add(getFile());
		}
		
		public int getUplodedCount() {
			return uploded ? 1 : 0;
		}
		
		public long getFileSize() {
			return fileSize;
		}
		
		public String reportNotUploded(){
			// Adds one line with the file name when the file is not flagged as uploaded; otherwise
			// it adds nothing.
			return uploded ? "" : getFile().getName() + "\n";
		}

		/**
		 * Sends the file if it is not flagged, then advances progress by its length in either
		 * case.
		 */
		public void verifyUploded() {
			try {
				if (!uploded) {
					Debug.debug("File not uploaded: " + getFile().getName());
					try {upload();} catch (Exception e) {Debug.debug(e);}
				}
				
				progressMonitor.setMessage(Messages.getString("LABPRINTS_FINISH_TITLE"));
				currentProgress += getFile().length();
				progressMonitor.setProgress(currentProgress);
			} catch (Exception e) {
				Debug.debug("Error verifiying file upload: " + getFile().getName() + "   -   " + e.getMessage());
			}
		}
		
		/**
		 * Skipped once the file is flagged. On failure it reconnects into dir and recurses.
		 * attempt resets to 0 if the remote file grew beyond startSize, otherwise it goes up by
		 * one. A failure at attempt 5 is rethrown.
		 */
		public void upload(int attempt) throws Exception {
			
			if (!uploded) {
				Debug.debug("uploadFile: " + getFile().getName());
					
				if (firstUpload) {
					//just check to make sure we are restarting really fresh in a consistent state
					//if we are restarting we sometimes see partial files deleted. If the file is
					//not there this should be a no op
					try {adapter.deleteFile(getFile().getName());} catch(Exception e){}
					firstUpload=false;
				}

				Deliver.Stream in  =  Deliver.getStream(getFile());
				
				// Remote length before this pass, read after the first-pass delete; a later growth
				// counts as progress for the retry counter.
				long startSize = adapter.getRemoteFileLength(getFile().getName());
				Exception verifyFailure = null;
				
				try {
					
					progressMonitor.setMessage((dir == null ? "" : dir + "/")  + getFile().getName());
					
					canceled= !adapter.uploasStream(in.getStream(),in.getSize(), in.getName(), progressMonitor, currentProgress);

					Debug.brief_pause(100);
					
					// Adds the file's length on success; on a cancel, currentProgress becomes -1.
					currentProgress = canceled ? -1 : currentProgress + getFile().length();

					if(!canceled) {
						uploded = true;
						// Verification runs only when PrivateLabelManager enables it.
						if (PrivateLabelManager.verifyFTPUploads()) {
							try {
								// Reopens the source stream and copies it into a temporary file,
								// which verifyUpload checks against the remote copy.
								Deliver.Stream in2  =  Deliver.getStream(getFile());
								long insize = in2.getSize();
	
								File tempFile = File.createTempFile("tmp", null);
								tempFile.deleteOnExit();
								FileOutputStream out = new FileOutputStream(tempFile);
								InputStream input = in2.getStream();
								byte[] data = new byte[128*1024];
								// read returns -1 at the end of the stream, and 0 would also stop
								// the copy.
								for (int readLength = input.read(data); readLength > 0; readLength = input.read(data)) {
									out.write(data,0,readLength);
								}
								out.flush();
								out.close();
								input.close();
	
								// 1: checksum error, 2: file size error, 4: verify not supported
								int verifyResult = adapter.verifyUpload(tempFile, insize, in2.getName());
								
								if (verifyResult==1) {
									Debug.debug("verifyUpload: Checksum err --- " + getFile());
								} else if (verifyResult==2) {
									Debug.debug("verifyUpload: Filesize err --- " + getFile());
								} else if (verifyResult==4) {
									Debug.debug("verifyUpload: Verify not supported --- " + getFile());
								} else {
									Debug.debug("verifyUpload: No errors detected ");
								}
								tempFile.delete();
	
								// The exception thrown at attempt 5 is caught just below; because
								// uploded is false it is kept in verifyFailure and rethrown at the
								// end.
								if(verifyResult==2 || verifyResult==1) {
									Debug.debug("failed to verify FTP upload. Will try again. Attempt = " + attempt);
									uploded = false;
									if(attempt >= 5) {
										throw new Exception("UploadFileList.UploadFile: verification failed (" + attempt + " attempt)");
									}
									Debug.debug("Will try to recover");
									Debug.brief_pause(5000);
									  
									if (verifyResult==1) {
										adapter.deleteFileSilent(getFile().getName());// delete wrong uploaded file
									}
									
									recoverTransfer(0,dir);
									
									// Undoes the length added after the send, so the re-send does
									// not count the same bytes twice.
									currentProgress -= insize;
									
									// If this recursive re-send succeeds, uploded becomes true
									// again and no verifyFailure is recorded.
									upload(adapter.getRemoteFileLength(getFile().getName()) > startSize ? 0 : attempt + 1);
								}
							} catch (Throwable t) {					
								Debug.debug("failed to verify FTP upload: "+t.getMessage());
								if (!uploded) verifyFailure = (t instanceof Exception) ? (Exception) t : new Exception(t.getMessage());
							}
						}
					} else {
						// Only reached on a cancel, so uploded stays false.
						uploded = !canceled;
					}					
					if (++counter%50 ==0) {
						Debug.TempMemoryStatus2("Upload Mem:");
						Debug.brief_pause(2500);
					}
				} catch (Throwable e) {

					Debug.debug("Error in uploading: attempt: "+attempt+"  -  "+e.getMessage());

						// After five failed passes the error is rethrown, and a non-Exception
						// Throwable is wrapped in an Exception.
						if(attempt >= 5) {
							Exception ee;
							if (e instanceof Exception)
								ee = (Exception)e;
							else
								ee = new Exception(e.getMessage());
							
							throw ee;
						}
					Debug.debug("Will try to recover");
					// Waits 10 s, reconnects into this file's folder and sends the file again.
					Debug.brief_pause(10000);
					recoverTransfer(0,dir);
					Debug.debug("conection recovered");
					upload(adapter.getRemoteFileLength(getFile().getName()) > startSize ? 0 : attempt+1);
				}
				// Rethrown only when every verification retry failed.
				if (verifyFailure != null) throw verifyFailure;

			}
		}

	}


}
