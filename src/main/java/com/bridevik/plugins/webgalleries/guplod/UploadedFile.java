/*
 * Tracks one image picked for a web gallery: its source file with rotation, its processing
 * settings (size, watermark, auto-enhance, sharpening, square crop) and whether it has been
 * thumbnailed and uploaded. markForProccesing compares new settings against the stored ones and
 * clears both progress flags when anything differs, and shoulThumbnail then reports whether work
 * is due. getGalleryFileName builds the output name from the image type and gallery style, unless
 * a gallery file is already recorded. TRANSLATOR writes the state to a key map and reads it back,
 * so the list can be stored in settings.
 */
package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.util.Map;

public class UploadedFile {
	/**
	 * Shared by every instance and used here only to make derived file names web-safe.
	 */
	static GalleriesHTTPUtils httpUtils = new GalleriesHTTPUtils();
    public static final String file_seperator = System.getProperty("file.separator");
	/**
	 * These are values for imageType. The field starts at 0, which matches none of them, so such
	 * an image takes the normal naming path in getGalleryFileName.
	 */
	public static final int kCoverImage = 1;
	public static final String coverFileName = "cover";
	public static final int kZoomImage = 2;
	public static final int kTNImage = 3;
	
	/**
	 * Chooses subfolder naming over index-prefixed naming in getGalleryFileName. TRANSLATOR does
	 * not save it, so decoded objects keep true.
	 */
	private boolean newStyleGallery = true;

	private int imageType = 0;
	private RotatedFile 	 file;         // The file that was loaded
	private boolean 	 thumbnailed;  // True if the file has been added to the gallery
	private boolean 	 uploaded;     // True if the file has been uploaded to the server 
	private int 		 imageSize;
	WaterMark waterMark;
	private boolean 	 autoEnhanceImages;
	private boolean 	 autoSharpenImages;
	private int 	 	 autoSharpenLevel;
	
	/**
	 * Once set, its name overrides the derived name. If it is unset or gone from disk,
	 * shoulThumbnail returns true.
	 */
	private RotatedFile 	 galleryFile = null;
	
	private boolean squareImage = false;
	
	/**
	 * Placed between separators in new-style names. TRANSLATOR does not save it either, so decoded
	 * objects start with an empty folder.
	 */
	private String subFolder = "";
	
	/**
	 * Used only by TRANSLATOR.decode, which fills the fields through setters.
	 */
	private UploadedFile() {}
	
	public UploadedFile(RotatedFile file, int imageSize, WaterMark watermark, boolean autoEnhanceImages, boolean autoSharpen, int autoSharpenLevel, boolean newStyleGallery) {
		// Delegates with squareImage set to false.
		this(file, imageSize, watermark, autoEnhanceImages, autoSharpen, autoSharpenLevel, false, newStyleGallery);
	}

	public UploadedFile(RotatedFile file, int imageSize, WaterMark watermark, boolean autoEnhanceImages, boolean autoSharpen, int autoSharpenLevel, boolean squareImage, boolean newStyleGallery) {
		this.file = file;
		this.imageSize = imageSize;
		this.waterMark = watermark;
		this.autoEnhanceImages = autoEnhanceImages;
		this.autoSharpenImages = autoSharpen;
		this.autoSharpenLevel = autoSharpenLevel;
		uploaded = false;
		thumbnailed = false;
		this.squareImage = squareImage;
		this.newStyleGallery = newStyleGallery;
	}
	
	public RotatedFile getFile() {
		return file;
	}
	
	public void setFile(RotatedFile file) {
		this.file = file;
	}
	
	/**
	 * Equal paths with different rotations count as different, so a rotated copy of the same path
	 * takes the reset path in markForProccesing.
	 */
	public boolean theSame(RotatedFile file) {
		return getFile().equals(file)  && 
		       getFile().getRotation() == file.getRotation();
	}
	
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature() {
            return "UploadedFile";
        }

        public boolean canEncode(Object o) {
            return o instanceof UploadedFile;
        }

        public Map encode(Object o) {
        	MyMap map = new MyMap();
        	
        	UploadedFile uFile = (UploadedFile)o;
        	
        	map.put("imageType", uFile.getImageType());
        	
			// Only the path and rotation are kept; decode rebuilds the RotatedFile from them, with
			// rotation defaulting to 0.
			map.put("file", uFile.getFile().getAbsolutePath());
            map.put("rotation", uFile.getFile().getRotation());
            map.put("thumbnailed", uFile.isThumbnailed());
            map.put("uploaded", uFile.isUploaded());
            map.put("imageSize", uFile.getImageSize());
            
            map.put("waterMark1", uFile.getWaterMark());
            
            map.put("autoEnhanceImages", uFile.isAutoEnhanceImages());
            
            map.put("autoSharpenImages", uFile.isAutoSharpenImages());
            map.put("autoSharpenLevel", uFile.getAutoSharpenLevel());
            
            // The gallery keys are written only when a gallery file exists, and decode reads their
            // absence as no gallery file.
            if (uFile.getGalleryFile() != null) {
            	map.put("galleryFile", uFile.getGalleryFile().getAbsolutePath());
            	map.put("galleryFileRotation", uFile.getGalleryFile().getRotation());
            }
            map.put("squareImage", uFile.isSquareImage());
            
            return map;
        }

        public Object decode(MyMap map) {
        	UploadedFile uFile = new UploadedFile();
        	
        	String path = (String)map.get("file");
        	// Without a stored path, the file stays null.
        	if (path != null) uFile.setFile(new RotatedFile(path, map.get("rotation", 0)));
        	
        	uFile.setImageType(map.get("imageType", 0));
            uFile.setThumbnailed(map.get("thumbnailed", false));
            uFile.setUploaded(map.get("uploaded", false));
            // Missing keys fall back to defaults, e.g. an entry without imageSize decodes with
            // size 140, and one without autoSharpenLevel decodes with level 2.
            uFile.setImageSize(map.get("imageSize", 140));
            
            // Prefers the stored watermark object and falls back to the plain "watermark" text
            // (none stored reads as empty, like an empty watermark).
            if (map.get("waterMark1") != null) {
            	uFile.setWaterMark((WaterMark)map.get("waterMark1"));
            } else {
            	// older settings only stored the watermark text
            	WaterMark wm = new WaterMark();
            	wm.setText(map.get("watermark", ""));
            	uFile.setWaterMark(wm);
            }

            uFile.setAutoEnhanceImages(map.get("autoEnhanceImages", false));

            uFile.setAutoSharpenImages(map.get("autoSharpenImages", false));
            uFile.setAutoSharpenLevel(map.get("autoSharpenLevel", 2));
            
            String galeryFilePath = (String)map.get("galleryFile");
            Object galeryFileRotationObj = map.get("galleryFileRotation");
            // The rotation is read as a raw Integer rather than through a default getter, and a
            // missing value gives 0.
            int galeryFileRotation = (galeryFileRotationObj == null) ? 0 : ((Integer)galeryFileRotationObj).intValue();
            if (galeryFilePath != null) uFile.setGalleryFile(new RotatedFile(galeryFilePath, galeryFileRotation));
            
            uFile.setSquareImage(map.get("squareImage", false));
            
            return uFile;
        }
	};

	public boolean isAutoEnhanceImages() {
		return autoEnhanceImages;
	}

	public void setAutoEnhanceImages(boolean autoEnhanceImages) {
		this.autoEnhanceImages = autoEnhanceImages;
	}
	
	/**
	 * A null watermark and one with blank or null text count as equal, so going from one to the
	 * other does not force reprocessing. Two non-null marks are compared with WaterMark.equals.
	 */
	public boolean isSameWatermark(WaterMark waterMark) {
		boolean result = false;
		if (getWaterMark() == null && waterMark == null) {
			result = true;
		} else if (getWaterMark() == null && waterMark != null) {
			result =  waterMark.isEmpty();
		} else if (getWaterMark() != null && waterMark == null) {
			result =  getWaterMark().isEmpty();
		} else {
			result = getWaterMark().equals(waterMark);
		}
		return result;
	}

	public int getImageSize() {
		return imageSize;
	}
	
	/**
	 * Tries the thumbnail size rule first, then the source image's real size, and finally a fixed
	 * 640 by 480 if both of those throw.
	 */
	public Dimension getRequiredImageSize() {
		Dimension d = null;
		try {
			d = TumbnaileImages.getNeededImageSize(getImageSize(), getFile(), isSquareImage());
		} catch (Exception e) {
			try {
				d = Imaging.getImageSize(getFile());
			} catch (Exception e1) {
				d = new Dimension(640, 480);
			}
		}
		return d;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public boolean isThumbnailed() {
		return thumbnailed;
	}

	public void setThumbnailed(boolean thumbnailed) {
		this.thumbnailed = thumbnailed;
	}

	/**
	 * Defaults to a web-safe name.
	 */
	public String getGalleryFileName(int index) {
		return getGalleryFileName(index, true);
	}
	
	public String getGalleryFileName(int index, boolean bWebSafe) {
		String result;
		// An already recorded gallery file wins, whatever the image type or gallery style.
		if (galleryFile != null) {
			result = galleryFile.getName();
		} else {
			String baseName = bWebSafe ? getSafeUlodedFileName(file.getName()) : file.getName(); 
			// Cover names drop spaces and ampersands, e.g. with bWebSafe false, "My & Pic.jpg"
			// becomes "MyPic.jpg".
			if (imageType == UploadedFile.kCoverImage) {
				result = baseName.replaceAll(" ", "");
				result = result.replaceAll("&", "");
			} else if (newStyleGallery) {
				// E.g. with "/" as the separator and subFolder "large", "a.jpg" becomes
				// "/large/a.jpg".
				result =  file_seperator + subFolder + file_seperator + baseName;
			} else {
				// Old style prefixes the index, plus "320_" for zoom images: index 3 gives
				// "3_320_a.jpg" for a zoom image and "3_a.jpg" otherwise.
				result = "" + index + "_" + ((imageType == UploadedFile.kZoomImage) ? "320_" : "") + baseName;
			}
		}
		return result;
	}
	public String getCoverName() {
		// Uses the source extension, e.g. "IMG.png" gives "cover.png", while a name without one
		// gives "cover.".
		return coverFileName + "." + getFileType(file.getName());
	}
	protected String getFileType(String filename) {
		// Returns the text after the last dot. It returns empty when there is no dot, or when the
		// dot is the first character (".hidden") or the last ("photo.").
		int i = filename.lastIndexOf('.');
		if (i > 0 && i < filename.length() - 1) {
			return filename.substring(i + 1, filename.length());
		}

		return "";
	}
	/**
	 * Replaces the extension with .jpg before making the name web-safe, e.g. "beach.png" becomes
	 * "beach.jpg", and a name with no dot just gets ".jpg" appended.
	 */
	protected String getSafeUlodedFileName(String name) {
		String baseName = new String(name);
		int i = name.lastIndexOf('.');
		if (i > 0) {
			baseName = baseName.substring(0, i);
		}

		baseName = baseName + ".jpg";
		baseName = httpUtils.makeFilenameWebSafe(baseName);
		return baseName;
	}

	public RotatedFile getGalleryFile() {
		return galleryFile;
	}

	public void setGalleryFile(RotatedFile galleryFile) {
		this.galleryFile = galleryFile;
	}
	
	/**
	 * True while the image is not thumbnailed. It is also true when a source file is set and the
	 * gallery output is unrecorded or gone from disk.
	 */
	public boolean shoulThumbnail() {
		return !thumbnailed ||
				(file != null &&
				(galleryFile == null || !galleryFile.exists()));
	}

	/**
	 * Compares the same settings markForProccesing checks and ignores the progress flags; the
	 * sharpen level counts only when sharpening is on.
	 */
	public boolean equals(Object object) {
		UploadedFile uploadedFile = (UploadedFile)object;
		return theSame(uploadedFile.getFile()) && 
				uploadedFile.getImageSize() == imageSize &&
				uploadedFile.isAutoEnhanceImages() == isAutoEnhanceImages() && 
				uploadedFile.isAutoSharpenImages() == autoSharpenImages && 
				(!autoSharpenImages || uploadedFile.getAutoSharpenLevel() == autoSharpenLevel) && 
				uploadedFile.isSameWatermark(getWaterMark());
	}

	public void markForProccesing(RotatedFile file, int size, WaterMark watermark, boolean autoImageEnhancment, boolean autoSharpen, int autoSharpenLevel) {
		// Any setting change, or an image not yet both thumbnailed and uploaded, takes the reset
		// path. E.g. a new size of 200 against a stored 140 rewrites all settings and clears both
		// flags, so the image is processed again.
		if (!thumbnailed || !uploaded || !theSame(file) ||
				getImageSize() != size ||
				isAutoEnhanceImages() != autoImageEnhancment ||
				isAutoSharpenImages() != autoSharpen ||
				(autoSharpen && getAutoSharpenLevel() != autoSharpenLevel) ||
				!isSameWatermark(watermark)) {
			setImageSize(size);
			setAutoEnhanceImages(autoImageEnhancment);
			setAutoSharpenImages(autoSharpen);
			setAutoSharpenLevel(autoSharpenLevel);
			// The given watermark object is stored as is, so later edits to it show through here.
			setWaterMark(watermark);
			setFile(file);
			
			thumbnailed = false;
			uploaded = false;
		}
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}
	
	public boolean isSquareImage() {
		return squareImage;
	}
	
	public void setSquareImage(boolean squareImage) {
		this.squareImage = squareImage;
	}

	public String getSubFolder() {
		return subFolder;
	}
	
	public void setSubFolder(String subFolder) {
		this.subFolder = subFolder;
	}
	public WaterMark getWaterMark() {
		return waterMark;
	}

	public void setWaterMark(WaterMark watermark) {
		this.waterMark = watermark;
	}
	
	public boolean isAutoSharpenImages() {
		return autoSharpenImages;
	}

	public void setAutoSharpenImages(boolean autoSharpenImages) {
		this.autoSharpenImages = autoSharpenImages;
	}

	public int getAutoSharpenLevel() {
		return autoSharpenLevel;
	}

	public void setAutoSharpenLevel(int autoSharpenLevel) {
		this.autoSharpenLevel = autoSharpenLevel;
	}
}
