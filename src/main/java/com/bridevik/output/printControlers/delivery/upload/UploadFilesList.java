/*
 * Keeps the top-level upload items of one job, built from items or files, sorted smallest first
 * and uploaded in that order. All items share one UploadFileList and connection pool, whose
 * progress handler stops the loop on cancel and decides whether a failed pass is retried.
 */
package com.bridevik.output.printControlers.delivery.upload;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class UploadFilesList extends ArrayList<UploadItem>
{
	UploadFileList uploadFileList;
	FtpConnection.ConnectionPool connectionPool;
			
	public UploadFilesList(UploadFileList uploadFileList, FtpConnection.ConnectionPool connectionPool)
	{
		this.uploadFileList = uploadFileList;
		this.connectionPool = connectionPool;
	}
	
	/**
	 * Elements must be UploadItem or File, else the cast throws ClassCastException; a path that is
	 * neither a regular file nor a directory makes factoryMethod return null, so it is dropped.
	 */
	public UploadFilesList(List<Object> list, UploadFileList uploadFileList, FtpConnection.ConnectionPool connectionPool)
	{
		this(uploadFileList, connectionPool);
		UploadItem item;
		for (int i=0; i<list.size(); i++)
		{
			item = (list.get(i) instanceof UploadItem) ?
				(UploadItem)list.get(i):
				UploadItem.factoryMethod(null, (File)list.get(i), uploadFileList, connectionPool);
				if (item != null)
				{
					item.setUploadFileList(uploadFileList);
					item.setConnectionPool(connectionPool);
					add(item);
				}
		}
		// Sorts by getFileSize ascending, so sizes 500, 20, 3000 are uploaded as 20, 500, 3000.
		Collections.sort(this, new Comparator() {
			public int compare(Object o1, Object o2) {
				long size1 = ((UploadItem)o1).getFileSize();
				long size2 = ((UploadItem)o2).getFileSize();
				return size1 < size2 ? -1 : (size1 > size2 ? 1 : 0);
			}
			public boolean equals(Object obj)
			{
				return compare(this, obj) == 0;
			}

		});
		
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<File> getUploadedFiles()
	{
		ArrayList<File> result = new ArrayList<File>();
		Iterator<UploadItem> it = this.iterator();
		while (it.hasNext())
		{
			it.next().getUploadedFiles(result);
		}
		return result;
	}
	
	public int getUplodedCount()
	{
		int result = 0;
	
		Iterator<UploadItem> it = this.iterator();
		while (it.hasNext())
		{
			result+= it.next().getUplodedCount();
		}
		return result;
		
	}
	
	/**
	 * Counts top-level items only, so a directory counts as one, unlike getUplodedCount, which
	 * sums what each item reports.
	 */
	public int getUploadCount()
	{
		return size();
	}
	
	public long getUplodSize()
	{
		long result = 0;
		Iterator<UploadItem> it = this.iterator();
		while (it.hasNext())
		{
			result+= it.next().getFileSize();
		}
		return result;
	}
	
	private void uploadFileList(long startProgress, int attempt) throws Exception 
	{
		try {
			Iterator<UploadItem> it = this.iterator();
			while (it.hasNext() && !uploadFileList.getProgressHandler().isCenceled())
			{
				it.next().upload();
			}
		} catch (Exception e) {
			// give up after too many attempts or when the last attempt made no progress
			if (
				attempt > 3 ||
				startProgress >= uploadFileList.getProgressHandler().getProgress()
			) throw e;
			// A retry restarts at the first item. The counter resets to 0 only when startProgress
			// is positive, so from (-1, 0) a failure at progress 10 retries as (10, 1), and a
			// further failure at 25 retries as (25, 0).
			uploadFileList(
				uploadFileList.getProgressHandler().getProgress(),
				startProgress > 0 &&
					(startProgress < uploadFileList.getProgressHandler().getProgress()) ?
					0 : attempt+1
			);
		}
	}
	
	public void uploadFileList() throws Exception 
	{
		uploadFileList(-1, 0);
		verify();
	}	
	
	private void verify()
	{
	}
}
