/*
 * Starts the application. main schedules launch on the Swing event thread. launch installs a
 * HostedPhotoBookApp into the host, allocates its window, chooses a start mode from the first
 * argument, then shows the splash screen and starts a content update. The splash screen reports
 * back through propertyChange, and a "closing" event then opens either the main window with a
 * startup dialog or the book wizard.
 */
package com.bridevik.photobook;

import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.photobook.domain.ProductFamily;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.StartupDialog;
import com.bridevik.photobook.wizard.EasyBookWizard;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationWindow;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

public class Launcher implements PropertyChangeListener {

	public static final String REGULAR_START = "regularstart";
	public static final String WIZARD_START = "wizardstart";
	/**
	 * Static, so the mode chosen in launch is the one propertyChange reads later on the same
	 * class.
	 */
	private static String startMode = REGULAR_START;

	private ApplicationWindow window = null;
	private HostedPhotoBookApp app = null;

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Launcher launcher = new Launcher();
				launcher.launch(args);
			}
		});
	}

	private void launch(String[] args) {
		ApplicationHost host = ApplicationHost.getInstance();
		app = new HostedPhotoBookApp();
		host.installApplication(app);
		// The window is allocated under the descriptor's ID, so installApplication has to come
		// first.
		window = host.allocateApplicationWindow(app.getDescriptor().getID());
		startMode = getStartMode((args != null && args.length > 0) ? args[0]
				: null);
		showSplashScreen();
	}

	private String getStartMode(String fileName) {
		String result = REGULAR_START;
		// Trace: with fast track on, the result is the wizard whatever the argument; with it off,
		// only a first argument equal to the specific token, ignoring case, gives the wizard; null
		// or any other argument gives the regular start.
		if (fileName == null && !PrivateLabelManager.startWithFastTrack())
			result = REGULAR_START;
		else if (PrivateLabelManager.startWithFastTrack()
				|| (fileName != null && fileName
						.equalsIgnoreCase("kLaunchBookWithWizard@659387"))) {
			result = WIZARD_START;
		}

		return result;
	}

	private void showSplashScreen() {
		ApplicationHost.getInstance().showSplashScreen(null);
		ApplicationHost.getInstance().getSplashScreen().setClosingAllowed(false);
		ApplicationHost.getInstance().getSplashScreen().setMessage(
			Messages.getString("UPDATER_CHECKING"));
		// This listener is how startup continues once the content update driven by the splash
		// screen finishes.
		ApplicationHost.getInstance().getSplashScreen().addPropertyChangeListener(this);
		ApplicationHost.getInstance().getContentUpdater()
			.setReporter(ApplicationHost.getInstance().getSplashScreen());
		// Runs the content update, which reports its progress to the splash screen set as reporter
		// above.
		ApplicationHost.getInstance().getContentUpdater().update();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// The splash goes first, so it does not cover the startup dialog or the wizard.
		if (ApplicationHost.getInstance().getSplashScreen() != null) {
			// The listener is removed on the first event that arrives while a splash exists,
			// whatever its name, so later events never reach this method.
			ApplicationHost.getInstance().getSplashScreen().removePropertyChangeListener(this);
			ApplicationHost.getInstance().hideSplashScreen();
		}
		if (evt.getPropertyName().equalsIgnoreCase("closing"))  {
			if (startMode == REGULAR_START) {
				window.display();
				StartupDialog ask = new StartupDialog((MainWindow) app.getUI());

				ask.show();
			} else {
				// use the first defined product family, if any
				ProductFamily family = null;
				ProductFamilyDAO pfd = new ProductFamilyDAO();
				if (pfd.isFamilyDefined())
					family = pfd.retrieveFamily(0);
				EasyBookWizard wizard = new EasyBookWizard(family, (MainWindow) app.getUI(), true);
				wizard.display();
				// Cancel leaves the user the main window, as a regular start does.
				if (wizard.getProject() == null) window.display();
			}
		}

	}
}
