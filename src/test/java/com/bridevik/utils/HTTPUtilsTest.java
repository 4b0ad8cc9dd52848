package com.bridevik.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.TestInstall;
import com.bridevik.standins.StandInServers;
import com.bridevik.utils.LicenseKey.LicenseKeyData;
import com.bridevik.utils.LicenseKey.LicenseKeyUtils;
import com.dordefen.shared.util.io.FileIO;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The checks the program asks the transaction and licence servers for: the reference ID of the
 * user, and the activation of a licence key.
 */
public class HTTPUtilsTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String userHome;
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void startServers() throws Exception
	{
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		if (System.getProperty("app.root") == null)
			System.setProperty("app.root", new File("install").getAbsolutePath());
		// the program's start: the host reads the installed private label, which the tests then replace
		ApplicationHost.getInstance();
		int port = TestInstall.freePort();
		File root = tmp.newFolder("standins");
		server = StandInServers.startHTTP(port, root, tmp.newFolder("content"), tmp.newFolder("www"));
		new FileIO().writeToFile("REF-1001\nREF-1002\n", new File(new File(root, "transactions"), "referenceids.txt"));
		base = "http://localhost:" + port + "/Transaction/";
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
		assertFalse(new HTTPUtils().verifyRefrenceID("REF-9999"));
	}

	@Test
	public void aRefusedActivationGivesNoLicence()
	{
		StringPointer reply = new StringPointer();
		String response = new HTTPUtils().handleSoftwareKey(base + "ActivateSoftwareKey.asp", Integer.valueOf(1), null, null,
				"ABCD-EFGH-IJKL-MNOP-QRST-UVWX", "00-11-22-33-44-55", LicenseKeyData.activateActionName, reply, false);
		LicenseKeyData data = new LicenseKeyData(response);
		assertTrue(response.indexOf("REFUSED") >= 0);
		assertFalse(data.opSuccess(LicenseKeyData.activateActionName));
		assertFalse(LicenseKeyUtils.mayRun(data, LicenseKeyUtils.app_allInOne));
	}
}
