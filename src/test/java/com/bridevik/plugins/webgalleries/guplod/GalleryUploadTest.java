/*
 * Uploads a web gallery end to end against local HTTP and FTP servers, using a copy of the private
 * label settings with only the HTTP port replaced. The gallery is built from two photo folders and
 * saved, and an event is created over HTTP. GalleryUploaderNew then runs with its dialogs captured
 * in a list, and the result is read back over FTP from the event's folder. A second test sends a
 * cover name containing an ampersand and a plus through updateGalleryInfo and reads the properties
 * file the server writes.
 */
package com.bridevik.plugins.webgalleries.guplod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.platform.TestInstall;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryFile;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryInformation;
import com.bridevik.standins.FileServers;
import com.bridevik.standins.StandInServers;
import com.bridevik.utils.StringPointer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A web gallery uploaded as the program does it: a gallery site event is made for the account,
 * the photos are made into the gallery's image sizes with the watermark, packed with the gallery's
 * pages, sent to the event's FTP folder, and the site unpacks them. What the site holds is read
 * back over FTP.
 */
public class GalleryUploadTest {
	/**
	 * Static, so the HTTP and FTP servers built on this folder last for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void servers() throws Exception {
		// the stand-ins of this test, and the private label settings pointed at them
		int http = TestInstall.startHTTP(tmp);
		// A free port is taken for FTP and kept in ftpPort so the test's FTP client can reach the
		// same server.
		ftpPort = TestInstall.freePort();
		FileServers.startFTP(ftpPort, new File(FileServers.getRoot(), "ftp"));
		File pl = new File(tmp.newFolder("pl"), "pl.xml");
		String settings = new String(Files.readAllBytes(new File("install/Data/pl/pl.xml").toPath()), "UTF-8");
		Files.write(pl.toPath(), settings.replace("localhost:" + StandInServers.kHTTPPort, "localhost:" + http).getBytes("UTF-8"));
		com.bridevik.framework.utils.PrivateLabelManager.readPrivateLabelInfo(pl);
		com.bridevik.utils.StaticPrefs.getPreferences().put("TransactionBaseURL", "http://localhost:" + http + "/Transaction/");
		new com.bridevik.platform.ApplicationEnvironment();
		// The gallery classes' translators must be registered before gallery.save writes them.
		MySettings.addTranslator(Gallery.TRANSLATOR);
		MySettings.addTranslator(GalleryCategory.TRANSLATOR);
		MySettings.addTranslator(GalleryFile.TRANSLATOR);
		MySettings.addTranslator(GalleryInformation.TRANSLATOR);
	}

	static int ftpPort;

	/**
	 * An 800 x 600 solid photo; the category folder is created first if it does not exist.
	 */
	private static void photo(File folder, String name, Color color) throws Exception {
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 800, 600);
		g.dispose();
		folder.mkdirs();
		ImageIO.write(image, "jpg", new File(folder, name));
	}

	/**
	 * Fails naming the path when the download fails, and decodes the content as UTF-8.
	 */
	private static String read(FTPClient ftp, String path) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(path, ftp.retrieveFile(path, out));
		return out.toString("UTF-8");
	}

	@Test
	public void galleryIsThumbnailedUploadedAndUnpacked() throws Exception {
		File photos = tmp.newFolder("wedding");
		photo(new File(photos, "Ceremony"), "kiss.jpg", Color.RED);
		photo(new File(photos, "Party"), "dance.jpg", Color.BLUE);
		Gallery gallery = new Gallery("Wedding", new File(photos, "none"));
		gallery.setInfo(new GalleryInformation());
		gallery.setCategories(new Vector());
		// The subfolders Ceremony and Party each give one category with one photo, two images in
		// all.
		gallery.addFolderIntoGalery(photos);
		gallery.save(false);
		assertEquals(2, gallery.getNumberOfImsges());

		// The time in the name keeps each run's event new on the server.
		String event = "wed" + System.currentTimeMillis();
		GalleriesHTTPUtils http = new GalleriesHTTPUtils();
		assertTrue(http.createGallery(event, "acme", 30, "Wedding", "Wedding.xml", new StringPointer()));

		WebUploadInfo info = WebUploadInfo.facotryMethod(gallery);
		info.setEventID(event);
		info.setAccountID("acme");
		info.setWatermarkType(3);
		info.getWateMark().setText("PROOF");
		final List<String> messages = new ArrayList<String>();
		// The two message methods are overridden to store their text instead of showing dialogs.
		// The upload then runs without a user, and any error message lands in the list.
		GalleryUploaderNew uploader = new GalleryUploaderNew(info, null) {
			protected void showMessageDialog(String message, String title, int type) {
				messages.add(message);
			}

			protected void showUplodedMessage() {
				messages.add("uploaded");
			}
		};
		uploader.doUpload();
		// Only the success message came, so no error dialog was raised during the upload.
		assertEquals(Arrays.asList("uploaded"), messages);

		FTPClient ftp = new FTPClient();
		ftp.connect("localhost", ftpPort);
		ftp.login("galleries", "secret");
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		String base = "ProofBookWebSite/ProofBook/" + event + "/";
		String infoXml = read(ftp, base + "info.xml");
		assertTrue(infoXml, infoXml.contains("<category name=\"Ceremony\""));
		assertTrue(infoXml, infoXml.contains("<originalName>dance.jpg</originalName>"));
		// Both photos appear in the vl size folder.
		List<String> listed = new ArrayList<String>(Arrays.asList(ftp.listNames(base + "gallery_images/vl")));
		assertEquals(2, listed.size());
		ftp.disconnect();
	}

	@Test
	public void coverPhotoNamedWithAnAmpersandReachesTheSiteWhole() throws Exception {
		String event = "cov" + System.currentTimeMillis();
		// The ampersand and plus would be split or altered if sent without URL encoding. The
		// server's properties file records the value exactly as it arrived.
		new GalleriesHTTPUtils().updateGalleryInfo(event, 1, false, "", event, "Wedding", "Bride & Groom+1.jpg");
		java.util.Properties site = new java.util.Properties();
		site.load(Files.newInputStream(new File(FileServers.getRoot(), "galleries/" + event + ".properties").toPath()));
		assertEquals("Bride & Groom+1.jpg", site.getProperty("UpdateGalleryInfo.cover_image"));
	}
}
