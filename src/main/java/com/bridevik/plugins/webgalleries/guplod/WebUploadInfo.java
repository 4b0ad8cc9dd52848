/*
 * Holds a gallery's upload settings and saves them in two files. The gallery's own answers are
 * read from its webupload.xml when the object is made and written back by saveInfo. The account
 * and the remember choice live in the shared webpref.xml. facotryMethod also reads that shared
 * file, while the plain constructor leaves the account empty. Any entry that is missing keeps the
 * default set on its field.
 */
package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.webgalleries.GalleriesPlugIn;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;

import java.io.File;

/**
 * What the upload wizard asks for a gallery's upload: the event ID (the gallery's address on the
 * gallery site) and account, how long it stays online, the cover, image sizes, watermark and image
 * corrections. Each gallery keeps its answers in its folder (webupload.xml); the account is kept in
 * the galleries' webpref.xml when the user asks to be remembered.
 */
public class WebUploadInfo {
	/**
	 * Indexed by validFor; the last entry, 0, means the gallery never expires.
	 */
	private static final int[] kValidForDays = { 14, 30, 90, 180, 365, 0 };

	private Gallery gallery;
	private String eventID = "";
	private String accountID = "";
	private String coverText = "";
	private RotatedFile coverFile = null;
	private int coverImageSize = 1000;
	private int smallImageSize = 120;
	private int zoomImageSize = 640;
	/**
	 * Index into kValidForDays; the default 1 means 30 days.
	 */
	private int validFor = 1;
	/**
	 * The default 1 means no watermark.
	 */
	private int watermarkType = 1;
	private WaterMark waterMark = new WaterMark();
	private boolean autoEnhanceImages = false;
	private boolean autoSharpenImages = false;
	private int autoSharpenLevel = 2;
	private boolean newStyleGalery = true;
	private boolean rememebrMe = true;
	private boolean compatibaleMode = false;
	private boolean ownsEvent = false;
	private boolean eventIDChanged = false;
	private boolean forecUpload = false;

	/**
	 * The translator is registered before loading, so a saved WaterMark entry can be read back as
	 * one.
	 */
	public WebUploadInfo(Gallery gallery) {
		this.gallery = gallery;
		MySettings.addTranslator(WaterMark.TRANSLATOR);
		loadGalleryInfo();
	}

	/**
	 * Unlike the constructor, this also fills in the remembered account.
	 */
	public static WebUploadInfo facotryMethod(Gallery gallery) {
		WebUploadInfo info = new WebUploadInfo(gallery);
		info.initlizeFromPrefs();
		return info;
	}

	private static File getPrefsFile() {
		return new File(GalleriesPlugIn.getGaleriesBase(), "webpref.xml");
	}

	private File getGalleryInfoFile() {
		File folder = GalleriesPlugIn.getGalleryInfoFolder(gallery.getName());
		// Makes the gallery's folder even when the file is only being read.
		folder.mkdirs();
		return new File(folder, "webupload.xml");
	}

	/**
	 * A missing or unreadable file gives empty settings, so every lookup falls back to the
	 * caller's default.
	 */
	private static MySettings load(File file) {
		MySettings settings = MySettings.factoryMethod();
		if (file.exists()) {
			try {
				settings.load(file);
			} catch (Exception e) {
				Debug.debug(e);
			}
		}
		return settings;
	}

	public static boolean hasAccountID() {
		String id = load(getPrefsFile()).getString("AccountID");
		// An ID that is only blanks counts as no account.
		return id != null && id.trim().length() > 0;
	}

	/** Takes the remembered account from the galleries' preferences. */
	public void initlizeFromPrefs() {
		MySettings prefs = load(getPrefsFile());
		rememebrMe = prefs.get("RememberMe", true);
		// The current account is kept when remembering is off or no ID is stored.
		if (rememebrMe && prefs.getString("AccountID") != null) accountID = prefs.getString("AccountID");
	}

	private void loadGalleryInfo() {
		if (gallery == null) return;
		MySettings s = load(getGalleryInfoFile());
		eventID = s.get("EventID", eventID);
		coverText = s.get("CoverText", coverText);
		File cover = s.getFile("CoverFile");
		// A cover saved without a rotation gets rotation 0.
		if (cover != null) coverFile = new RotatedFile(cover.getPath(), s.get("CoverRotation", 0));
		coverImageSize = s.get("CoverImageSize", coverImageSize);
		smallImageSize = s.get("SmallImageSize", smallImageSize);
		zoomImageSize = s.get("ZoomImageSize", zoomImageSize);
		validFor = s.get("ValidFor", validFor);
		watermarkType = s.get("WatermarkType", watermarkType);
		// A missing entry, or one that is not a WaterMark, leaves the default watermark in place.
		if (s.get("WaterMark") instanceof WaterMark) waterMark = (WaterMark) s.get("WaterMark");
		autoEnhanceImages = s.get("AutoEnhanceImages", autoEnhanceImages);
		autoSharpenImages = s.get("AutoSharpenImages", autoSharpenImages);
		autoSharpenLevel = s.get("AutoSharpenLevel", autoSharpenLevel);
		newStyleGalery = s.get("NewStyleGallery", newStyleGalery);
		compatibaleMode = s.get("CompatibleMode", compatibaleMode);
		ownsEvent = s.get("OwnsEvent", ownsEvent);
	}

	public void saveInfo() {
		try {
			// With no gallery, only the account preferences are written.
			if (gallery != null) {
				MySettings s = MySettings.factoryMethod();
				s.put("EventID", eventID);
				s.put("CoverText", coverText);
				// With no cover chosen, no CoverFile key is written, so loading leaves coverFile
				// null.
				if (coverFile != null) {
					s.put("CoverFile", new File(coverFile.getPath()));
					s.put("CoverRotation", coverFile.getRotation());
				}
				s.put("CoverImageSize", coverImageSize);
				s.put("SmallImageSize", smallImageSize);
				s.put("ZoomImageSize", zoomImageSize);
				s.put("ValidFor", validFor);
				s.put("WatermarkType", watermarkType);
				s.put("WaterMark", waterMark);
				s.put("AutoEnhanceImages", autoEnhanceImages);
				s.put("AutoSharpenImages", autoSharpenImages);
				s.put("AutoSharpenLevel", autoSharpenLevel);
				s.put("NewStyleGallery", newStyleGalery);
				s.put("CompatibleMode", compatibaleMode);
				s.put("OwnsEvent", ownsEvent);
				s.save(getGalleryInfoFile());
			}
			// The preferences are read first, so other entries in webpref.xml are kept when the
			// file is rewritten.
			MySettings prefs = load(getPrefsFile());
			prefs.put("RememberMe", rememebrMe);
			// When remembering is off, an empty ID is stored, so hasAccountID then returns false.
			prefs.put("AccountID", rememebrMe ? accountID : "");
			prefs.save(getPrefsFile());
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public Gallery getGallery() {
		return gallery;
	}

	public void setGallery(Gallery gallery) {
		this.gallery = gallery;
	}

	/** The gallery's photos, from which the cover is chosen. */
	public java.util.List<File> getAllGalleryFiles() {
		// Needs a gallery; with none this throws.
		return gallery.getAllGalleryFiles();
	}

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getCoverText() {
		return coverText;
	}

	public void setCoverText(String coverText) {
		this.coverText = coverText;
	}

	/** The gallery's chosen cover, else the one last chosen for the upload, else the gallery's first picture. */
	public RotatedFile getCoverFile() {
		// The cover set in the gallery's info wins. Next comes the cover saved with the upload
		// answers, and last the gallery's own cover image.
		if (gallery != null && gallery.getInfo().getCoverImageFile() != null) return gallery.getInfo().getCoverImageFile();
		return (coverFile != null || gallery == null) ? coverFile : gallery.getCoverImageFile();
	}

	/** Also makes it the gallery's cover. */
	public void setCoverFile(RotatedFile coverFile) {
		this.coverFile = coverFile;
		// Changes the gallery too, so the next getCoverFile may find the cover through the
		// gallery's info first.
		if (gallery != null) gallery.setCoverImageFile(coverFile);
	}

	public int getCoverImageSize() {
		return coverImageSize;
	}

	public void setCoverImageSize(int coverImageSize) {
		this.coverImageSize = coverImageSize;
	}

	public int getSmallImageSize() {
		return smallImageSize;
	}

	public void setSmallImageSize(int smallImageSize) {
		this.smallImageSize = smallImageSize;
	}

	/** The size of the gallery's small thumbnails ("ts"). */
	public int getNewThumbnailSize() {
		// Shares its value with the small image size.
		return smallImageSize;
	}

	public int getZoomImageSize() {
		return zoomImageSize;
	}

	public void setZoomImageSize(int zoomImageSize) {
		this.zoomImageSize = zoomImageSize;
	}

	/** The index of the chosen period: 14 days, 1, 3, 6 months, a year, never. */
	public int getValidFor() {
		return validFor;
	}

	public void setValidFor(int validFor) {
		this.validFor = validFor;
	}

	/** The period in days; 0 means the gallery does not expire. */
	public int getValidForDays() {
		// The index is clamped into the table. For example, 9 gives index 5, which means 0 days
		// (never), and -1 gives index 0, which means 14 days.
		return kValidForDays[Math.max(0, Math.min(kValidForDays.length - 1, validFor))];
	}

	/** 1 no watermark, 2 on the zoomed images, 3 on all images. */
	public int getWatermarkType() {
		return watermarkType;
	}

	public void setWatermarkType(int watermarkType) {
		this.watermarkType = watermarkType;
	}

	public WaterMark getWateMark() {
		return waterMark;
	}

	public boolean isAutoEnhanceImages() {
		return autoEnhanceImages;
	}

	public void setAutoEnhanceImages(boolean autoEnhanceImages) {
		this.autoEnhanceImages = autoEnhanceImages;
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

	public boolean isNewStyleGalery() {
		return newStyleGalery;
	}

	public void setNewStyleGalery(boolean newStyleGalery) {
		this.newStyleGalery = newStyleGalery;
	}

	public boolean isRememebrMe() {
		return rememebrMe;
	}

	public void setRememebrMe(boolean rememebrMe) {
		this.rememebrMe = rememebrMe;
	}

	public boolean getCompatibaleMode() {
		return compatibaleMode;
	}

	public void setCompatibaleMode(boolean compatibaleMode) {
		this.compatibaleMode = compatibaleMode;
	}

	public boolean doesOwnsEvent() {
		return ownsEvent;
	}

	public void setOwnsEvent(boolean ownsEvent) {
		this.ownsEvent = ownsEvent;
	}

	public void setEventIDChanged(boolean eventIDChanged) {
		this.eventIDChanged = eventIDChanged;
	}

	public boolean isEventIDChanged() {
		return eventIDChanged;
	}

	/** Every image is sent again, even those an earlier upload sent. */
	public boolean isForecUpload() {
		return forecUpload;
	}

	public void setForecUpload(boolean forecUpload) {
		this.forecUpload = forecUpload;
	}

	/** The project the gallery was made from, as the gallery server records it: the gallery's name. */
	public String getProjectID() {
		// Empty when there is no gallery.
		return gallery == null ? "" : gallery.getName();
	}

	public String getProjectFile() {
		// Only the file name, without its folder; empty when there is no gallery or the gallery
		// has no file.
		return (gallery == null || gallery.getGaleryFile() == null) ? "" : gallery.getGaleryFile().getName();
	}
}
