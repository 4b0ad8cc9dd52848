/*
 * Builds a web gallery upload from the current gallery and sends it. processFiles queues eight
 * resized copies of every gallery file plus a cover image. prepareForUpload renders those images
 * into a temporary "web" folder, writes info.xml with xmlCollector and collects index.php and
 * .htaccess if they exist. Unless compatible mode is on, it also zips that folder. uploadGalery
 * sends the control files with the zip, or with the image folder when no zip exists. postUpload
 * then reports the gallery version, completion and cover data, and asks the server to unzip.
 * Original images can be sent later by a separate upload.
 */
package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.ImageMetadata;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.printControlers.delivery.upload.UploadFile;
import com.bridevik.output.printControlers.delivery.upload.UploadFileList;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.plugins.webgalleries.GalleriesUtils;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang.StringEscapeUtils;

public class GalleryUploaderNew extends GalleryUploader
{
	/**
	 * Set by prepareForUpload and read by uploadGalery and postUpload; it stays null in compatible
	 * mode or when zipping fails, and the folder is uploaded instead.
	 */
	File zipFile = null;	
	
	// sizes, square flags, zoom flags and sub folders of the images created for each gallery file
	final public static Dimension[] imageSizes = {new Dimension(702,702), new Dimension(558, 558), new Dimension(424,424), 
			new Dimension(120,120), new Dimension(130, 130), new Dimension(100, 100), new Dimension(66,66), new Dimension(1000, 1000)};

	/**
	 * Parallel to imageSizes and imageFolders by index; true marks a square crop, which
	 * writeFileInfo leaves out of the size list, so only vl, vm, vs, ts and or get size entries.
	 */
	final public static boolean[] imageTSquareTpe = { false, false, false, false, true, true, true, false};
	/**
	 * True entries get the zoom watermark and the zoom image type; false entries get the thumbnail
	 * watermark and the thumbnail type.
	 */
	final public static boolean[] zoomImages      = { true,  true,  true,  false, false,false, false, true};
	final public static String[] imageFolders = { "vl", "vm", "vs", "ts", "ll", "lm", "ls", "or" };
	
	/**
	 * Static cache shared by all instances; createControlFiles resolves it again from the
	 * galleries folder only while it is null or the file has disappeared.
	 */
	private static File index_php = null;
	private static File htaccess = null;
	
	/**
	 * Gallery uploader
	 * @param _uploadInfo
	 * @param _parent
	 */
	public GalleryUploaderNew(WebUploadInfo _uploadInfo, Component _parent)
	{
		super(_uploadInfo, _parent);
	}

	protected boolean bCoverWebSafe() {
		return true;
	}

	protected void processFiles()
	{
		// Overwrites the shared static entry with the configured thumbnail size, so
		// createControlFiles must run after this to report the same "thumbsize".
		imageSizes[3] = new Dimension(info.getNewThumbnailSize(), info.getNewThumbnailSize());
		
		Gallery g = info.getGallery();
		
		List l = g.getAllGalleryFiles();
		// The cover is requested at 1600 pixels wide and gets no watermark.
		int coverwidth = 1600;
			
		UploadedFile coverImage = new UploadedFile(g.getCoverImageFile(), coverwidth, null, 
				info.isAutoEnhanceImages(), info.isAutoSharpenImages(), info.getAutoSharpenLevel(), true);
		
		coverImage.setImageType(UploadedFile.kCoverImage);
		uploadList.setCover(coverImage);
		if (l != null)
		{
			Iterator<RotatedFile> iterator = l.iterator();
			while (iterator.hasNext())
			{
				UploadedFile files[] = new UploadedFile[imageSizes.length];
				RotatedFile f = iterator.next();
				// Watermark type 2 or 3 watermarks the zoom sizes; only type 3 also watermarks the
				// thumbnail and square sizes.
				boolean zoomWatermark = (info.getWatermarkType() == 2 || info.getWatermarkType() == 3);
				WaterMark textWatermark = zoomWatermark ? new WaterMark(info.getWateMark()): null;
				
				boolean tnWatermark = (info.getWatermarkType() == 3);
				WaterMark  tnTextWatermark = tnWatermark ? new WaterMark(info.getWateMark()): null;
								
				// Builds one UploadedFile per size index, so each file set holds imageSizes.length
				// entries in the same order as imageFolders.
				for (int i=0; i < imageTSquareTpe.length; i++)
				{
					UploadedFile uImage = new UploadedFile(f, imageSizes[i].width, zoomImages[i] ? textWatermark :  tnTextWatermark, 
							info.isAutoEnhanceImages(), info.isAutoSharpenImages(), info.getAutoSharpenLevel(), imageTSquareTpe[i], true);
					uImage.setImageType(zoomImages[i] ? UploadedFile.kZoomImage : UploadedFile.kTNImage);
					uImage.setSubFolder(imageFolders[i]);
					files[i] = uImage;
				}
				uploadList.add(new UploadedFileSet(f, files));
			}
		}
		// Hands every queued set to the list, which uses the upload settings in info.
		uploadList.processFileList( info );
	}
	
	/**
	 * Writes the child elements of one image node: original name, path, rotation and size, then
	 * the uploaded file name and the size of each non-square rendition keyed by its sub folder
	 * name.
	 */
	public void writeFileInfo(xmlCollector xmlInfo, RotatedFile file) throws Exception
	{
		xmlInfo.addItem("originalName", file.getName());
		xmlInfo.addItem("originalPath", file.getPath());
		xmlInfo.addItem("displayName",  ImageUtils.getFileName(file));
		xmlInfo.addItem("originalRotation", "" + ImageMetadata.getRotation(file));
		xmlInfo.addImageSize("originalSize", Imaging.getImageSize(file));
		if( uploadList != null )
		{
			UploadedFileSet fileSet = uploadList.getFileSetForFile(file);
			if (fileSet != null)
			{
				int uniqeIndex = fileSet.getUniqeIndex();
				UploadedFile files[] = fileSet.getUploadedFiles();
				// The shared gallery name is taken from the first rendition and its unique index;
				// only the part after the last platform separator is written.
				String fileNamePlusPath = files[0].getGalleryFileName(uniqeIndex);
				String fileName = fileNamePlusPath.substring(fileNamePlusPath.lastIndexOf(File.separator) + 1);		// file name only without path
				xmlInfo.addItem("fileName", fileName);
				if (files != null && files.length > 0)
					for (int i=0; i< files.length; i++)
						if (!files[i].isSquareImage())
							xmlInfo.addImageSize(files[i].getSubFolder(), files[i].getRequiredImageSize());
			}
		}
	}
	
	protected ArrayList<File> createControlFiles() throws Exception
	{
		ArrayList<File> result = new ArrayList<File>();
		xmlCollector xmlInfo = new xmlCollector();
		
		Gallery gallery = info.getGallery();
		xmlInfo.startNode("root");
			xmlInfo.startNode("info");
				xmlInfo.addItem("version", ApplicationEnvironment.getStrVersion());
			xmlInfo.closeNode();

			// Index 3 is the thumbnail entry that processFiles has just overwritten.
			xmlInfo.addItem("thumbsize", "" + imageSizes[3].width);
			xmlInfo.startNode("categories");
			
			//GOING OVER CATEGORRIES
			
			List<GalleryCategory> categories = gallery.getCategories();
			Iterator<GalleryCategory> it = categories.iterator();
			int categoryIndex = 1;
			while (it.hasNext())
			{
				GalleryCategory category = it.next();
				// categoryIndex is post-incremented here, so inside the first category it already
				// holds 2.
				xmlInfo.startcategoryNode(category.getName(), categoryIndex++);
				
					//GOING OVER GALLERY FILES
					List<RotatedFile> fileList = category.getFiles();
					Iterator<RotatedFile> fileIt = fileList.iterator();
					int fileIndex = 1;
					while (fileIt.hasNext())
					{
						RotatedFile file = fileIt.next();
						// The string is built left to right: "" + 20000 + 1 gives "200001" for the
						// first image of the first category, not 20001.
						xmlInfo.startImageNode("" + categoryIndex * 10000 + fileIndex, fileIndex++);
						
							writeFileInfo(xmlInfo, file);
							
						xmlInfo.closeNode();
					}					
				xmlInfo.closeNode();
			}
			
			xmlInfo.closeNode();
			
		xmlInfo.closeNode();
		
		// info.xml goes beside gallery_images, inside the "web" folder that gets zipped.
		File infoFile = new File(thumbBase.getParentFile(), "info.xml");
		thumbBase.getParentFile().mkdirs();
		new FileIO().writeToFileUTF8(xmlInfo.getText(), infoFile);
		result.add(infoFile);
		
		// index.php
		if( index_php == null || ! index_php.exists() )
			index_php = new File(GalleriesUtils.getGalleriesFolder(), "index.php");		// look for index.php in the galleries folder

		// Each of the two shared server files is added only if present, so a missing one is left
		// out without an error.
		if( index_php.exists() )
			result.add(index_php);
		Debug.debug("index_php: " + index_php + "  -  " + index_php.exists());

		// .htaccess
		if( htaccess == null || !htaccess.exists() )
			htaccess = new File(GalleriesUtils.getGalleriesFolder(), ".htaccess");		// look for .htaccess in the galleries folder
		if( htaccess.exists() )
			result.add(htaccess);
		Debug.debug("htaccess: " + htaccess + "  -  " + htaccess.exists());
		
		return result;
	}

	protected File getTempFolder()
	{
		return BridevikUtils.getTempFolder();
	}

	protected void prepareForUpload()
	{
		try
		{
			File tempFolder = getTempFolder();
			// The layout is temp/<gallery name>/web/gallery_images; everything under "web" is what
			// gets zipped or uploaded.
			thumbBase =  new File(new File(new File(tempFolder, info.getGallery().getName()), "web"), "gallery_images");
			// Removes the output of any earlier run, so no stale images get into the new zip.
			if ( thumbBase.getParentFile().exists() )
				new MyFileSystem().delete(thumbBase.getParentFile());
			thumbBase.mkdirs();
			long start = new Date().getTime();
			// thumbnailList returns true when the user cancels; control files and the zip are
			// built only when it returns false.
			canceled  = thumbnailList();
			int imageCount = uploadList.getImageCount();
			Debug.debug("prepareForUpload: thumbnailList done: " + imageCount + " images. " + (new Date().getTime() - start) / 1000 + " sec.");
			start = new Date().getTime();
			if (!canceled) 
			{
				controlFileList = createControlFiles(); 
				if (!info.getCompatibaleMode())
				{
					start = new Date().getTime();
					// Zips the whole web folder, with images and info.xml; a null result shows an
					// error, and uploadGalery then sends the folder itself.
					zipFile = createZipArchive(thumbBase.getParentFile());
					Debug.debug("prepareForUpload: file zipped done: " + (new Date().getTime() - start) / 1000 + " sec.");
					if (zipFile == null)
						SwingTools.showMessageDialog(parent, Messages.getString("GALLERY_UPLOADING_ERR") + "\n");
				}
			}
			else
				showCanceledMessage();
		}
		catch (Exception e)
		{
			Debug.debug("Error uploading - " + e.getMessage());
			Debug.debug(e);
			SwingTools.showMessageDialog(parent, Messages.getString("GALLERY_UPLOADING_ERR") + "\n" + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Upload web gallery info
	 */
	protected int uploadGalery() throws Exception
	{
		ArrayList<File> files = new ArrayList<File>();
		files.addAll(controlFileList);
		// The zip is sent only if it was created and still exists on disk; otherwise the unzipped
		// image folder is uploaded.
		if( zipFile != null && zipFile.exists() )
			files.add(zipFile);
		else
			files.add(thumbBase);
		return uploadGalery(files);
	}

	protected void markUplodedFiles()
	{
		// Uploaded files are marked only in compatible mode; in zip mode nothing is marked here.
		if (info.getCompatibaleMode())
			super.markUplodedFiles();
	}
	
	protected boolean postUpload() throws Exception
	{
		boolean result = true;
		GalleriesHTTPUtils utils = new GalleriesHTTPUtils();
		// Tells the server this upload uses gallery format 3 before marking it complete.
		utils.setGalleryVersion(info.getEventID(), 3);
		utils.galleryUploadComplete(info.getEventID());
		if (zipFile != null)
			result = requestGalleryUnzip(zipFile.getName());
		UploadedFile cover = uploadList.getCover();
		Dimension coverSize = cover.getRequiredImageSize();
		// "unkn" is sent when the cover was never written to a gallery file; the size comes from
		// the cover's required size.
		utils.setCoverImageData(info.getEventID(), cover.getGalleryFile() == null ? "unkn" : 
						cover.getGalleryFile().getName(), coverSize.width, coverSize.height);
		return result;
	}
	
	/**
	 * show option dialog for upload original option
	 */
	protected void uplodOriginalImagesOption()
    {
    	// The dialog is built and shown inside a SwingRunnable so it runs on the Swing thread; the
    	// choice comes back through setResult.
    	SwingRunnable runnable = new SwingRunnable()
			{
				public void run()
				{
					String msg = Messages.getWrappedString("GALLERIS_UPLOAD_HIRES_1",80) + "\n\n" +
								 Messages.getWrappedString("GALLERIS_UPLOAD_HIRES_2",80) + "\n\n" +
								 Messages.getWrappedString("GALLERIS_UPLOAD_HIRES_3",80) + "\n\n" +
								 Messages.getWrappedString("GALLERIS_UPLOAD_HIRES_4",80) + "\n\n" +
								 Messages.getWrappedString("GALLERIS_UPLOAD_HIRES_5",80) + "\n\n" +
								 Messages.getWrappedString("GALLERIS_UPLOAD_HIRES_6",60) + "\n\n" +
								 Messages.getWrappedString("GALLERIS_UPLOAD_USING",60) + "\n\n" ;

					Object []options = { Messages.getString("GALLERIS_UPLOAD_LATER"), 
										 Messages.getString("GALLERIS_UPLOAD_ADMIN"),
										 Messages.getString("GALLERIS_UPLOAD_SW")};
					
					int result = SwingTools.showOptionDialog(GalleryUploaderNew.this.parent, 
							msg, 
							Messages.getString("GALLERIS_UPLOAD_HIRES"),
							-1,
							1,
							null,
							options,
							options[1]);
					
					setResult(new Integer(result));
				}
			};
		SwingTools.safeInvokeAndWait(runnable);
		
		// Polls once a second until the runnable reports it ran, then reads the stored choice.
		while (!runnable.didInvoke()) 
			Debug.brief_pause(1000);
		int result = ((Integer)runnable.getResult()).intValue();
		
		// Option index 1 opens the admin login page in the browser and index 2 uploads the
		// originals; any other result, including the first option, does nothing.
		if (1 == result)
		{
			String url = getGalleryAdminURL();
			Porting.getPorting().openURL(url);
		}
		else if (2 == result)
		{
			uploadOriginalImages();
		}
    }

	/**
	 * Sends the original file of every uploaded set to the originals server under the gallery ID,
	 * renaming each file to its gallery name.
	 */
	private void uploadOriginalImages()
	{
		Debug.debug("uplod original images");
		GalleriesHTTPUtils utils = new GalleriesHTTPUtils();
		String gid = utils.getGalleryID(info.getEventID());
		Map<String, UploadedFileSet> fileList = uploadList.getFileList();
		Set<String> keys = fileList.keySet();
		ArrayList<Object> uploadItems = new ArrayList<Object>();
		for (String key: keys)
		{
			UploadedFileSet fileSet = fileList.get(key);
			// Each UploadFile gets its own renamer bound to its set, so the server-side name
			// matches the name used in info.xml.
			UploadFile uplodFile = new UploadFile(gid, fileSet.getOriginal(), null, null, true, new uplodRebamer(fileSet));
			uploadItems.add(uplodFile);
		}
		UploadFileList fileUploader = new UploadFileList(parent, PrivateLabelManager.getDLPOiginalsFTPHost(), PrivateLabelManager.getDLPOiginalsFTPUser(), 
									PrivateLabelManager.getDLPOiginalsTPPassowrd(), 21, "", gid, uploadItems);
		try
		{
			boolean uploadResult = fileUploader.upload();
			// The upload result picks between the uploaded and canceled messages; exceptions show
			// the error message.
			SwingTools.showMessageDialog(parent, uploadResult ? 
			Messages.getString("GALLERY_UPLOADING_UPLOADED"):Messages.getString("GALLERY_UPLOADING_CANCELED"));
		}
		catch(Exception e)
		{
			Debug.debug(e);
			SwingTools.showMessageDialog(parent, Messages.getString("GALLERY_UPLOADING_ERR") + "  \n" + e.getMessage());
		}
	}
	
	private class uplodRebamer implements MyFileSystem.RenamingFilter
	{
		UploadedFileSet fileSet;
		
		public uplodRebamer(UploadedFileSet fileSet)
		{
			this.fileSet = fileSet;
		}
		
		/**
		 * Ignores the incoming name and returns the set's gallery file name cut after the last
		 * "/".
		 */
		public String filter(String name)
		{
			String uplodName = fileSet.getGalleryFileName();
			uplodName = uplodName.substring(uplodName.lastIndexOf("/") + 1);
			return uplodName;
		}
	};
	
	/**
	 * Builds XML text in a buffer without indentation; a stack of open element names lets
	 * closeNode write the matching end tag.
	 */
	public static class xmlCollector
	{
		StringBuffer xmlInfo = new StringBuffer(16384);
		String newLine = "\n";
		Stack<String> nodes = new Stack<String>();
		
		private String xmlSafeString(String text)
		{
			return StringEscapeUtils.escapeXml(text);
		}
		
		public void startcategoryNode(String name, int order)
		{
			String []values = {"name", name, "order", "" + order};
			startNode("category", values);
		}

		public void startImageNode(String id, int order)
		{
			String []values = {"id", id, "order", "" + order};
			startNode("image", values);
		}

		public void startNode(String nodeName)
		{
			startNode(nodeName, null);
		}

		/**
		 * values holds name/value pairs in turn, so its length must be even; an odd length runs
		 * past the end of the array. Names and values are both escaped.
		 */
		public void startNode(String nodeName, String [] values)
		{
			nodes.push(nodeName);
			xmlInfo.append("<").append(nodeName);
			for (int index=0; values != null && index < values.length; ++index)
			{
				xmlInfo
					.append(" ").append(xmlSafeString(values[index]))
					.append("=");
					index++;
					xmlInfo
					.append("\"").append(xmlSafeString(values[index])).append("\"");
					
			}
			xmlInfo.append(">").append(newLine);
		}
		
		public void closeNode()
		{
			// Every startNode must be matched by exactly one closeNode; an extra call pops an
			// empty Stack and throws EmptyStackException.
			String nodeName = nodes.pop();
			xmlInfo.append("</").append(nodeName).append(">").append(newLine);
		}
		
		
		public void addImageSize(String tag, Dimension size)
		{
			addImageSize(tag, size.width, size.height);
		}

		public void addImageSize(String tag, int width, int height)
		{
			String []values = {"width", "" + width, "height", "" + height};
			addItem(tag, values);
		}
		
		/**
		 * Writes a complete element with escaped text; nothing is pushed, so no closeNode is
		 * needed.
		 */
		public void addItem(String tag, String text)
		{
			xmlInfo
			.append("<").append(tag).append(">")
			.append(xmlSafeString(text))
			.append("</").append(tag).append(">").append(newLine);
			
		}

		/**
		 * Writes a self-closing element; values follows the same even-length pair rule as
		 * startNode.
		 */
		public void addItem(String tag, String [] values)
		{
			xmlInfo.append("<").append(tag);
			for (int index=0; values != null && index < values.length; ++index)
			{
				xmlInfo
					.append(" ").append(xmlSafeString(values[index]))
					.append("=");
				index++;
				xmlInfo
					.append("\"").append(xmlSafeString(values[index])).append("\"");
					
			}
			xmlInfo.append(" />").append(newLine);			
		}
		
		public void addTextBlob(String text)
		{
			// Appended as is, without escaping, so the caller must supply well-formed XML.
			xmlInfo.append(text);
		}

		public String  getText()
		{
			return xmlInfo.toString();
		}
	}
	
	protected String getGalleryLoginURL()
	{
		// Appends the event ID as the "g" query parameter.
		return "http://www.gallery-host.example/login.php?g=" + info.getEventID();
	}
	
	protected String getGalleryAdminURL()
	{
		return "https://secure.gallery-host.example/pro_admin/login.php";
	}
	
}
