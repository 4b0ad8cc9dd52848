package com.bridevik.plugins.webgalleries.autouploder;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.FrameworkConstants;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.plugins.webgalleries.autouploder.create.CreateWorker;
import com.bridevik.plugins.webgalleries.autouploder.misc.GenerateImageThumbnailWorker;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryFile;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryInformation;
import com.bridevik.plugins.webgalleries.guplod.WaterMark;
import com.bridevik.utils.BridevikUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

/**
 * The automatic gallery service: it watches the gallery site's database for galleries its users
 * made online (CreateWorker), builds and uploads each one, and makes the thumbnails of the photos
 * uploaded to storage (GenerateImageThumbnailWorker); AutoUploderFrame shows what it does. Its
 * settings (folders, database, mail, poll interval) are the file named by the system property
 * autogallery.prefs, else autogallery.xml in the data folder.
 */
public class AutoGaleryCreation {
	private static MySettings prefs = null;
	private static Connection connection = null;
	private static final Map<String, Long> uploadTimes = new HashMap<String, Long>();

	public static synchronized MySettings getprefrences() {
		if (prefs == null) {
			prefs = MySettings.factoryMethod();
			File file = new File(System.getProperty("autogallery.prefs", new File(BridevikUtils.getAppDataFolder(), "autogallery.xml").getPath()));
			try {
				prefs.load(file);
			} catch (Exception e) {
				Debug.debug("failed to load " + file, e);
			}
		}
		return prefs;
	}

	/** The connection to the gallery site's database ("dburl", "dbuser", "dbpassword"). */
	public static synchronized Connection getConnection() throws Exception {
		if (connection == null || connection.isClosed()) {
			MySettings p = getprefrences();
			connection = DriverManager.getConnection(p.getString("dburl"), p.getString("dbuser", ""), p.getString("dbpassword", ""));
		}
		return connection;
	}

	/** When the gallery was last uploaded (milliseconds), 0 if not since the service started. */
	public static synchronized long getGalleryUploadTime(String eventID) {
		Long time = uploadTimes.get(eventID);
		return time == null ? 0 : time.longValue();
	}

	public static synchronized void setGalleryUploadTime(String eventID) {
		uploadTimes.put(eventID, Long.valueOf(System.currentTimeMillis()));
	}

	/** Whether the photos come from the cloud storage (setting "aws", on unless set off). */
	public static boolean isAwsVersion() {
		return getprefrences().get("aws", true);
	}

	public static void main(String[] args) {
		MemoryManager.init();
		PrivateLabelManager.ReadPrivateLableInfo();
		FrameworkConstants.initlizeLanguages("en"); // its messages: a service has no user's language
		MySettings.addTranslator(Gallery.TRANSLATOR);
		MySettings.addTranslator(GalleryCategory.TRANSLATOR);
		MySettings.addTranslator(GalleryFile.TRANSLATOR);
		MySettings.addTranslator(GalleryInformation.TRANSLATOR);
		MySettings.addTranslator(WaterMark.TRANSLATOR);
		AutoUploderFrame.open();
		new CreateWorker().execute();
		new GenerateImageThumbnailWorker().execute();
	}
}
