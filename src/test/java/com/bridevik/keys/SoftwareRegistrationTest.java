package com.bridevik.keys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.framework.utils.PrivateLabelManager;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Without an activated licence key the gated features stay gated (ordering from the partner,
 * open to the free version, is DeliverTest's job).
 */
public class SoftwareRegistrationTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String userHome;

	@BeforeClass
	public static void noLicence() throws Exception
	{
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		PrivateLabelManager.readPrivateLabelInfo(new File("install/Data/pl/pl.xml"));
	}

	@AfterClass
	public static void restore()
	{
		System.setProperty("user.home", userHome);
	}

	@Test
	public void featuresNeedAKeyUntilOneIsActivated()
	{
		assertTrue(SoftwareRegistration.checkForNeededKey(null, "can_export_pdf", null));
		assertFalse(SoftwareRegistration.silentCanPrint());
		assertFalse(SoftwareRegistration.swRegistrationIsValid(false));
	}
}
