/*
 * Starts the calendar under the platform host. main runs launch on the Swing event thread; launch
 * installs a HostedCalendarApplication, picks a start mode from the first argument and the
 * private-label setting, then shows a splash screen while the content updater runs and reports to
 * it. The Launcher listens to the splash, and on its "closing" event hides it, opens a frame
 * through the shared Application in regular or wizard mode, and then allocates and displays a host
 * window titled "Calendar". startMode is static and is set before the splash appears.
 */
package com.bridevik.calendar;

import com.bridevik.Messages;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationWindow;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * This is the main launching class.
 */
public class Launcher implements PropertyChangeListener {

    public static final String REGULAR_START = "regularstart";
    public static final String WIZARD_START = "wizardstart";

    private static String startMode = REGULAR_START;
    public static boolean calendarSupported = false;
    public static boolean cardsSupported = false;
    ApplicationWindow window = null;
    HostedCalendarApplication app;

    /**
     *
     * @param args The application's command line parameters.
     */
    public static void main( final String[] args) {

        // launch builds Swing components, so it runs on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                Launcher launcher = new Launcher();
                launcher.launch(args);
            }
        });

    }

    /**
     * Launcher method.
     * @param args
     */
    private void launch(String[] args) {
        ApplicationHost host = ApplicationHost.getInstance();
        // Constructing this creates and initializes the shared Application on first use, before
        // the host installs it.
        app = new HostedCalendarApplication();
        host.installApplication(app);

        String command = null;
        if (args != null && args.length > 0) {
            command = args[0];
        }
        // Only the first argument counts; any others are ignored.
        startMode = getStartMode(command);

        this.showSplashScreen();
    }

    /**
     * Example cases: null command without fast track gives REGULAR_START; fast track on gives
     * WIZARD_START whatever the command; a command equal, ignoring case, to the fixed marker gives
     * WIZARD_START; any other command keeps the REGULAR_START default.
     */
    private String getStartMode(String command) {
        String mode = REGULAR_START;
        if (command == null && !PrivateLabelManager.startWithFastTrack()) {
            mode = REGULAR_START;
        } else if (PrivateLabelManager.startWithFastTrack() || (command != null && command.equalsIgnoreCase("kLaunchBookWithWizard@659387"))) {
            mode = WIZARD_START;
        }
        return mode;
    }


    private void showSplashScreen() {
        ApplicationHost.getInstance().showSplashScreen(null);
        // The user cannot close the splash while the update runs; the listener added next is how
        // propertyChange hears its closing.
        ApplicationHost.getInstance().getSplashScreen().setClosingAllowed(false);
        ApplicationHost.getInstance().getSplashScreen().setMessage(Messages.getString("UPDATER_CHECKING"));
        ApplicationHost.getInstance().getSplashScreen().addPropertyChangeListener(this);
        ApplicationHost.getInstance().getContentUpdater().setReporter(ApplicationHost.getInstance().getSplashScreen());
        ApplicationHost.getInstance().getContentUpdater().update();
    }

    protected void updateContentBase() {
        calendarSupported = CalTemplate.supportsCalendars();
        cardsSupported = CardInfo.supportsCards();
    }


    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange( PropertyChangeEvent e) {
        // Case-insensitive match; every other property change is ignored.
        if (e.getPropertyName().equalsIgnoreCase("closing")) {
            // The splash goes before the wizard shows (the wizard is modal and would sit behind
            // it); the listener is removed so that a later closing event cannot open a second
            // window.
            if (ApplicationHost.getInstance().getSplashScreen() != null) {
                ApplicationHost.getInstance().getSplashScreen().removePropertyChangeListener(this);
                ApplicationHost.getInstance().hideSplashScreen();
            }
            if (startMode == REGULAR_START) {
                // replaceFirst takes a regex, so the dot matches any one character after the mode
                // name; an empty remainder opens a window with null.
                String command = e.getPropertyName().replaceFirst(REGULAR_START + ".", "");
                startNewWindow(command.length() == 0 ? null: command);
            } else {
                String command = e.getPropertyName().replaceFirst(WIZARD_START + ".", "");
                startWizard(command);
            }
            ApplicationHost host = ApplicationHost.getInstance();
            // Allocated only after the frame is created, so the host window shows the new
            // application window.
            window = host.allocateApplicationWindow("Calendar");
            window.display();
        }
    }

    private void startWizard(String title) {
        app.getApplication().newFrame(null, title);
    }

    private void startNewWindow(String file) {
        app.getApplication().newFrame(null, file);
    }

}
