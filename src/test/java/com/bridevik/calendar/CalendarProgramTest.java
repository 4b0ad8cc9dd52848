package com.bridevik.calendar;

import static com.bridevik.platform.SwingDriver.waitFor;
import static org.junit.Assert.assertTrue;

import com.bridevik.Messages;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.TestInstall;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import org.junit.Test;

/**
 * The calendar program started on its own, with no server answering: after the splash it runs the
 * new calendar wizard.
 */
public class CalendarProgramTest extends TestInstall.WithoutAServer
{
	@Test
	public void startsWithoutAServerIntoTheNewCalendarWizard() throws Exception
	{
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
