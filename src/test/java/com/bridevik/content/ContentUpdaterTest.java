package com.bridevik.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.platform.TestInstall;
import com.bridevik.standins.StandInServers;
import com.bridevik.swing.ProgressReporter;
import com.dordefen.shared.util.io.FileIO;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The content update at start: against the content server, and with no server answering.
 */
public class ContentUpdaterTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String userHome;
	private static HttpServer server;
	private static int port;
	private static File content;

	@BeforeClass
	public static void startContentServer() throws Exception
	{
		// Saved so stop can put it back; until then every folder the program derives from the home
		// lands in the temporary folder.
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		// An app.root given from outside wins; otherwise the "install" folder under the working
		// directory is used.
		if (System.getProperty("app.root") == null)
			System.setProperty("app.root", new File("install").getAbsolutePath());
		// the program's start: the host reads the installed private label, which the tests then replace
		ApplicationHost.getInstance();
		// The served content holds frames/frame1.txt with the text "a frame", which the download
		// tests expect to find copied into the user shared folder.
		content = tmp.newFolder("content");
		File frames = new File(content, "frames");
		frames.mkdirs();
		new FileIO().writeToFile("a frame", new File(frames, "frame1.txt"));
		port = TestInstall.freePort();
		// The tests reach this server under /software/partner/allinone/content on the same port.
		server = StandInServers.startHTTP(port, tmp.newFolder("standins"), content, tmp.newFolder("www"));
	}

	@AfterClass
	public static void stop()
	{
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
		System.setProperty("user.home", userHome);
	}

	/**
	 * Writes a settings file with remoteUpdateURL set to the given URL and remoteUpdatePeriod 0,
	 * then loads it and requires the read to succeed. The nanoTime suffix gives each call its own
	 * file. The URL is pasted into the XML unescaped, so it must not contain a double quote.
	 */
	private static void usePrivateLabel(String remoteURL) throws Exception
	{
		File pl = new File(tmp.getRoot(), "pl" + System.nanoTime() + ".xml");
		new FileIO().writeToFile("<settings><String key=\"remoteUpdateURL\" value=\"" + remoteURL + "\"/>"
				+ "<Integer key=\"remoteUpdatePeriod\" value=\"0\"/></settings>", pl);
		assertTrue(PrivateLabelManager.readPrivateLabelInfo(pl));
	}

	/** Records how the updater reported its end. */
	static class Reporter implements ProgressReporter
	{
		/**
		 * Each update is expected to add one entry, which a test takes with poll. add throws if
		 * the four slots are full.
		 */
		BlockingQueue<String> ends = new ArrayBlockingQueue<String>(4);

		public void setMessage(String message)
		{
		}

		public void setMessageDuration(long time)
		{
		}

		public void finish()
		{
			// A plain finish records "finish"; the status form below records "finish true" or
			// "finish false".
			ends.add("finish");
		}

		public void finish(boolean status)
		{
			ends.add("finish " + status);
		}
	}

	/** An updater that counts its runs. */
	static class CountingUpdater implements AppUpdater
	{
		final boolean needsRemote;
		int runs = 0;
		/**
		 * Stays null until notifyRemoteAvailable is called, so a test can tell "never told" apart
		 * from "told false".
		 */
		Boolean remote = null;

		CountingUpdater(boolean needsRemote)
		{
			this.needsRemote = needsRemote;
		}

		public String getDomain()
		{
			return null;
		}

		public boolean update(ContentUpdater updater)
		{
			runs++;
			return true;
		}

		public String notifyRemoteAvailable(boolean isAvailable)
		{
			remote = Boolean.valueOf(isAvailable);
			return null;
		}

		public boolean needsRemote()
		{
			return needsRemote;
		}

		public boolean wasExecuted()
		{
			return false;
		}
	}

	@Test
	public void downloadsTheNewContentRunsTheUpdatersAndFinishes() throws Exception
	{
		usePrivateLabel("http://localhost:" + port + "/software/partner/allinone/content");
		ContentUpdater updater = new ContentUpdater();
		Reporter reporter = new Reporter();
		CountingUpdater remoteOnly = new CountingUpdater(true);
		updater.registerOnInstallUpdater(remoteOnly);
		updater.setReporter(reporter);
		updater.update();

		// poll returns null after 20 seconds, so a hung update fails here rather than blocking the
		// test.
		assertEquals("finish", reporter.ends.poll(20, TimeUnit.SECONDS));
		File downloaded = new File(new File(ApplicationSupport.getUserSharedFolder(), "frames"), "frame1.txt");
		assertEquals("a frame", new FileIO().getTextFile(downloaded));
		assertTrue(new File(updater.getLocalTOCFile()).exists());
		// The remote-only updater must have been told the server is reachable and must have run
		// exactly once.
		assertEquals(Boolean.TRUE, remoteOnly.remote);
		assertEquals(1, remoteOnly.runs);
	}

	@Test
	public void finishesWhenNoServerAnswers() throws Exception
	{
		// Nothing listens on this port, so every request to the update URL fails to connect.
		int closed = TestInstall.freePort();
		usePrivateLabel("http://localhost:" + closed + "/software/partner/allinone/content");
		ContentUpdater updater = new ContentUpdater();
		Reporter reporter = new Reporter();
		CountingUpdater remoteOnly = new CountingUpdater(true);
		CountingUpdater local = new CountingUpdater(false);
		updater.registerOnInstallUpdater(remoteOnly);
		updater.registerOnInstallUpdater(local);
		updater.setReporter(reporter);
		updater.update();

		assertEquals("finish", reporter.ends.poll(20, TimeUnit.SECONDS));
		// With no server, the remote-only updater is told false and skipped, while the local
		// updater still runs once.
		assertEquals(Boolean.FALSE, remoteOnly.remote);
		assertEquals(0, remoteOnly.runs);
		assertEquals(1, local.runs);
	}

	@Test
	public void downloadsTheFilesAContentNeedsAndTellsWhetherAllCame() throws Exception
	{
		usePrivateLabel("http://localhost:" + port + "/software/partner/allinone/content");
		ContentUpdater updater = new ContentUpdater();
		Reporter reporter = new Reporter();
		updater.setReporter(reporter);
		File wanted = new File(new File(ApplicationSupport.getUserSharedFolder(), "frames"), "frame1.txt");
		// Deleted first because another test may already have downloaded it, and JUnit does not
		// fix test order; its existence afterwards proves this call fetched it.
		wanted.delete();
		updater.update(Collections.singleton(wanted.getAbsolutePath()));
		assertEquals("finish true", reporter.ends.poll(20, TimeUnit.SECONDS));
		assertTrue(wanted.exists());

		// A path the server does not have: the updater must end with status false and must not
		// create the file.
		updater.update(Collections.singleton("frames/missing.txt"));
		assertEquals("finish false", reporter.ends.poll(20, TimeUnit.SECONDS));
		assertFalse(new File(new File(ApplicationSupport.getUserSharedFolder(), "frames"), "missing.txt").exists());
	}
}
