/*
 * Drives a gallery upload in a fixed order on a background thread. It builds the upload list, lets
 * the subclass process and prepare files, and transfers them. The subclass then finishes on the
 * server side, after which the uploaded files are marked, the list is saved and the user can open
 * the gallery. factoryMethod picks the new-style or legacy subclass from the upload info. Shared
 * helpers cover thumbnail generation with progress and cancel, zipping a folder next to the
 * thumbnail base, FTP transfer to the event's host followed by a gallery info update, and polling
 * the server until an unzip request finishes.
 */
package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.ftp.FTPAdapter;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.MyZip;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.delivery.upload.UploadFileList;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.porting.Porting;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

public abstract class GalleryUploader {
	protected WebUploadInfo info;
	UploadedFileList uploadList;
	Component parent;
	/**
	 * doUpload checks this after preparation and after the transfer; once it is true, the later
	 * steps are skipped.
	 */
	boolean canceled = false;
	/**
	 * Root for generated thumbnails. Legacy galleries put them in its images subfolder, and zip
	 * output goes in a zip folder beside it.
	 */
	protected File thumbBase;
	ArrayList<File> controlFileList;
	String dstFileName = null;
	
	/**
	 * Set only by uploadGalery(files), after a host is resolved; markUplodedFiles skips marking
	 * while it is null.
	 */
	UploadFileList ftpFileUploader = null;
	protected GalleryUploader(WebUploadInfo info, Component parent) {
		super();
		this.info = info;
		this.parent = parent;
	}
	
	public static GalleryUploader factoryMethod(WebUploadInfo info, Component parent) {
		return info.isNewStyleGalery() ? new GalleryUploaderNew(info, parent) :  new GalleryUploaderLegacy(info, parent);
		
	}
	
	
	
	public void upload() {

	    // doUpload runs on the worker's background thread; done is empty, so nothing waits on the
	    // result.
	    SwingWorker worker = new SwingWorker()
	    {
	        @Override
	        protected Object doInBackground( )
	        {
	            doUpload();
	            return Boolean.TRUE;
	        }
	        @Override
	        public void done()	        {        	
	        }
	    };
	    worker.execute();
		
		
	}

	/**
	 * The whole upload: thumbnails, control files, the transfer and the server's follow-up; errors
	 * are shown, not thrown.
	 */
	protected void doUpload() {
	            try
	            {            
	            	createUploadList();
	            	processFiles();
	            	prepareForUpload();
	            	
	        		if (!canceled) {
	        			
	        			int uploadRslt = uploadGalery();
	        		
	        			// uploadGalery(files) returns 1 when no host could be resolved, which
	        			// stops here. postUpload must return true before files are marked, the
	        			// list is saved and the success message is shown.
	        			if ((!canceled) && (1 != uploadRslt)) {
	        				if (postUpload()) {
	        					markUplodedFiles();
	        					uploadList.save();
	        					showUplodedMessage();
	        				}	  
	        			}
	        		}
	            }
	            catch (Exception e) {
					Debug.debug("Error uploading - " + e.getMessage());
					Debug.debug( e );	        		
					showMessageDialog(Messages.getString("GALLERY_UPLOADING_ERR") + "\n"+ e.getLocalizedMessage());
				}
	}

	public WebUploadInfo getInfo() {
		return info;
	}

	protected void showMessageDialog(String message) {
		showMessageDialog(message, "", JOptionPane.INFORMATION_MESSAGE);
	}

	protected void showMessageDialog(String message, String title, int type) {
		SwingTools.showMessageDialog(parent, message, title, type);
	}

	/** Tells the user some photos could not be thumbnailed; true when the user cancels the upload. */
	public boolean notifyTNError(String errMesage) {
		// 2 is JOptionPane.CANCEL_OPTION, so pressing OK or closing the dialog lets the upload
		// continue.
		return SwingTools.showConfirmDialog(parent, errMesage, "", JOptionPane.OK_CANCEL_OPTION) == 2;
	}
	
	protected void createUploadList() {
		uploadList = new UploadedFileList(info.getGallery().getName());
	}
	
	protected abstract void processFiles() ;
	protected abstract void prepareForUpload();
	protected abstract int uploadGalery() throws Exception;
	protected abstract boolean postUpload() throws Exception;
	protected abstract String getGalleryLoginURL();
	
	protected void markUplodedFiles() {
		if (ftpFileUploader != null)
			uploadList.markUploadedFiles(ftpFileUploader.getUploadedFiles());
	}

	protected boolean bCoverWebSafe() {
		return true;
	}
	
	public boolean thumbnailList() throws Exception	{

		int imageCount = uploadList.getImageCount();


		SafeProgressMonitor progressMonitor = new SafeProgressMonitor( 
				parent, Messages.getString("GALLERY_UPLOADING_GENERATE_TN"), Messages.getString("GALLERY_UPLOADING_GENERATE_TN")+"      -      "+Messages.getString("ORDER.PROCESSING"), 0, imageCount );



		try {	
			TumbnaileImages tn = new TumbnaileImages( info.isNewStyleGalery() ? thumbBase : new File(thumbBase,"images"));
			boolean isCanceled = progressMonitor.isCanceled();
			int progressIndex = 1;
			UploadedFile cover = uploadList.getCover();
			Map<String, UploadedFileSet> fileList = uploadList.getFileList();

			try {
				
				// The cover is named with index 0 and the web-safe flag; files already uploaded
				// are not thumbnailed again.
				if (!cover.isUploaded()) {
					tn.thumbnailImage(cover, cover.getGalleryFileName(0, bCoverWebSafe()));
				}
				// index counts file sets from 1, so the first set's names use 1 and 0 is left to
				// the cover; progress advances once per set.
				int index = 0;
				for (String strKey : fileList.keySet())	 	{
					++index;
					UploadedFileSet set = fileList.get(strKey); 
					UploadedFile[] files = set.getUploadedFiles();
					if ( files != null && files.length > 0 )     	{
					   	for (int i = 0; i < files.length;i++) {
					   		if (files[i] != null) {
					   			if (!files[i].isUploaded()) {
					   				tn.thumbnailImage( files[i], files[i].getGalleryFileName(index) );
					   			}

					   			// Already-uploaded files are also marked thumbnailed, so they are
					   			// not counted as failures below.
					   			files[i].setThumbnailed( true );
					   		}
					   	}						
					}
					
		        	String [] arams =  {""+progressIndex,""+imageCount};
		        	isCanceled = progressMonitor.UpdateProgress(MessageFormat.format(Messages.getString("GALLERY_UPLOADING_GENERATE_TN_PROGRES"), arams),progressIndex++);
				}
				
			}	   
			catch ( Exception e )     	{
				Debug.debug("Handled excpetion in UploadList.thumbnailList (thumbnailPair): "+e.getMessage() );
				Debug.debug( e );
			}
			progressMonitor.close();

			if (isCanceled)
				isCanceled = true;
			
			
			if ( ! isCanceled )    {
				boolean failureThumbnailing = false;
				// An unthumbnailed cover fails the step by itself; a file set fails only when it
				// is neither thumbnailed nor uploaded.
				if ( ! cover.isThumbnailed() )
					failureThumbnailing = true;
				else
					for (String strKey : fileList.keySet())	 	{
						UploadedFileSet files = fileList.get(strKey); 
						failureThumbnailing |=  (! files.isThumbnailed())   &&   (! files.isUploaded());
					}
				if ( failureThumbnailing )    {
					String errFiles = "";
					int i = 0;					
					for (String strKey : fileList.keySet())	 	{
						UploadedFileSet files = fileList.get(strKey); 
						if ( files.isThumbnailed() )
							continue;
						errFiles += files.getOriginal().getPath()+"\n";
						// The counter rises after each path is added, so at most eleven paths are
						// listed before the ellipsis.
						if ( ++i > 10 )    {
							errFiles += "....\n";
							break;
						}
					}						


					String meg =
						Messages.getString("GALLERIES_ERROR_TUMBNAILING1")+
						"\n\n" +
						errFiles +
						"\n\n" +
						Messages.getString("GALLERIES_ERROR_TUMBNAILING2")+
						
						"\n\n";	
				
					// The user's choice becomes the return value, where true means cancel.
					isCanceled = notifyTNError(meg);
				}
			}
			
			return isCanceled;
		}
		catch (Exception e) {
			// The monitor is closed before rethrowing, so the progress window does not stay open
			// on failure.
			progressMonitor.close();
			throw e;
		}
	}
	
	
	
	
	protected void showCanceledMessage() {
		showMessageDialog(Messages.getString("GALLERY_UPLOADING_CANCELED"));
	}
	
	protected void showUplodedMessage() {
	    SwingUtilities.invokeLater(new Runnable()
	    {
	        public void run()
	        {

				Object[] options = {Messages.getString("GALLERY_UPLOADING_OKAY"), Messages.getString("GALLERY_UPLOADING_OPEN")};
		        String[] param = new String[1];
		        param[0] = info.getEventID();
		        int n = SwingTools.showOptionDialog(parent,MessageFormat.format(Messages.getString("GALLERY_UPLOADING_UPLOADED_NOTIFY"), param),
		        									Messages.getString("GALLERY_UPLOADING_UPLOADED"),JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null,options,options[1]);
		        if (1 == n) { 
					 String url=getGalleryLoginURL();
					 Porting.getPorting().openURL(url);
		        }
	        }
	    });	
	}
	
	protected abstract ArrayList<File> createControlFiles() throws Exception;
	

	
	
	protected File createZipArchive(File zipFolder) throws Exception {
		new MyFileSystem();
		// The zip folder sits beside thumbBase. Any old project.zip is deleted first so it is
		// rebuilt, and null is returned when zipping fails.
		File zipBase = new File(thumbBase.getParentFile(),"zip");
		zipBase.mkdir();
		MyZip zipper = new MyZip();
		
		File zipFile = new File(zipBase,"project.zip");
		if (zipFile.exists()) {
			MyFileSystem.delete(zipFile);
		}
		boolean succses = zipper.createZipFromFolder( parent, zipFile, zipFolder);
		return succses ? zipFile : null;
		

	}
	
	/**
	 * Each item is cast to FTPAdapter.ListItem, so the list must hold only those; names are
	 * compared ignoring case.
	 */
	protected boolean nameExist(List list, String name) {

		for ( Object obj : list) {	
			if (name.equalsIgnoreCase(((FTPAdapter.ListItem)obj).name))
				return true;
		}
		return false;
	}
	
	protected int uploadGalery(ArrayList<File> files) throws Exception {
		
		GalleriesHTTPUtils httpUtils = new GalleriesHTTPUtils();
		
		String constantHost = Gallery.getGalleriesConstantHost();
		
		// A configured constant host is used as is; otherwise the server resolves the host from
		// the event id.
		String webHost = constantHost == null ? httpUtils.resolveEventToHost(info.getEventID() ) : constantHost; 
		if (webHost == null) {
			showMessageDialog(Messages.getString("GALLERY_UPLOADING_CANT_RESOLVE"), Messages.getString("GALLERY_UPLOADING_ERR"), JOptionPane.ERROR_MESSAGE);
			return 1;
		}
		
		String[] directory = { "ProofBookWebSite/ProofBook", info.getEventID()};
		// Files go over FTP on port 21 into the event's folder under ProofBookWebSite/ProofBook,
		// using credentials from PrivateLabelManager.
		ftpFileUploader = new UploadFileList(parent,webHost, PrivateLabelManager.getFTPUser(),
				PrivateLabelManager.getFTPPassowrd(),21,"ProofBookWebSite/ProofBook",info.getEventID(),
				new ArrayList<Object>(files));
		boolean uploadResult = ftpFileUploader.upload();
	 	
		
		if (!uploadResult) {
			showMessageDialog(Messages.getString("GALLERY_UPLOADING_CANCELED"));
		}
		else {
			// After a full transfer the server gets the image count, cover text and cover file
			// name. The event id is sent as the project id and the gallery name as the project
			// file, and the gallery is always marked not private here.
			httpUtils.updateGalleryInfo(info.getEventID(), info.getGallery().getNumberOfImsges(), false, info.getCoverText(), info.getEventID(), info.getGallery().getName(),info.getCoverFile().getName());
		}

		Debug.TimeStamp("uploadGalery - upload");
		// 0 means the transfer finished and 2 means it was cancelled or failed; 1, returned above,
		// means no host.
		return uploadResult ? 0 : 2;
	}
	
	
	protected boolean requestGalleryUnzip( String uploadname )    throws Exception  	{
		// In compatibility mode the server-side unzip is skipped and success is reported.
		if (info.getCompatibaleMode())
			return true;

		SafeProgressMonitor progressMonitor = 
			new SafeProgressMonitor( parent, "Finalizing", "", 0, 10 );

		progressMonitor.setMillisToDecideToPopup( 0 );
		
		GalleriesHTTPUtils httpUtils = new GalleriesHTTPUtils();

		try {
			String requestid = null;
			// Up to five requests are made, each after a two-second pause, to obtain a request id.
			// A null reply is retried, and no id after five tries gives false.
			for (int i = 0; i < 5 && requestid == null; i++ )   {
				Debug.brief_pause( 2000 );
				String reply = httpUtils.requestGalleryUnzip( info.getEventID(), uploadname);
				if (null  != reply)
					requestid = reply.trim();
			}
			if (null ==  requestid)
				return false;

			long start = System.currentTimeMillis();
			// Ten minutes in milliseconds. The progress bar shows elapsed milliseconds against
			// this maximum.
			long max_wait = 10 * 60 * 1000;
			SafeProgressMonitor finalProgressMonitor = progressMonitor;

			try {
				finalProgressMonitor.setMaximum((int) max_wait );
				for (long elapsed =  0, i = 0; elapsed < max_wait && ! finalProgressMonitor.isCanceled(); i++ )   {
					elapsed = System.currentTimeMillis() - start;
					finalProgressMonitor.UpdateProgress( elapsed );

					Debug.brief_pause( 2000 );
					String reply = httpUtils.requestGalleryUnzipped( info.getEventID(), requestid );
					// Only an exact YES after trimming ends the wait with success; running out of
					// time or a user cancel falls through to false.
					if ((null != reply) && (reply.trim().equals("YES"))) {
						return true;
					}
				}

			}
			finally    {
				if ( finalProgressMonitor != null )
					finalProgressMonitor.close();
			}
		} catch (Exception e) {
			throw e;
		}
		finally   {
			if ( progressMonitor != null )
				progressMonitor.close();
		}
		return false;
	}
	
	
	

}
