/*
 * Builds the files for one gallery upload: several resized copies of every gallery image, an
 * info.xml index, and, unless compatible mode is on, a zip of the whole output folder.
 * processFiles fills uploadList with one UploadedFileSet per image, using the three parallel size
 * tables below. prepareForUpload then runs thumbnailList, createControlFiles and createZipArchive
 * in that order. uploadGalery sends the control files followed by the zip, or the raw image folder
 * when there is no zip. postUpload reports completion and cover data to the server and requests
 * the unzip.
 */
package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.Messages;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.plugins.webgalleries.GalleriesUtils;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.StringEscapeUtils;

public class GalleryUploaderNew extends GalleryUploader {
	/**
	 * Set by prepareForUpload only when compatible mode is off; uploadGalery and postUpload check
	 * it for null to choose between the zipped path and the folder path.
	 */
	File zipFile = null;
	
	/**
	 * imageSizes, imageTSquareTpe, zoomImages and imageFolders are parallel arrays: entry i of
	 * each one describes the same output copy. They must keep the same length and order, because
	 * processFiles iterates over imageTSquareTpe.length and indexes all four.
	 */
	private final static Dimension[] imageSizes = new Dimension[] {
		new Dimension(702, 702), 
		new Dimension(558, 558), 
		new Dimension(424, 424), 
		new Dimension(120, 120), 
		new Dimension(130, 130), 
		new Dimension(100, 100), 
		new Dimension(66, 66), 
		new Dimension(1000, 1000)
	};
	private final static boolean[] imageTSquareTpe = new boolean[] {
		false, false, false, false, true, true, true, false
	};
	private final static boolean[] zoomImages = new boolean[] {
		true, true, true, false, false, false, false, true
	};
	
	// Sub folder name for each image size
	private final static String[] imageFolders = 
		new String[] {
			"vl", // VeryLarge website images 
			"vm", // VeryMedium website images 
			"vs", // VerySmall website images 
			
			"ts", // Thumnails 
			"ll", // LargeLand image list album 
			"lm", // LargeMedium image list album 
			"ls", // LargeSmall image list album 
			
			"or"
			
	};

	/**
	 * Cached in static fields, so each path is resolved only once per JVM, while its existence is
	 * still checked on every call.
	 */
	private static File index_php = null;
	private static File htaccess = null;
    
    public GalleryUploaderNew(WebUploadInfo i_info, Component i_parent) {
		super(i_info, i_parent);
	}

	@Override
	protected boolean bCoverWebSafe() {
		return false;
	}

	@Override
	protected void processFiles() {
		Gallery g = info.getGallery();
		List<RotatedFile> list = g.getAllGalleryFiles();
		int coverwidth;
		
		File coverFile = g.getCoverImageFile();		
		try {
			Dimension coverSize = Imaging.getImageSize(coverFile);
			// Landscape covers are made 700 wide and portrait or square covers 504; if the size
			// can't be read, 700 is used.
			coverwidth = (coverSize.width > coverSize.height) ? 700 : 504;
		} catch(Exception e) {
			coverwidth = 700;
		}

		UploadedFile coverImage = new UploadedFile(g.getCoverImageFile(), 
				coverwidth, 
				null, 
				info.isAutoEnhanceImages(), 
				info.isAutoSharpenImages(), 
				info.getAutoSharpenLevel(), 
				true);
		coverImage.setImageType(1);
		uploadList.setCover(coverImage);

		if (list!=null) {
			for (Iterator<RotatedFile> it=list.iterator();it.hasNext();) {
				UploadedFile[] files = new UploadedFile[imageSizes.length];
				RotatedFile f = it.next();
				
				// Watermark type 2 or 3 marks the zoom sizes, and only type 3 also marks the
				// non-zoom sizes. The WaterMark objects are built once per image and shared by all
				// of its sizes.
				boolean zoomWatermark = (info.getWatermarkType() == 2 || info.getWatermarkType() == 3);
				WaterMark textWatermark = (zoomWatermark) ? new WaterMark(info.getWateMark()) : null;
				boolean tnWatermark = (info.getWatermarkType() == 3);
				WaterMark tnTextWatermark = (tnWatermark) ? new WaterMark(info.getWateMark()) : null;

				for (int i=0; i < imageTSquareTpe.length; i++) {
					UploadedFile uImage = new UploadedFile(f, 
							imageSizes[i].width, 
							(zoomImages[i] ? textWatermark : tnTextWatermark), 
							info.isAutoEnhanceImages(), 
							info.isAutoSharpenImages(), 
							info.getAutoSharpenLevel(), 
							imageTSquareTpe[i], 
							true);
					// Zoom sizes get type 2 and all other sizes get type 3, while the cover was
					// given type 1.
					uImage.setImageType(zoomImages[i] ? 2 : 3);
					uImage.setSubFolder(imageFolders[i]);
					files[i] = uImage;
				}
				uploadList.add(new UploadedFileSet(f,files));
			}
		}
		// Runs only after every set has been added, so the whole list is processed in one pass.
		uploadList.processFileList(info);
	}

	@Override
	protected ArrayList<File> createControlFiles() throws Exception {
		ArrayList<File> result = new ArrayList<File>();
		xmlCollector xmlInfo = new xmlCollector();

		Gallery gallery = info.getGallery();
		xmlInfo.startNode("root");
		xmlInfo.startNode("info");
		xmlInfo.addItem("version", ApplicationEnvironment.getStrVersion());
		xmlInfo.closeNode();

		xmlInfo.startNode("categories");
		List<GalleryCategory> categories = gallery.getCategories();
		int categoryIndex = 1;
		for (Iterator<GalleryCategory> it=categories.iterator(); it.hasNext();) {
			GalleryCategory category = it.next();
			// categoryIndex is post-incremented here, so from this point on it is one more than
			// this category's order.
			xmlInfo.startcategoryNode(category.getName(), categoryIndex++);

			List<RotatedFile> fileList = category.getFiles();
			int fileIndex = 1;
			for (Iterator<RotatedFile> fileIt=fileList.iterator(); fileIt.hasNext();) {
				RotatedFile file = fileIt.next();
				// The id is categoryIndex*10000 as text followed by fileIndex as text. For the
				// first category (categoryIndex is already 2) and its third file, that gives
				// "20000" + "3" = "200003". fileIndex is post-incremented, so fileIndex-1 below is
				// this image's order.
				xmlInfo.startImageNode(""+categoryIndex*10000+fileIndex, fileIndex++);
				xmlInfo.addItem("originalName", file.getName());
				xmlInfo.addItem("displayName", ImageUtils.getFileName(file));
				UploadedFileSet fileSet = uploadList.getFileSetForFile(file);
				if (fileSet!=null) {
					UploadedFile[] files = fileSet.getUploadedFiles();
					// The file name comes from the first size entry (the "vl" folder), with
					// everything up to the last path separator stripped off.
					String fileNamePlusPath = files[0].getGalleryFileName(fileIndex-1);
					String fileName = fileNamePlusPath.substring(fileNamePlusPath.lastIndexOf(File.separator)+1);
					xmlInfo.addItem("fileName",  fileName);
					if (files!=null && files.length>0) {
						for (int i=0;i<files.length; i++) {
							// Square crops (ll, lm, ls) are left out of the XML, so only the
							// proportional sizes are listed per image.
							if (!files[i].isSquareImage()) {
								xmlInfo.addImageSize(files[i].getSubFolder(), files[i].getRequiredImageSize());
							}
						}
					}
				}
				xmlInfo.closeNode();
			}
			xmlInfo.closeNode();
		}
		xmlInfo.closeNode();
		xmlInfo.closeNode();

		// info.xml is written next to gallery_images, inside the folder that prepareForUpload
		// zips, so the archive includes it.
		File infoFile = new File(thumbBase.getParentFile(), "info.xml");
		FileOutputStream os = new FileOutputStream(infoFile);
		// The text is written as UTF-8, the encoding the file is read with.
		try {
			os.write(xmlInfo.getText().getBytes("UTF-8"));
		} finally {
			os.close();
		}
		result.add(infoFile);
		
		if(index_php == null ) {
			index_php = new File(GalleriesUtils.getGalleriesFolder(), "index.php");			
		}
		// The shared index.php and .htaccess are added only if they exist in the galleries folder;
		// otherwise they are silently skipped.
		if (index_php.exists()) {
			result.add(index_php);
		}
		
		if(htaccess == null ) {
			htaccess = new File(GalleriesUtils.getGalleriesFolder(), ".htaccess");			
		}
		if (htaccess.exists()) {
			result.add(htaccess);
		}


		return result;
	}

	@Override
	protected void prepareForUpload() {
		try {
			File tempFolder = BridevikUtils.getTempFolder();
			// Output goes to temp/<gallery name>/web/gallery_images. The web folder is deleted
			// first so that files from an earlier run can't end up in the upload or the zip.
			thumbBase = new File(new File(new File(tempFolder, info.getGallery().getName()), "web"), "gallery_images");
			if (thumbBase.getParentFile().exists()) {
				MyFileSystem mfs = new MyFileSystem();
				mfs.delete(thumbBase.getParentFile());
			}
			thumbBase.mkdirs();
	        long start = (new Date()).getTime();
			// Thumbnailing must finish before createControlFiles, because the XML reads each set's
			// gallery file names from uploadList.
			canceled = thumbnailList();
			Debug.debug("prepareForUpload: thumbnailList done: " + ((new Date()).getTime() - start));

	        start = (new Date()).getTime();
			if (!canceled) {
				controlFileList = createControlFiles();
				if (!info.getCompatibaleMode()) {
					start = (new Date()).getTime();
					zipFile = createZipArchive(thumbBase.getParentFile());
					Debug.debug("prepareForUpload: file zipped done: " + (((new Date()).getTime() - start)/1000));
					// A null archive only triggers the error dialog; canceled stays false, and
					// uploadGalery then falls back to sending thumbBase.
					if(zipFile == null) {
						 SwingTools.showMessageDialog(parent, Messages.getString("GALLERY_UPLOADING_ERR") + "\n");
					}
				}
			} else {
				showCanceledMessage();
			}
		} catch (Exception e) {
            Debug.debug("Error uploading - "+e.getMessage());
            Debug.debug(e);
            SwingTools.showMessageDialog(parent, Messages.getString("GALLERY_UPLOADING_ERR") + "\n" + e.getLocalizedMessage());
		}
	}

	@Override
	protected int uploadGalery() throws Exception {
		ArrayList<File> files = new ArrayList<File>();
		files.addAll(controlFileList);
		if ( (zipFile != null) && zipFile.exists() ) {
			files.add(zipFile);
		} else {
			files.add(thumbBase); 
		}
		return uploadGalery(files);
	}

	@Override
	protected void markUplodedFiles() {
		// In non-compatible mode no per-file marking is done, since the images travel inside the
		// zip.
		if ( info.getCompatibaleMode() ) {
			super.markUplodedFiles();
		}
	}

	@Override
    protected boolean postUpload()  throws Exception {
    	// Only the unzip request can turn the result false; the other server calls report failure
    	// solely by throwing.
    	boolean result = true;
    	GalleriesHTTPUtils utils = new GalleriesHTTPUtils();

		utils.setGalleryVersion(info.getEventID(), 3);
		utils.galleryUploadComplete(info.getEventID());
		if(zipFile != null) {
			result = requestGalleryUnzip(zipFile.getName());
		}    	
    	UploadedFile cover = uploadList.getCover();
    	Dimension coverSize = cover.getRequiredImageSize();
    	utils.setCoverImageData(info.getEventID(), cover.getGalleryFile().getName(), coverSize.width, coverSize.height);
		return result;
    }

    /**
     * Builds XML text in memory. Every startNode must be matched by one closeNode, because the
     * stack of open names is what closeNode uses to write the closing tag; an extra closeNode
     * throws EmptyStackException.
     */
    private class xmlCollector {
    	StringBuffer xmlInfo = new StringBuffer(16384);
    	String newLine = "\n";
    	Stack<String> nodes = new Stack<String>();
    	
    	public xmlCollector() {
    	}

    	private String xmlSafeString(String text) {
    		return StringEscapeUtils.escapeXml(text);
    	}
    	
    	public void startcategoryNode(String name, int order) {
    		String[] values = new String[] {"name", name, "order", ""+order};
    		startNode("category", values);
    	}

    	public void startImageNode(String id, int order) {
    		String[] values = new String[] {"id", id, "order", ""+order};
    		startNode("image", values);
    	}
    	
    	public void startNode(String nodeName) {
    		startNode(nodeName, null);
    	}
    	
    	/**
    	 * values holds name/value pairs in turn, e.g. {"id","200003","order","3"}. The index is
    	 * advanced twice per loop pass, so an odd-length array throws
    	 * ArrayIndexOutOfBoundsException. Attribute names and values are escaped, but the element
    	 * name is not.
    	 */
    	public void startNode(String nodeName, String[] values) {
    		nodes.push(nodeName);
    		
    		xmlInfo.append("<").append(nodeName);
    		for (int index=0; values!=null && index<values.length;index++) {
    			xmlInfo.append(" ").append(xmlSafeString(values[index])).append("=");
    			++index;
    			xmlInfo.append("\"").append(xmlSafeString(values[index])).append("\"");
    		}
    		xmlInfo.append(">").append(newLine);
    	}

    	public void closeNode() {
    		String nodeName = nodes.pop();
    		xmlInfo.append("</").append(nodeName).append(">").append(newLine);
    	}

    	public void addImageSize(String tag, Dimension d) {
    		addImageSize(tag, d.width, d.height);
    	}

    	public void addImageSize(String tag, int width, int height) {
    		String[] values = new String[] {"width", ""+width, "height", ""+height};
    		addItem(tag, values);
    	}



    	public void addItem(String tag, String text) {
    		xmlInfo.append("<").append(tag).append(">").append(xmlSafeString(text)).append("</").append(tag).append(">").append(newLine);
    	}

    	/**
    	 * Writes a self-closing element using the same name/value pair rule as startNode; null
    	 * values give an empty element such as <tag />.
    	 */
    	public void addItem(String tag, String[] values) {
    		xmlInfo.append("<").append(tag);
    		for (int index=0; values!=null && index<values.length;index++) {
    			xmlInfo.append(" ").append(xmlSafeString(values[index])).append("=");
    			++index;
    			xmlInfo.append("\"").append(xmlSafeString(values[index])).append("\"");
    		}
    		xmlInfo.append(" />").append(newLine);
    	}
    	
    	public String getText() {
    		return xmlInfo.toString();
    	}
    }
	@Override
	protected String getGalleryLoginURL() {
		return "http://www.gallery-service.example/login.php?g=" + info.getEventID();
	}
}
