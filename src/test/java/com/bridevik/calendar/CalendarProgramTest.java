package com.bridevik.calendar;

import static com.bridevik.platform.SwingDriver.waitFor;
import static org.junit.Assert.assertTrue;

import com.bridevik.Messages;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.TestInstall;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The calendar program started on its own, with no server answering: after the splash it runs the
 * new calendar wizard.
 */
public class CalendarProgramTest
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
	public void startsWithoutAServerIntoTheNewCalendarWizard() throws Exception
	{
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		// the stand-ins' port is closed
		System.setProperty("app.root", TestInstall.copy(tmp.newFolder("install"), TestInstall.freePort()).getPath());

		Launcher.main(new String[0]);
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				for (Window window : Window.getWindows())
				{
					if (window instanceof JDialog && window.isShowing() && Messages.getString("CalendarWizard.TITLE").equals(((JDialog) window).getTitle()))
						return true;
				}
				return false;
			}
		});
		assertTrue(ApplicationHost.getInstance().getSplashScreen() == null);
	}
}
