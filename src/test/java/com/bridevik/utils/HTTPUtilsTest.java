/*
 * Starts a local HTTP server for the class and points the private label's verify-ID URL at it. It
 * then checks what HTTPUtils answers: reference IDs are accepted only when they are listed in the
 * server's file, and the update check sends the application ID it is given.
 */
package com.bridevik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.TestInstall;
import com.bridevik.standins.StandInServers;
import com.dordefen.shared.util.io.FileIO;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The check the program asks the transaction server for: the reference ID of the user.
 */
public class HTTPUtilsTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String userHome;
	private static HttpServer server;

	@BeforeClass
	public static void startServers() throws Exception
	{
		// Saved before being moved to a temporary folder and restored in stop, so the program's
		// settings land in the temporary folder.
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		if (System.getProperty("app.root") == null)
			System.setProperty("app.root", new File("install").getAbsolutePath());
		// the program's start: the host reads the installed private label, which the tests then replace
		ApplicationHost.getInstance();
		int port = TestInstall.freePort();
		File root = tmp.newFolder("standins");
		server = StandInServers.startHTTP(port, root, tmp.newFolder("content"), tmp.newFolder("www"));
		// The server is given two known IDs, one per line, in its transactions folder.
		new FileIO().writeToFile("REF-1001\nREF-1002\n", new File(new File(root, "transactions"), "referenceids.txt"));
		String base = "http://localhost:" + port + "/Transaction/";
		File pl = tmp.newFile("pl.xml");
		new FileIO().writeToFile("<settings><String key=\"verifyidurl\" value=\"" + base + "VerifyRefrenceID.asp\"/></settings>", pl);
		assertTrue(PrivateLabelManager.readPrivateLabelInfo(pl));
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
		System.setProperty("user.home", userHome);
	}

	@Test
	public void acceptsOnlyReferenceIDsTheServerKnows()
	{
		assertTrue(new HTTPUtils().verifyRefrenceID("REF-1002"));
		// REF-9999 is not in the file, so it is refused.
		assertFalse(new HTTPUtils().verifyRefrenceID("REF-9999"));
	}

	@Test
	public void theUpdateCheckNamesTheApplication() throws Exception
	{
		// the update script as the server receives it, with no update to offer
		final StringBuffer asked = new StringBuffer();
		server.createContext("/Updates/", exchange -> {
			// Records the posted body and answers RESULT=NONE.
			asked.append(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] reply = "RESULT=NONE".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		StaticPrefs.getPreferences().put("TransactionBaseURL", "http://localhost:" + server.getAddress().getPort() + "/Updates/");
		// The preference points the update request at the handler above, and the value after
		// RESULT= in its reply is what comes back.
		assertEquals("NONE", new HTTPUtils().getSoftwareUpdateURL(new Integer(7), new Integer(2), new Integer(300), null));
		// Wrapping the body in & makes the search match applicationID=7 as a whole field at the
		// start, middle or end, never inside applicationID=70.
		assertTrue(asked.toString(), ("&" + asked + "&").indexOf("&applicationID=7&") >= 0);
	}
}
