package com.bridevik.photobook;

import static com.bridevik.platform.SwingDriver.press;
import static com.bridevik.platform.SwingDriver.waitFor;
import static com.bridevik.platform.SwingDriver.waitForDialog;
import static org.junit.Assert.assertTrue;

import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.TestInstall;

import java.util.concurrent.Callable;

import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The photo book program started on its own, with no server answering: after the splash it shows
 * its window and asks whether to make a new book or open a saved one.
 */
public class PhotoBookProgramTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(150);
	private static String installRoot = System.getProperty("app.root");

	@AfterClass
	public static void restore()
	{
		if (installRoot != null)
			System.setProperty("app.root", installRoot);
	}

	@Test
	public void startsWithoutAServerToItsWindowAndAsksToMakeOrOpenABook() throws Exception
	{
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		// the stand-ins' port is closed
		System.setProperty("app.root", TestInstall.copy(tmp.newFolder("install"), TestInstall.freePort()).getPath());

		Launcher.main(new String[0]);
		JDialog welcome = waitForDialog("Create New Book");
		assertTrue(ApplicationHost.getInstance().getSplashScreen() == null);
		press(welcome, "Cancel");
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return ApplicationHost.getInstance().getFirstWindow() != null && ApplicationHost.getInstance().getFirstWindow().isShowing();
			}
		});
	}
}
