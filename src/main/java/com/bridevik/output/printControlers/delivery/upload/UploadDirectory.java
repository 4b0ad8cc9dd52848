/*
 * A local folder in the upload tree. At construction it builds child items for every entry that
 * the item factory accepts. Uploading and verifying enter the remote folder of the same name, work
 * through the children, and step back to the parent. Counts, sizes and reports are the sums of the
 * children's values.
 */
package com.bridevik.output.printControlers.delivery.upload;

import com.dordefen.shared.util.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class UploadDirectory extends UploadItem {
	
	private ArrayList<UploadItem> fileList = null; 

	public UploadDirectory(String dir,File file, UploadFileList uploadFileList,
			FtpConnection.ConnectionPool connectionPool) {
		super(dir,file,uploadFileList,connectionPool);
		// The parameter is rebuilt to hold this folder's relative path, which the children
		// receive. For example, parent "a" and folder "b" give "a/b"; a null parent gives "b".
		dir  =(dir == null ? "" :  dir + "/") + file.getName();
		File[] files =  file.listFiles();
		// listFiles returns null when the entry can't be listed, so that case is treated as an
		// empty folder.
		if (files == null) files = new File[0];
		fileList = new ArrayList<UploadItem>();
		for (int i = 0; i < files.length; i++) {
			UploadItem uploadItem =
				UploadItem.factoryMethod(dir,files[i],uploadFileList,connectionPool);
			// The factory can return null for an entry, and such entries are left out.
			if(uploadItem != null) fileList.add(uploadItem);
		}
	}
	public boolean isDirectory() { return true; }
	public int setIndex(int i) {
		int result = i;
		for (Iterator<UploadItem> it = fileList.iterator(); it.hasNext();) {
			// Each child gets the incremented running value and returns the next one. For example,
			// starting at 0 with two files, the files get 1 and 3, and the result is 4.
			result = it.next().setIndex(++result);
		}
		return result;
	}
	
	public void getUploadedFiles(ArrayList uplodedList) {
		for (Iterator<UploadItem> it = fileList.iterator(); it.hasNext();) {
			 it.next().getUploadedFiles(uplodedList);
		}	
	}
	public int getUplodedCount() {
		int result = 0;
		for (Iterator<UploadItem> it = fileList.iterator(); it.hasNext();) {
			result += it.next().getUplodedCount();
		}
		return result;		
	}
	
	/**
	 * The total size of all files below this folder. UploadFileList uses it as the progress range.
	 */
	public long getFileSize() {
		long result = 0;
		for(Iterator<UploadItem> it = fileList.iterator();it.hasNext();){
			result += it.next().getFileSize();
		}
		return result;
	}
	
	public String reportNotUploded() {
		String result = "";
		for(Iterator<UploadItem> it = fileList.iterator();
				it.hasNext();){
			result += it.next().reportNotUploded();
		}
		return result;	
	}
	
	/**
	 * Unlike upload, any error here is logged and swallowed. The folder still steps back out if it
	 * had gone in, so sibling items keep working from the right remote folder.
	 */
	public void verifyUploded() {
		boolean entered = false;
		try{
			connection.changeDirectory(0,getFile().getName());
			entered = true;
	
			for(Iterator<UploadItem> it = fileList.iterator();
					it.hasNext() && !isDirectory() && !uploadFileList.getProgressHandler().isCenceled();){
				it.next().verifyUploded();
			}
	
			// The cancel flag is checked before each child, so a cancel stops the walk at the next
			// item.
			for(Iterator<UploadItem> it = fileList.iterator();
					it.hasNext() && isDirectory() && !uploadFileList.getProgressHandler().isCenceled();){
				it.next().verifyUploded();
			}	
			connection.changeDirectory(0,"..");
			entered = false;
		} catch (Exception ex) {
			Debug.debug(ex);
			if (entered) {
				try {
					connection.changeDirectory(0,"..");
				} catch (Exception e) {
					Debug.debug(e);
				}
			}
		}
	}
	public void upload(int attempt) throws Exception {	
		boolean entered = false;
		try{
			connection.changeDirectory(0,getFile().getName());
			entered = true;
			Debug.debug("uplod folder: "+getFile().getName());
	
			for(Iterator<UploadItem> it = fileList.iterator();
					it.hasNext() && !isDirectory() && !uploadFileList.getProgressHandler().isCenceled();){
				it.next().upload(connection);
			}
	
			for(Iterator<UploadItem> it = fileList.iterator();
					it.hasNext() && isDirectory() && !uploadFileList.getProgressHandler().isCenceled();){
				it.next().upload(connection);
			}	
	
			connection.changeDirectory(0,"..");
			entered = false;
		} catch (Exception ex) {
			Debug.debug(ex);
			// Steps back out, if it went in, before rethrowing so the caller's retry starts from
			// the parent folder.
			if (entered) connection.changeDirectory(0,"..");
			throw ex;
		}
	}
}
