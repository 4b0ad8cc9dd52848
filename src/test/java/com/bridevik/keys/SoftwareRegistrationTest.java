package com.bridevik.keys;

import static com.bridevik.platform.SwingDriver.onEDT;
import static com.bridevik.platform.SwingDriver.press;
import static com.bridevik.platform.SwingDriver.text;
import static com.bridevik.platform.SwingDriver.waitForDialog;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.TestInstall;
import com.bridevik.standins.StandInServers;
import com.bridevik.utils.LicenseKey.LicenseKeyUtils;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Without an activated licence key the gated features stay gated (ordering from the partner,
 * open to the free version, is DeliverTest's job), and the licence server (its stand-in) refuses
 * a key the user types into the registration dialog.
 */
public class SoftwareRegistrationTest extends SwingTestSupport
{
	@BeforeClass
	public static void noLicence() throws Exception
	{
		// the private label names the licence server: the stand-in, which refuses every key
		int port = TestInstall.freePort();
		StandInServers.startHTTP(port, tmp.newFolder("standins"), new File("install/shared"), new File("stubs/www"));
		PrivateLabelManager.readPrivateLabelInfo(new File(TestInstall.copy(tmp.newFolder("install"), port), "Data/pl/pl.xml"));
	}

	@Test
	public void featuresNeedAKeyUntilOneIsActivated()
	{
		assertTrue(SoftwareRegistration.checkForNeededKey(null, "can_export_pdf", null));
		assertFalse(SoftwareRegistration.silentCanPrint());
		assertFalse(SoftwareRegistration.swRegistrationIsValid(false));
	}

	@Test
	public void aMadeUpKeyIsRefusedAndNoKeyIsSaved() throws Exception
	{
		FutureTask<Boolean> registered = open(() -> SoftwareRegistration.handleRegistration(null));
		press(waitForDialog("Activate Licence Key"), "Activate Licence Key");
		final JDialog key = waitForDialog("OK");
		onEDT(() -> {
			find(key, JTextField.class, null).setText("ABCD-EFGH-IJKL-MNOP-QRST-UVWX");
			return null;
		});
		press(key, "OK");
		press(waitForDialog("OK"), "OK"); // name and e-mail, both optional
		JDialog failed = waitForDialog("OK");
		assertTrue(text(failed), text(failed).contains("Registration failed") && text(failed).contains("REFUSED"));
		press(failed, "OK");
		press(waitForDialog("Continue With Free Version"), "Continue With Free Version");
		assertFalse(registered.get(20, TimeUnit.SECONDS));
		assertFalse(new File(LicenseKeyUtils.getLicenseKeyFolder(), LicenseKeyUtils.getLicenseKeyFileName() + "_m.xml").exists());
		assertFalse(LicenseKeyUtils.mayRun(LicenseKeyUtils.app_allInOne));
	}
}
