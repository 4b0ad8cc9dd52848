/*
 * Uploads a gallery in the auto-creation flow. doUpload finds the gallery's numeric ID in the
 * users table and loads each image's rotation and original name. It then thumbnails in parallel
 * only images that are missing on S3 or whose user rotation changed. After that it renders the
 * cover, uploads control files, updates the gallery's summary row and posts three queue messages.
 * needUploading caches each gallery's complete S3 keys and reads stored rotations back from tnmeta
 * XML, which writeFileInfo also feeds into the control files. The key cache and rotation map are
 * reset after every doUpload.
 */
package com.bridevik.plugins.webgalleries.autouploder.create;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.Messages;
import com.bridevik.amazonS3.services.AWSConstants;
import com.bridevik.amazonS3.services.AmazonSQS.AmazonQueue;
import com.bridevik.amazonS3.services.AmazonSQS.SQSMessage;
import com.bridevik.amazonS3.services.amazonS3.AmazonS3Copier;
import com.bridevik.amazonS3.services.amazonS3.AmazonS3Downloader;
import com.bridevik.amazonS3.services.amazonS3.AmazonS3Uploader;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.ImageMetadata;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.autouploder.AutoUploderFrame;
import com.bridevik.plugins.webgalleries.autouploder.misc.GenerateImageThumbnail;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.guplod.GalleriesHTTPUtils;
import com.bridevik.plugins.webgalleries.guplod.GalleryUploaderNew;
import com.bridevik.plugins.webgalleries.guplod.WebUploadInfo;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringEscapeUtils;

public class AutoGalleryUploader extends GalleryUploaderNew {

	/**
	 * Host and bucket path written to the gallery's imageprefix column, followed by the gallery's
	 * sub-folder prefix and event ID.
	 */
	public static final String kS3urlprefix = "s3-us-west-2.amazonaws.com/gaimages.photolab.example"; 
	
    /**
     * Static queues shared by every uploader instance; doUpload sends one message to each after a
     * gallery is written.
     */
    public static AmazonQueue boQueue = new AmazonQueue("https://sqs.us-west-2.amazonaws.com/ACCOUNT_ID/Bridevik_BO_Task_queue");
    public static AmazonQueue galleryUpdatedQueue = new AmazonQueue("https://sqs.us-west-2.amazonaws.com/ACCOUNT_ID/Gullery_Updated_queue");
    public static AmazonQueue galleryUplodedQueue = new AmazonQueue("https://sqs.us-west-2.amazonaws.com/ACCOUNT_ID/Gallery_Uploded");
	
    /**
     * Gallery name to file names already complete on S3, built once per gallery by needUploading
     * and removed when doUpload ends.
     */
    HashMap<String, ArrayList<String>> exisitingKeys = new HashMap<String, ArrayList<String>> ();
    /**
     * Server file name to user rotation; only nonzero rotations are stored, so a missing entry
     * means 0.
     */
    HashMap<String, Integer> originalRotation = new HashMap<String, Integer> ();
    /**
     * Server file name to the original file name from the database, handed to each thumbnail task.
     */
    HashMap<String, String> originaFileName = new HashMap<String, String> ();
	
	static ArrayList<File> filesToDelete = new ArrayList<File>();
	
	/**
	 * Optional; while null, notifyTNError sends nothing.
	 */
	EmailSender emailSender = null;
	
	public AutoGalleryUploader(WebUploadInfo info) {
		super(info, null);
	}

	public void setEmailSender(EmailSender emailSender) {
		this.emailSender = emailSender;
	}

	@Override
	public void upload() {
		
		doUpload();
		
	}
	
	/**
	 * Fills originalRotation and originaFileName from the gallery's create_online_image rows; the
	 * statement is closed even when the query throws.
	 */
	private void loadImageInfo (int galleryID) throws Exception {
		
		Statement st = AutoGaleryCreation.getConnection().createStatement();
		try {
		
		String s = "SELECT  * FROM  create_online_image WHERE " +
				"users_id = " + galleryID;
		
		ResultSet rs = st.executeQuery(s);
		
		while (rs.next())  {
			
			String fn = rs.getString("server_file_name");
			
			if (rs.getInt("user_rotation") != 0)
				originalRotation.put(fn, rs.getInt("user_rotation"));

			originaFileName.put(fn, rs.getString("original_file_name"));
			
		}
		} finally {
			st.close();
		}
		
	}
	
	
	/**
	 * Counts thumbnails by listing the objects under the gallery's gallery_images/ts/ prefix, so
	 * eleven listed objects give 10.
	 */
	private int getImageCount (String galleryName) {

		AmazonS3Copier amazonS3Copier = new AmazonS3Copier();
	
		String prefix = GenerateImageThumbnail.getGallerySubFolderPrefix(galleryName) + galleryName +"/gallery_images/ts/";
		
		ArrayList<String> allTsImages = amazonS3Copier.
			getObjectsList(AWSConstants.kAWSDefaultRegion, "gaimages.photolab.example", prefix);
		
		// remove the list item that represents the subfolder itself
		
		return allTsImages.size()-1;
		
	}
	
	/**
	 * Returns true when the file is absent from the gallery's complete keys or its rotation
	 * changed. On the first call for a gallery it lists every object under the gallery prefix and
	 * scores each file name.
	 */
	private boolean needUploading (String galleryName, String fileName) {
		
		boolean retVal;
		ArrayList<String> exisitingKeysArr = exisitingKeys.get(galleryName);
		
		if (exisitingKeysArr == null) {
		
		//create a list of the existing keys - only files present in all image subfolders and in tnmeta

			AmazonS3Copier amazonS3Copier = new AmazonS3Copier();
	
			String prefix = GenerateImageThumbnail.getGallerySubFolderPrefix(galleryName) + galleryName +"/";
			
			ArrayList<String> allImages = amazonS3Copier.
				getObjectsList(AWSConstants.kAWSDefaultRegion, "gaimages.photolab.example", prefix);
			
			HashMap <String, Integer> subMap = new HashMap <String, Integer>(); 
			for (String fname : allImages) {
				String filename = null;
				
				String [] parts = fname.split("/");
				
				if (parts != null) {
					// Six-part keys are copies in an image sub-folder and add 1 each; five-part
					// keys whose fourth part is tnmeta add 100.
					if (parts.length == 6) {
						filename = parts[5];
						subMap.put(filename, subMap.get(filename) == null ? 1  : subMap.get(filename)+1);
					}
					else {
						if (parts.length == 5 && parts[3].equals("tnmeta")) {
							filename = parts[4];
							subMap.put(filename, subMap.get(filename) == null ? 100  :  subMap.get(filename)+100);
						}						
					}
				}
			} 
			
			exisitingKeysArr = new ArrayList<String>();
		
		 Set<String> s = subMap.keySet();
		 Iterator<String> i = s.iterator();
	        
	        while (i.hasNext()) {
	        	String key = i.next();		    
	        	// A file counts as existing only when it has a tnmeta entry and a copy in every
	        	// image folder. With three image folders it must score exactly 103, so a file
	        	// missing one copy scores 102 and is uploaded again.
	        	if (subMap.get(key) != null && subMap.get(key) == 100+GalleryUploaderNew.imageFolders.length)
	        		exisitingKeysArr.add(key);
	        }
	        
	        exisitingKeys.put(galleryName, exisitingKeysArr);
		}
		
		retVal = !exisitingKeysArr.contains(fileName);
		
		if (retVal == false) { // check whether the user rotation changed since the last upload
		
			// If reading the stored rotation throws, retVal stays false and the file is skipped.
			try {

				int oldUserRotation = getUplodedRotation(galleryName, fileName);
				
				Integer userRotation = originalRotation.get(fileName);
				
				AutoUploderFrame.report (" oldUserRotation: " + oldUserRotation + "   userRotation: "+ (userRotation == null ? 0 :  userRotation));
			
				// Both sides default to 0, so a stored 90 with no database entry forces a
				// re-upload.
				retVal = oldUserRotation != (userRotation == null ? 0 :  userRotation);
				
			} catch (Exception e) {
				Debug.debug( e);
			}
			
		}
		
		return retVal;
	}
	

	/**
	 * Downloads the file's tnmeta XML and returns the integer between the userRotation tags, or 0
	 * when the closing tag is absent. For example, <userRotation>90</userRotation> yields 90,
	 * while a non-numeric value throws NumberFormatException.
	 */
	private int getUplodedRotation(String galleryName, String fileName)	throws Exception {

		String tnMetadatakey =  
			GenerateImageThumbnail.getGallerySubFolderPrefix(galleryName) + galleryName 
				+ "/tnmeta/"  +fileName;
		
		AmazonS3Downloader amazonS3Downloader = new AmazonS3Downloader();
		
		InputStream is = null;
		int oldRotation = 0;
		
			is = amazonS3Downloader.getFileStream(AWSConstants.kAWSDefaultRegion, "gaimages.photolab.example", tnMetadatakey);
			InputStreamReader isr = new InputStreamReader(is);
			
			StringBuilder sb = new StringBuilder();
			try {

		    byte[] inBuf = new byte [2048];  
		    
		    int bytesRead=1;
		    
		    // Reads in 2048-byte chunks until read returns a non-positive count, decoding each
		    // chunk with the default charset.
		    while (bytesRead>0) {
		        bytesRead = is.read (inBuf, 0, inBuf.length); 
		        if (bytesRead > 0)       
		        	sb.append(new String (inBuf, 0, bytesRead));     
		    } 
		    
			} finally {
				is.close();
			}
		    String xmlData =  sb.toString();
		
		if (xmlData != null) {
			// i points just past the 14-character opening tag.
			int i = xmlData.indexOf("<userRotation>") +"<userRotation>".length();
			int l = xmlData.indexOf("</userRotation>");
			
			if (l > 0) {
			String s = xmlData.substring(i, l);
			
			AutoUploderFrame.report ("getUplodedRotation-  "+fileName+": " +s);
			
			AutoUploderFrame.report (xmlData.substring(i-7, l+7)+"  --  " + s + " -- " + oldRotation);
			
			oldRotation = Integer.parseInt(s);
			}
		}
		
		return oldRotation;
	}

	@Override
	protected void doUpload() {
		
		String eventID = "";
		try {
			
			Gallery gallery = info.getGallery();
			
			List<File> imagefiles = gallery.getAllGalleryFiles();
			
			eventID = gallery.getName();
			
			// get the gallery ID from the server
			String s = "SELECT  * FROM  users  WHERE UserID = ?";
			
			// Looks up the gallery's numeric ID from its event name; the ID keys both the database
			// image rows and the photo_org source paths.
			PreparedStatement st = AutoGaleryCreation.getConnection().prepareStatement(s);
			Iterator<File> i;
			int galleryID;
			try {
			st.setString(1, eventID);
		
			ResultSet rs = st.executeQuery();
		
			rs.next();

			i = imagefiles.iterator();
			
			galleryID = rs.getInt("ID");
			} finally {
				st.close();
			}
			
			// Must run before needUploading, whose rotation check reads originalRotation.
			loadImageInfo(galleryID);
		
			List<Callable<Object>> runnables = new ArrayList<Callable<Object>>(imagefiles.size());
			
			while (i.hasNext()) {
				
				File file = i.next();
				
				if (needUploading (eventID, file.getName())) {
			
					AutoUploderFrame.report("doUpload: will thumbnauil "+file.getName());
		
					// Source object in the photos bucket, e.g. gallery 42 and IMG_1.jpg give
					// photo_org/42/IMG_1.jpg.
					String key = "photo_org" + "/" + galleryID + "/" + file.getName();
					
					Integer userBaseRoration = originalRotation.get(file.getName());
					
				    Callable<Object> task = Executors.callable(

				    	new GenerateImageThumbnail("photos.photolab.example" , key, originaFileName.get(file.getName()), userBaseRoration == null ? 0 :  userBaseRoration));

					 runnables.add(task);
				}
				else {
					AutoUploderFrame.report("doUpload: skipped "+file.getName());

				}
			}
		
			AutoUploderFrame.report("doUpload: will thumbnail "+runnables.size()+" files");

		    // Four worker threads. invokeAll blocks until every task finishes, so the cover and
		    // control files below come after all thumbnails. A failure here is only logged and the
		    // upload goes on.
		    ExecutorService executorService = Executors.newFixedThreadPool(4);
		    
		    try {
	
				executorService.invokeAll(runnables);
				
		    } catch (Exception e) {
				Debug.debug( e);
		    } finally {
		        executorService.shutdownNow();
		        executorService = null;
		    }
			
			GalleriesHTTPUtils galleriesHTTPUtils = new GalleriesHTTPUtils();
			
			File coverImage = gallery.getCoverImageFile();
			
			// The cover is rendered synchronously with the cover flag so its size can be sent to
			// the server, even if its thumbnail was skipped above.
			if (coverImage != null) {
				String key = "photo_org" + "/" + galleryID + "/" + coverImage.getName();
					
				Integer userBaseRoration = originalRotation.get(coverImage.getName());
				
				GenerateImageThumbnail gtn = new GenerateImageThumbnail ("photos.photolab.example" , key, null, true, userBaseRoration == null ? 0 :  userBaseRoration);
				
				gtn.run();
			
				Dimension coverImageDimension = gtn.getCoverSize();

	 			galleriesHTTPUtils.setCoverImageData(eventID, coverImage.getName(), coverImageDimension.width, coverImageDimension.height);
			
			}
			
			// Scratch folder tempFolder/<galleryID>/tmp for the control files; the finally block
			// deletes it.
			thumbBase = new  File (new File(GenerateImageThumbnail.tempFolder, ""+galleryID), "tmp");
			
			thumbBase.mkdirs();

			ArrayList<File> ctrlFiles = createControlFiles ();
			
			AmazonS3Uploader amazonS3Uploader = new AmazonS3Uploader(1);
			
			for (int j = 0; j < ctrlFiles.size(); j++) {
				// Each control file goes to the gallery root on S3 under its own file name.
				String key = GenerateImageThumbnail.getGallerySubFolderPrefix(eventID) + eventID+"/" + ctrlFiles.get(j).getName();
				amazonS3Uploader.uplaodFile(AWSConstants.kAWSDefaultRegion, "gaimages.photolab.example", 
						ctrlFiles.get(j), key);
			}			

			galleriesHTTPUtils.setGalleryVersion(eventID, 3);

			//  update the summery information on the server

			int imageCount = getImageCount (eventID);

			// imageCount, counted after this run's uploads, fills both imageCount and
			// total_saved_on_s3.
			String prefix = kS3urlprefix + "/" + GenerateImageThumbnail.getGallerySubFolderPrefix(eventID) + eventID+"/"  ;
			s = "UPDATE users  SET imageprefix = ?, imageCount = "+ imageCount + ", ImageCountUpdated = 1 , total_saved_on_s3 = "+ imageCount +
					", gallerychanged = 1 WHERE UserID = ?";
			
			st = AutoGaleryCreation.getConnection().prepareStatement(s);
			try {
			st.setString(1, prefix);
			st.setString(2, eventID);
		
			st.executeUpdate();
			} finally {
				st.close();
			}
		    
			Debug.debug("Add backup request to queue"); 

		    // Each message carries the event ID: GBR goes to the back-office queue, GUR to
		    // gallery-updated, and CDN to gallery-uploaded with the current time in milliseconds.
		    SQSMessage sqsmessage  = new SQSMessage("GBR", "name", eventID);
	        boQueue.sendMessage(sqsmessage);
	        
	        SQSMessage gsqsmessage  = new SQSMessage("GUR", "name", eventID);
	        galleryUpdatedQueue.sendMessage(gsqsmessage);

	        SQSMessage csqsmessage  = new SQSMessage("CDN", "name", eventID);
	        csqsmessage.put("time", ""+ new Date().getTime());
	        galleryUplodedQueue.sendMessage(csqsmessage);

			postUpload ();
		
		} catch (Exception e) {
			// On any failure the remaining steps are skipped and the error is passed to
			// showMessageDialog.
			Debug.debug("Error uploading - " + e.getMessage());
			Debug.debug(e);
			showMessageDialog(Messages.getString("GALLERY_UPLOADING_ERR") + "\n" + e.getLocalizedMessage());
		} finally {
			// Runs on success and failure alike, so the next gallery rebuilds its key cache and
			// rotation map.
			exisitingKeys.remove(eventID);
			originalRotation.clear();
			MyFileSystem.delete(thumbBase.getAbsoluteFile());     // delete the temporary thumbnail folder
		}
	}			
	
	private String getOriginalName(String sergverName) {
		
		return GenerateImageThumbnail.getOriginalName (sergverName, null);
	}
	
	@Override
	public void writeFileInfo(xmlCollector xmlInfo, RotatedFile file) throws Exception {
		
		StringBuilder sb = new StringBuilder();
		String tnMetadatakey = "";
		
		try {
			 String eventID = info.getGallery().getName();
			 
			 tnMetadatakey =  GenerateImageThumbnail.getGallerySubFolderPrefix(eventID) + eventID+"/tnmeta/"  +file.getName();
			
			 AmazonS3Downloader amazonS3Downloader = new AmazonS3Downloader();
				
				InputStream is = null;
				
					is = amazonS3Downloader.getFileStream(AWSConstants.kAWSDefaultRegion, "gaimages.photolab.example", tnMetadatakey);
					try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					
					byte[] inBuf = new byte [2048];  
				    
				    int bytesRead=1;
				    
				    while (bytesRead>0) {
				        bytesRead = is.read (inBuf, 0, inBuf.length); 
				        if (bytesRead > 0)       
				        	bos.write(inBuf, 0, bytesRead);
				    } 
				    sb.append(bos.toString());
					} finally {
						is.close();
					}
				    
		} catch (Exception e) {
			
			// A missing or unreadable tnmeta file is replaced by defaults: names escaped for XML,
			// rotation from the file's metadata, userRotation 0 and a fixed 640x480 originalSize.
			Debug.debug ("Handled exception. Caould not load metadate file for: " + tnMetadatakey);
			Debug.debug ("Non Fatal - Will use defaults");
			Debug.debug (e);

			
			String originalName = getOriginalName(file.getName());

			// A fresh builder drops any partly read data.
			sb = new StringBuilder();
			sb.append("<originalName>").append(StringEscapeUtils.escapeXml(originalName)).append("</originalName>\n");
			sb.append("<originalPath>").append(StringEscapeUtils.escapeXml(file.getName())).append("</originalPath>\n");
			sb.append("<displayName>").append(StringEscapeUtils.escapeXml(originalName)).append("</displayName>\n");
			sb.append("<originalRotation>").append(ImageMetadata.getRotation(file)).append("</originalRotation>\n");
			sb.append("<userRotation>").append("0").append("</userRotation>\n");
			sb.append("<fileName>").append(StringEscapeUtils.escapeXml(file.getName())).append("</fileName>\n");

			Dimension coverImageDimension = new Dimension(640,480);
			sb.append("<originalSize> height=\"").append(coverImageDimension.height).
				append("\" width=\"").append(coverImageDimension.width).append("\"</originalSize>\n");


			
		}
		
		
		xmlInfo.addTextBlob(sb.toString());
	}

	@Override
	protected boolean postUpload() throws Exception {
		
		AutoUploderFrame.report("postUpload "+ getInfo().getEventID());
		
		File gallerTempFolder= new File (getTempFolder(), getInfo().getGallery().getBaseFolder().getName()); 
		
		MyFileSystem.delete(gallerTempFolder);

		AutoUploderFrame.report("postUpload "+ getInfo().getEventID()+  " completed");
		
		return false;
	}

	@Override
	protected File getTempFolder() {
	
		return AutoGaleryCreation.getprefrences().getFile("tempfolder");
	}
	
	@Override
	protected void showMessageDialog(String string, String title, int type) {
		AutoUploderFrame.report (string);
			
	}
	
	@Override
	protected void showUplodedMessage () {
		AutoUploderFrame.report("Galery " +getInfo().getEventID()+" uploded succsefuly");
	}

	@Override
	protected int uploadGalery() throws Exception {
		return 0;
	}

	@Override
	public boolean notifyTNError(String errMesage) {
		boolean retVal = false;
		
		if (emailSender != null) {
			emailSender.sendMail( "support@photolab.example"
				, "alerts@photolab.example"
				, null, null, "BBPro - Error uploading", errMesage );
		}
		
		return retVal;
	}
}
