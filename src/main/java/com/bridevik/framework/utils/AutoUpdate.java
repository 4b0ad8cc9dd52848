package com.bridevik.framework.utils;

import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.porting.Porting;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;

public class AutoUpdate 
{

	/**
	 * status codes for the download process
	 */
	// did not start
    public static final int kDownloadDidNotStart = 0x00;
	// in progress
	public static final int kDownloadInProgress = 0x01;
	// Canceled
	public static final int kDownloadCanceled = 0x02;
	// there was an Error
	public static final int kDownloadError = 0x03; 
	// Completed
	public static final int kDownloadCompleted = 0x04;

	
    private Timer fTimer = null;
    private final JFrame fParent;
    private final String fDownloadURL;
    private final int fAppID;
    private final int fVersion;
    private final int fPartnerID;
	private int fDownloadStatus = kDownloadDidNotStart;
	
	// Legal line delimiter
	public static final String newline = System.getProperty("line.separator");
	private static final int lineWidth = 50;	// determines the line width in carecters for wrapped text
	private final Killable fApplication;

	private final File fUpdateFile =  new File(Porting.getPorting().getAppRootFolder(), "swupdate.exe");


    
    /** 
     * Constructor
     * @param parent 
     * @param app the application to prepare for exit before updating
     * @param downloadURL url of downloadable software  
     * @param appID the application's id
     * @param version installed version
     * @param partnerID id of the partner or VAR
     */
    public AutoUpdate( JFrame parent, Killable app, String downloadURL, int appID, int version, int partnerID )
    {
    	fParent = parent;
    	fDownloadURL = downloadURL;
    	fAppID = appID;
    	fVersion = version;
    	fPartnerID = partnerID;
        fApplication = app;
    }
    
	/**
	 * Description:  Launches a default web browser in the Download web page
	 *				 Do not enclose in a thread as may be called from another thread
	 */   
	public void LaunchDownloadWebPage()
	{
		Porting.getPorting().openURL(fDownloadURL);

	}

	
	/**
	 * Description:  Reports the host computer as connected to the Internet 
	 */   
	private boolean CheckOnline(  )
	{
		return true;
	}
    
	
	
	/**
	 * Description: Checks with the server if a software update is available
	 */   
	public void CheckForUpdate( boolean showFeedback )
	{
		StringPointer resultPTR = new StringPointer();
		// The pointer gets the whole reply; the value after RESULT= is the download address, or NONE.
		resultPTR.value = new HTTPUtils().getSoftwareUpdateURL(fAppID, fPartnerID, fVersion, resultPTR);
		
		// No response, or no update available
		if ( resultPTR == null || resultPTR.value == null
				|| resultPTR.value.length() == 0 || resultPTR.value.equalsIgnoreCase( "NONE" ) )
		{
			if ( !showFeedback )
				return;
			
			SwingTools.showMessageDialog( fParent, Messages.getString("AutoUpdate.AppUpToDate")  + newline );
			return;
		}
		
		
		// Update is available
		String msg = Messages.getString("AutoUpdate.SwUpdateAvailable") + newline +
					 Messages.getString("AutoUpdate.SwSuggestDownload ") + newline + newline;

		int status = SwingTools.showConfirmDialog(fParent, msg, Messages.getString("AutoUpdate.SWUpdate"), JOptionPane.YES_NO_OPTION);
		
		if (status == JOptionPane.YES_OPTION)
			GetOnlineUpdate(resultPTR);
		
	}
	
	
	/**
	 * Description:  Downloads the update program in the background
	 */   
	public void GetOnlineUpdate(final StringPointer resultPTR)
	{
		try {
			URLConnection connection = new URL(resultPTR.value).openConnection();      
			final InputStream stream = connection.getInputStream();
			// Get the length of the file to download - a value of -1 indicates that this size is unknown
			int downloadLength = connection.getContentLength();
            final int avail = stream.available();
            
            final com.dordefen.shared.swing.SafeProgressMonitor progressMonitor =
                new com.dordefen.shared.swing.SafeProgressMonitor(fParent,
                        Messages.getString("AutoUpdate.UpdatesDownloading"), //$NON-NLS-1$
                        Messages.getString("AutoUpdate.Downloading"), //$NON-NLS-1$
                        1, downloadLength);
			
			Runnable downloader = new Runnable()
			{
				// an empty buffer would make read() return 0 forever
				byte[] buf = new byte[avail > 0 ? avail : 4096];
				int fStatus = kDownloadInProgress;
				public void run() {
					FileOutputStream output = null;
					try {
						output = new FileOutputStream(fUpdateFile);
						int totalRead = 0;
						int result = stream.read(buf);
						while (result >= 0 && fStatus != kDownloadCanceled)
						{
							output.write(buf, 0 , result);
							totalRead += result;
							boolean canceled = progressMonitor.updateProgress(totalRead);
							if (canceled)
								fStatus = kDownloadCanceled;
							result = stream.read(buf);
						}
                        
						if (fStatus != kDownloadCanceled)
							fStatus = kDownloadCompleted;
						
					} catch (Exception e) {
						fStatus = kDownloadError;
					} finally {
						try {output.close();} catch (Exception e) {}
						try {stream.close();} catch (Exception e) {}
					}
					setDownloadStatus(fStatus);
					progressMonitor.close();
				}
			};
			Thread downloaderThread = Debug.newThread(downloader);
			setDownloadStatus(kDownloadInProgress);
			downloaderThread.start();
			// --------- listen for completion ---
			ListenToDownload();
			
        } catch (Exception e) {
        	setDownloadStatus(kDownloadError);
        	ListenToDownload();
        }
	}
	

	public synchronized void setDownloadStatus(int status)
	{
		fDownloadStatus = status;
	}
		
	
	public synchronized int getDownloadStatus()
	{
		return fDownloadStatus;
	}
	
	/*
	 * Polls for download completion
	 */
	protected void ListenToDownload()
	{
		int delay = 5000; //milliseconds
		  
		ActionListener taskPerformer = new ActionListener()
		{
		      public void actionPerformed(ActionEvent evt)
		      { 	
		    	  if ( getDownloadStatus() == kDownloadInProgress )
		    		  return;
		    	  
		    	  downloadCompleted();
		      }
		};
		fTimer = new Timer(delay, taskPerformer);
		fTimer.start();
	}
	
	
	
	public void downloadCompleted()
	{
		fTimer.stop();
		int status = getDownloadStatus();
		
		// failed to download ?
		if ( status == kDownloadError )
		{
			JOptionPane.showMessageDialog(fParent, Messages.getString("AutoUpdate.ErrConnect") + newline + Messages.getWrappedString("AutoUpdate.ErrTryAgain") + newline + newline );
			return;
		}
	
		
		// was the download cancelled
		if ( status == kDownloadCanceled )
		{
			SwingTools.showMessageDialog( fParent,  Messages.getString("AutoUpdate.UpdateDnlCancelled") + newline + newline );
			return;
		}
		
		
		String msg = Messages.getWrappedString("AutoUpdate.UploadSuccess") + newline + Messages.getString("AutoUpdate.SelectOne") + newline + newline;
		String[] options = {Messages.getString("Continue"), Messages.getString("Cancel")};
		int result = SwingTools.showOptionDialog(fParent, msg, Messages.getString("AutoUpdate.SWUpdate"), //$NON-NLS-1$
                JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, //no custom icon
                options, options[0]);
		if ( result != JOptionPane.OK_OPTION )
		{
			SwingTools.showMessageDialog( fParent, Messages.getString("AutoUpdate.UpdCancelledPeriod") );
			return;
		}
		
		// stop ongoing operations !
		
		fApplication.PreapreForExit();
		
		Porting.getPorting().OpenInApplication( fUpdateFile.getAbsolutePath(), fUpdateFile.getAbsolutePath() );
		
		//Terminate the main program 15 seconds from now - this gives the Update a chance to come up
		
		Debug.newThread(new Runnable() {
			public void run() {
				try
				{
					final int delay = 15 * 1000;
					Thread.sleep( delay );
				} catch( Throwable e )
				{
					Debug.debug( e );
				}
				AppApplication.SystemExit(0);
			}
		}).start();
		
	}
	
	
	
	public boolean performUpdate()
	{
		return false;
	}
    
}
