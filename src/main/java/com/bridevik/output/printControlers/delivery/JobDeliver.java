package com.bridevik.output.printControlers.delivery;

import java.awt.Component;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Used for the upload printing process
 * example JobDeliver=deliver online to a server
 */
public interface JobDeliver
{
	/**
	 * Create a new order
	 * Return/throw any applicable exceptions to the caller
	 * @param parent the window for the display of any messages
	 * @param preferedJobID the job id if exists
	 * @param filelist the list of files
	 * @param infoFile the info file
	 * @param nameMapper the NameMapper instance
	 * @return job ID=>(null implies no order was created)
	 */
	public String deliverOrder(JFrame frame,Component parent,String preferedJobID,Vector
		filelist,File infoFile,NameMapper nameMapper,Map metaData,int appID,int appVersion,
		Number productID,Number jobTypeID,String jobPrefix)
		throws Exception;
	
	public void setProductFamily(int productFamily);
	
	/**
	 * DeliverOnline attaches this listener to the shopping cart window only when no external
	 * browser is used and the listener is non-null.
	 */
	public WindowListener getCartWindowListener();
	public void setCartWindowListener(WindowListener listener);
}
