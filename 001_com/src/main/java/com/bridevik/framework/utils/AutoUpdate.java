/*
 * Checks a web service for a newer build, downloads it to a fixed file under the application's
 * root folder and opens it after the application has prepared to exit. CheckForUpdate asks the
 * service and, if the user agrees, passes the returned URL to GetOnlineUpdate, which copies the
 * stream on a background thread while a progress monitor shows the byte count. That thread reports
 * its outcome through the synchronized download status, which a Swing timer started by
 * ListenToDownload polls. When the status leaves in-progress, downloadCompleted reports an error
 * or cancel, or asks to continue, opens the downloaded file and ends the process 15 seconds later.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.util.Debug;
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

/**
 * Checks for, downloads and launches software updates.
 *
 */

public class AutoUpdate {
	
	/** status before the download start */
	public static final int kDownloadDidNotStart = 0 ;
	
	/** status of download in progress */
	public static final int kDownloadInProgress  = 1;
	
	/** status of download canceled */
	public static final int kDownloadCanceled  = 2;
	
	/** status of download with error */	
	public static final int kDownloadError  = 3;
	
	/** status of download completed */	
	public static final int kDownloadCompleted = 4;
	
	/**
	 * Polling timer created by ListenToDownload and stopped in downloadCompleted.
	 */
	private Timer   fTimer = null;
	private final JFrame fParent;
	private final String fDownloadURL;
	private final int fAppID;
	private final int fVersion;
	private final int fPartnerID;
	/**
	 * Written by the download thread and read by the polling timer, so it is only touched through
	 * the synchronized setter and getter.
	 */
	private int fDownloadStatus = kDownloadDidNotStart;
	private final Killable fApplication;
	/**
	 * Each download overwrites this same file, which downloadCompleted later opens.
	 */
	private final File fUpdateFile = new File(Porting.getPorting().getAppRootFolder(),"swupdate.exe");
	
	/**
	 * Automatic update class constructor
	 * @param Parent frame
	 * @param Application that can be terminated
	 * @param Download URL
	 * @param Application identifier
	 * @param Application version
	 * @param Application partener identifier
	 */
    public AutoUpdate(JFrame parent, Killable app , String downloadURL, int appID, int version, int partnerID)
    {
    	fParent = parent;
    	fDownloadURL = downloadURL;
    	fAppID = appID;
    	fVersion = version;
    	fPartnerID = partnerID;
    	fApplication = app;
    }
    
    /**
     * Opens the download web page for the application.
     */
    public void LaunchDownloadWebPage() {
        Porting.getPorting().openURL(fDownloadURL);
    }
    
    /**
     * Check if machine is online with the Internet
     * @return Is the machine online with the Internet
     */
    private boolean CheckOnline()
    {
        // Returns true without probing the network.
        return true;
    }
    
    /**
     * Check to see if there are any updates available. If there are, then
     * ask the user if she wants to use them.
     */
    public void CheckForUpdate(boolean showFeedback)
    {
        StringPointer resultPTR = new StringPointer();
        // the pointer gets the whole reply; the value after RESULT= is returned
        resultPTR.value = new HTTPUtils().getSoftwareUpdateURL( new Integer(fAppID)
                                           , new Integer(fPartnerID)
                                           , new Integer(fVersion)
                                           , resultPTR);
        // Any reply other than a missing, empty or "NONE" (any case) value is taken as the
        // update's download URL.
        if ( resultPTR != null && resultPTR.value != null && resultPTR.value.length() != 0 && !resultPTR.value.equalsIgnoreCase( "NONE" ) )
        {
            String msg = "Software updates are available online.\n\n" +
                         "Would you like to download them and install them now?\n\n";
                         
            int status = JOptionPane.showConfirmDialog(fParent, msg, "Software Update", JOptionPane.YES_NO_OPTION);
            
            if ( status == JOptionPane.YES_OPTION )
            {   
                GetOnlineUpdate(resultPTR);
            }
        }
        else if ( showFeedback )
        {
            JOptionPane.showMessageDialog(fParent,"Application is up-to-date.\n");
        }
    }
    
    /**
     * Download online update
     * @param The download URL pointer
     */
    public void GetOnlineUpdate(StringPointer resultPTR)
    {
	    try {
	        URL url = new URL(resultPTR.value);
	        URLConnection connection = url.openConnection();
	       
	        InputStream stream = connection.getInputStream();
	        
	        // Sets the progress monitor's maximum; URLConnection gives -1 when the server sends no
	        // length.
	        int downloadLength = connection.getContentLength();
	        // Bytes readable without blocking right now size the read buffer of the downloader
	        // below.
	        int avail = stream.available();        
	        
	        final SafeProgressMonitor progressMonitor = new SafeProgressMonitor(fParent,"Updates Downloading", "Downloading", 1 , downloadLength);
	
	        Runnable downloader = new Runnable()
	        {
	            // a zero-length buffer would never advance the read loop
	            byte[] buf = new byte[ avail > 0 ? avail : 8192 ];
	            int fStatus = kDownloadInProgress;
	            
	            public void run()
	            {
	                FileOutputStream outStream = null;
	                try
	                {
	                    int total = 0;
	                    
	                    File outFile = fUpdateFile;
	                    
	                    outStream = new FileOutputStream(outFile);
	    
	                    // Reads until end of stream (read returns -1) or until the monitor reports
	                    // a cancel; the chunk that triggered the cancel has already been written.
	                    for ( int result = stream.read(buf) ; result >= 0 && fStatus != kDownloadCanceled ; result = stream.read(buf) )
	                    {
	                        outStream.write( buf , 0 , result );
	                        total += result;
	                        boolean canceled = progressMonitor.updateProgress(total);
	                        if ( canceled )
	                            fStatus = kDownloadCanceled;
	                    }
	                    // Any exception while opening the file or copying ends as error; nothing
	                    // here deletes a partly written file.
	                    if ( fStatus != kDownloadCanceled )
	                        fStatus = kDownloadCompleted;
	                }
	                catch ( Exception e)
	                {
	                     fStatus = kDownloadError;
	                }
	                finally
	                {
	                    try {
	                        outStream.close();
	                    } catch(Exception ex ) { }
	                    try {
	                        stream.close();
	                    } catch(Exception ex ) { }
	                }
	                // Published only after both streams are closed, so the poller never acts on a
	                // file still being written.
	                setDownloadStatus ( fStatus );
	                progressMonitor.close();
	            }
	        };
	        
	        Thread downloaderThread = Debug.newThread(downloader);
	        // Set before the thread starts: set afterwards, a fast download's final status could
	        // be overwritten with in-progress and the poll would never end.
	        setDownloadStatus ( kDownloadInProgress );
	        downloaderThread.start();
	        ListenToDownload();
	    }
	    catch (Exception e)
	    {
	        // A failure opening the connection still goes through the poller, so its error dialog
	        // appears on the first 5 second tick like any other outcome.
	        setDownloadStatus ( kDownloadError );
	        ListenToDownload();
	    }
    }
    
    /**
     * Set download status
     * @param status
     */
    public synchronized void setDownloadStatus ( int status )
    {
        fDownloadStatus = status;
    }
    
    /**
     * Get download status
     * @return the download status
     */
    public synchronized int getDownloadStatus ( )
    {
         return fDownloadStatus;
    }
    
    /**
     * Poll the download status until the download ends
     */
    protected void ListenToDownload()
    {
        // The first check also comes after 5 seconds; any status but in-progress, including
        // did-not-start, ends the wait.
        int delay = 5000; 
        ActionListener taskPerformer = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) 
            {
                if ( getDownloadStatus() != kDownloadInProgress )
                {
                        downloadCompleted ();
                }                   
            }
        };
         
        fTimer = new Timer(delay, taskPerformer);
        fTimer.start();
    }
    
    /**
     * Called when download completed
     */
    public void downloadCompleted()
    {
        // Stopped first so the timer cannot fire again while the modal dialogs below are open.
        fTimer.stop();
        
        int status = getDownloadStatus();
        
            if ( status == kDownloadError )
            {
                JOptionPane.showMessageDialog(fParent,"Error trying to connect to the update server.\n\nPlease try again later or go directly to our web \nsite to download the latest version.\n\n");
                return;
            }
            else if ( status == kDownloadCanceled )
            {
                JOptionPane.showMessageDialog(fParent,"Update download canceled.\n\n");
                return;
            }
            
        String msg = "The latest update was downloaded to your computer and the software is\n" +
                     "now ready for an update. The application will need to quit in order to\n" +
                     "perform the update. You will have an option to Save your work before the \n" +
                     "application quit.\n\n" +
                     "Select one of the following options:\n\n";
        String[] options = { "Continue", "Cancel" };
        
        // Continue is option index 0, which equals OK_OPTION; Cancel (1) and closing the dialog
        // (-1) both count as cancel.
        int result = JOptionPane.showOptionDialog(fParent,msg,"Software Update",JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,null,options,options[0]);
        
        if ( result != JOptionPane.OK_OPTION )  
        {
            JOptionPane.showMessageDialog ( fParent , "Update canceled.");
            return;
        }
        
        
        // The application prepares for exit before the downloaded file is opened.
        fApplication.PreapreForExit();
        
        Porting.getPorting().OpenInApplication( fUpdateFile.getAbsolutePath() , fUpdateFile.getAbsolutePath() );
        
        // Exits 15 seconds after opening the file, on a separate thread so this method returns at
        // once; an interrupted sleep is logged and exit still follows.
        Debug.newThread ( new Runnable () {
            public void run() {
	            try{
	            	int delay = 15000;
	            	Thread.sleep( delay );
	            }
	            catch (Throwable e)
	            {
	            	Debug.debug(e);
	            }
	        	System.exit(0);
            }
        }).start();
    }
    
    /**
     * perform the update procedure
     * @return always false
     */
    public boolean performUpdate() {
        return false;
      }
}
