/*
 * Runs the automatic gallery workers against an in-memory database, the HTTP server started by
 * TestInstall and the file storage under the FileServers root. Class setup rewrites the shipped
 * settings to point at these and publishes them through the autogallery.prefs property. One test
 * puts photos in storage and rows in the database, runs CreateWorker and polls the user row until
 * its status leaves 2. The other checks that a GenerateImageThumbnailWorker that is killed or
 * cancelled stops taking requests from its queue.
 */
package com.bridevik.plugins.webgalleries.autouploder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.amazonS3.services.AmazonSQS.AmazonQueue;
import com.bridevik.amazonS3.services.AmazonSQS.SQSMessage;
import com.bridevik.amazonS3.services.amazonS3.AmazonS3Uploader;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.TestInstall;
import com.bridevik.plugins.webgalleries.autouploder.create.CreateWorker;
import com.bridevik.plugins.webgalleries.autouploder.misc.GenerateImageThumbnailWorker;
import com.bridevik.standins.FileServers;
import com.bridevik.utils.StaticPrefs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The automatic gallery service: a gallery that the site's database marks ready is built from its
 * photos in storage, thumbnailed, uploaded with its control files, announced on the queues, and its
 * row updated.
 */
public class AutoGaleryCreationTest {
	/**
	 * Static, so the folder and everything started on it last for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static File standins;

	@BeforeClass
	public static void servers() throws Exception {
		int http = TestInstall.startHTTP(tmp);
		standins = FileServers.getRoot();
		// the shipped settings, pointed at this test's database, folders and S3/SQS stand-in
		String settings = new String(Files.readAllBytes(new File("install/Data/autogallery.xml").toPath()), "UTF-8");
		// The database becomes a named in-memory one kept alive after its last connection closes,
		// so rows inserted here stay visible to the workers. The work folder and HTTP port are
		// swapped for this run's, and a quoted 15 becomes 1.
		settings = settings.replace("~/.bridevik/autogallery", "mem:autogallery").replace(";AUTO_SERVER=TRUE", ";DB_CLOSE_DELAY=-1")
				.replace("/tmp/autogallery", tmp.newFolder("work").getPath())
				.replace("\"15\"", "\"1\"").replace("localhost:18080", "localhost:" + http);
		File prefs = tmp.newFile("autogallery.xml");
		Files.write(prefs.toPath(), settings.getBytes("UTF-8"));
		System.setProperty("autogallery.prefs", prefs.getPath());
		PrivateLabelManager.ReadPrivateLableInfo();
		StaticPrefs.getPreferences().put("TransactionBaseURL", "http://localhost:" + http + "/Transaction/");
	}

	/**
	 * Keys follow photo_org/<user row ID>/<server file name>, matching the image rows inserted in
	 * the test.
	 */
	private static void photo(String key, int width, int height, Color color) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		new AmazonS3Uploader(1).uplaodFile(null, "photos.photolab.example", new ByteArrayInputStream(out.toByteArray()), key);
	}

	/**
	 * Binds the values to the placeholders in order, from index 1 as JDBC requires.
	 */
	private static void insert(Connection c, String sql, Object... values) throws Exception {
		PreparedStatement st = c.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			st.setObject(i + 1, values[i]);
		st.executeUpdate();
	}

	@Test
	public void readyGalleryIsBuiltUploadedAndAnnounced() throws Exception {
		photo("photo_org/7/p1.jpg", 800, 600, Color.RED);
		photo("photo_org/7/p2.jpg", 600, 800, Color.BLUE);
		Connection c = AutoGaleryCreation.getConnection();
		// User row 7 starts with create_status 2, the value the polling loop below waits to see
		// change.
		insert(c, "INSERT INTO users (ID, UserID, Description, create_status) VALUES (?, ?, ?, ?)", 7, "june2025", "June and Jim", 2);
		insert(c, "INSERT INTO create_online_category (id, users_id, title) VALUES (?, ?, ?)", 1, 7, "Ceremony");
		// p1 is the cover with no rotation; p2, the 600 x 800 portrait, carries a user rotation of
		// 90.
		insert(c, "INSERT INTO create_online_image (id, users_id, category_id, server_file_name, original_file_name, user_rotation, sort_index, is_cover) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				1, 7, 1, "p1.jpg", "Rings.jpg", 0, 1, 1);
		insert(c, "INSERT INTO create_online_image (id, users_id, category_id, server_file_name, original_file_name, user_rotation, sort_index, is_cover) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				2, 7, 1, "p2.jpg", "Vows.jpg", 90, 2, 0);

		CreateWorker worker = new CreateWorker();
		worker.execute();
		int status = 2;
		PreparedStatement st = c.prepareStatement("SELECT create_status, imageCount, imageprefix FROM users WHERE ID = ?");
		st.setInt(1, 7);
		ResultSet rs = null;
		// Polls every 200 ms for up to 60 seconds. rs keeps the last row read, so the count and
		// prefix can be checked after the loop.
		for (long end = System.currentTimeMillis() + 60000; status == 2 && System.currentTimeMillis() < end; Thread.sleep(200)) {
			rs = st.executeQuery();
			rs.next();
			status = rs.getInt(1);
		}
		// The worker's threads are stopped before asserting, so a failure does not leave them
		// running.
		worker.killAllThreadsNow();
		assertEquals(1, status);
		assertEquals(2, rs.getInt(2));
		// The expected prefix nests the user ID under two folders made of its first and second
		// letter pairs.
		assertTrue(rs.getString(3), rs.getString(3).endsWith("/gaimages.photolab.example/ju/ne/june2025/"));

		File gallery = new File(standins, "s3/gaimages.photolab.example/ju/ne/june2025");
		BufferedImage vl = ImageIO.read(new File(gallery, "gallery_images/vl/p2.jpg"));
		// The 600 x 800 photo turned by 90 degrees comes out wider than high, and over 700 wide in
		// the vl size.
		assertTrue("turned by the user's rotation", vl.getWidth() > 700 && vl.getWidth() > vl.getHeight());
		String info = new String(Files.readAllBytes(new File(gallery, "info.xml").toPath()), "UTF-8");
		assertTrue(info, info.contains("<category name=\"Ceremony\"") && info.contains("<originalName>Vows.jpg</originalName>"));
		// Exactly one message reaches the task queue, and it names the gallery's user ID.
		ArrayList<SQSMessage> messages = new AmazonQueue("https://sqs.example/ACCOUNT_ID/Bridevik_BO_Task_queue").getMessage(10);
		assertEquals(1, messages.size());
		assertEquals("june2025", messages.get(0).get("name"));
	}

	/**
	 * True if any of up to 10 messages read from the queue has the given key.
	 */
	private static boolean waiting(AmazonQueue queue, String key) {
		for (SQSMessage m : queue.getMessage(10))
			if (key.equals(m.get("key"))) return true;
		return false;
	}

	@Test
	public void thumbnailWorkerStopsPollingWhenKilledOrCancelled() throws Exception {
		AmazonQueue queue = GenerateImageThumbnailWorker.imageThumbnailRequetsQueue;
		SQSMessage request = new SQSMessage("TNL", "bucket", "photos.photolab.example");
		request.put("key", "photo_org/8/a.jpg");
		queue.sendMessage(request);

		GenerateImageThumbnailWorker killed = new GenerateImageThumbnailWorker();
		// Killed before it starts, the worker's execute finishes within the 10 seconds allowed
		// without taking the request.
		killed.killAllThreadsNow();
		killed.execute();
		killed.get(10, TimeUnit.SECONDS);
		assertTrue("a killed worker leaves requests in the queue", waiting(queue, "photo_org/8/a.jpg"));

		// the request's job waits on the database while the database is held exclusively
		AutoGaleryCreation.getConnection();
		Connection exclusive = DriverManager.getConnection(AutoGaleryCreation.getprefrences().getString("dburl"), "sa", "");
		exclusive.createStatement().execute("SET EXCLUSIVE 1");
		GenerateImageThumbnailWorker worker = new GenerateImageThumbnailWorker();
		worker.execute();
		// Waits up to 20 seconds until the a.jpg request is no longer seen, meaning the worker has
		// taken it and its job is blocked on the database.
		for (long end = System.currentTimeMillis() + 20000; waiting(queue, "photo_org/8/a.jpg") && System.currentTimeMillis() < end; Thread.sleep(100));
		request.put("key", "photo_org/8/b.jpg");
		queue.sendMessage(request);
		// The worker is cancelled while its job still blocks. The 2-second pause gives it the
		// chance to poll again and take b.jpg if cancelling did not stop it.
		worker.cancel(true);
		Thread.sleep(2000);
		// The database is released and the remaining threads killed before the check, so the
		// blocked job does not outlive the test.
		exclusive.createStatement().execute("SET EXCLUSIVE 0");
		exclusive.close();
		worker.killAllThreadsNow();
		assertTrue("a cancelled worker leaves later requests in the queue", waiting(queue, "photo_org/8/b.jpg"));
	}
}
