/*
 * Base type for one upload unit, either a single file or a directory, with factoryMethod choosing
 * the kind from what the path is on disk. Each item keeps the connection it uploads over: upload()
 * borrows one from the pool for the whole call and returns it in a finally block even when the
 * upload throws, while upload(FtpConnection) runs on a connection the caller supplies.
 */
package com.bridevik.output.printControlers.delivery.upload;

import java.io.File;
import java.util.ArrayList;

public abstract class UploadItem
{
	private File file;
	protected String dir=null; 
	UploadFileList uploadFileList;
	FtpConnection.ConnectionPool connectionPool;
	FtpConnection connection = null;

	public UploadItem(String dir, File file, UploadFileList uploadFileList, FtpConnection.ConnectionPool connectionPool)
	{
		this.file = file;
		this.dir = dir;
		this.uploadFileList = uploadFileList;
		this.connectionPool = connectionPool;
	}
	
	/**
	 * Returns null when the path is neither a regular file nor a directory, such as a missing
	 * path, so callers must check for null.
	 */
	protected static UploadItem factoryMethod(String dir, File file, UploadFileList uploadFileList, FtpConnection.ConnectionPool connectionPool)
	{
		UploadItem item = null;
		if (file.isFile())
		{
			item = new UploadFile(dir, file, uploadFileList, connectionPool);
		}
		else if (file.isDirectory())
		{
			item = new UploadDirectory(dir, file, uploadFileList, connectionPool);
		}
		return item;
	}
	
	public abstract int setIndex(int index);
	
	public File getFile()
	{
		return file;
	}
	
	public void setUploadFileList(UploadFileList uploadFileList)
	{
		this.uploadFileList = uploadFileList;
	}
	
	public void setConnectionPool(FtpConnection.ConnectionPool connectionPool)
	{
		this.connectionPool = connectionPool;
	}
	
	/**
	 * Needs connection to have been set by an upload call first, else it throws
	 * NullPointerException.
	 */
	protected void renewConnectiion() throws Exception
	{
		connection.recoverTransfer(0);
	}

	public abstract boolean isDirectory();
	public abstract int getUplodedCount();
	public abstract long getFileSize();
	public abstract void upload(int attempt) throws Exception;
	public void upload(FtpConnection connection) throws Exception
	{
		this.connection = connection;
		upload(0);
	}
	
	public void upload() throws Exception
	{
		 connection = connectionPool.getConnection();
		 try {
			 upload(0); 
		} finally {
			connectionPool.returnConnection();
		}
	}
	public abstract String reportNotUploded();
	public void verifyUploded()
	{
	}
	public abstract void getUploadedFiles(ArrayList files);
	

}
