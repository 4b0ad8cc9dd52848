package com.bridevik.photobook;

import static com.bridevik.platform.SwingDriver.press;
import static com.bridevik.platform.SwingDriver.waitFor;
import static com.bridevik.platform.SwingDriver.waitForDialog;
import static org.junit.Assert.assertTrue;

import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.TestInstall;

import java.util.concurrent.Callable;

import javax.swing.JDialog;

import org.junit.Test;

/**
 * The photo book program started on its own, with no server answering: after the splash it shows
 * its window and asks whether to make a new book or open a saved one; started in the wizard,
 * Cancel there leaves its window.
 */
public class PhotoBookProgramTest extends TestInstall.WithoutAServer
{
	@Test
	public void startsWithoutAServerToItsWindowAndAsksToMakeOrOpenABook() throws Exception
	{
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

	@Test
	public void startedInTheWizardShowsItsWindowWhenTheWizardIsCancelled() throws Exception
	{
		Launcher.main(new String[] { "kLaunchBookWithWizard@659387" });
		press(waitForDialog("Next >"), "Cancel");
		waitFor(() -> ApplicationHost.getInstance().getApplication().getUI().isShowing());
	}
}
