/*
 * Starts the desktop application on the Swing event thread, shows a splash screen and builds and
 * installs the hosted application behind it while content updates report their progress to the
 * splash. The Launcher listens to the splash screen: its first property event hides the splash,
 * and a "closing" event shows the application window and may then prompt for a user reference ID.
 * Methods for a delayed registration prompt and a delayed update check sit beside this start-up
 * sequence, each using a one-shot Swing timer.
 */
package com.bridevik.mpc.main;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.analytics.GoogleAnalytics;
import com.bridevik.content.ContentUpdater;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationWindow;
import com.bridevik.porting.Updater;
import com.bridevik.utils.HTTPUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;

public class Launcher implements PropertyChangeListener
{
    /**
     * Allocated inside the deferred setup in showSplashScreen; propertyChange and both timer
     * callbacks read it, so they assume that setup has already run.
     */
    private ApplicationWindow window = null;
    private ApplicationHost host = null;

    public static void main(String args[])
    {
        // All start-up work, including the splash screen and the dialogs that follow, runs through
        // safeInvokeLater; args is captured by the anonymous Runnable.
        SwingTools.safeInvokeLater(new Runnable()
        {
            public void run()
            {
                Launcher l = new Launcher();
                l.launch(args);
            }
        });
    }

    @SuppressWarnings("unused")
    private void launch(String[] args)
    {
        this.host = ApplicationHost.getInstance();

        // Memory management and the application name are set before anything is tracked or shown.
        MemoryManager.init();

        ApplicationEnvironment.setAppName("all_in_one");

        GoogleAnalytics.GATrack("Application started");

        showSplashScreen();
    }

    /**
     * Returns true on every path, whether or not an ID was stored. The prompt appears only when
     * private-label rules require identification and no ID is saved yet. Input that is null or
     * empty skips verification and saves nothing. An ID the server rejects calls this method again
     * with badRefrence true, which adds the REFREBCE_ID_TEXT_0 line above the prompt; this repeats
     * until the user gives a valid ID or leaves the field empty.
     */
    private boolean doRefrenceID(boolean badRefrence)
    {

        boolean result = true;
        UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
        if (PrivateLabelManager.requireUserIdentification() && prefs.getUserRefrenceID() == null)
        {
            String msg = badRefrence ? Messages.getWrappedString("REFREBCE_ID_TEXT_0", 40) + "\n\n" : "";
            msg += Messages.getWrappedString("REFREBCE_ID_TEXT_1", 40) + "\n\n\n" + Messages.getWrappedString("REFREBCE_ID_TEXT_2", 40) + "\n\n";
            String redrenceID = SwingTools.showInputDialog(null, msg);
            boolean validRefrence = false;

            if (redrenceID != null && redrenceID.length() > 0)
            {
                HTTPUtils httpUtils = new HTTPUtils();
                validRefrence = httpUtils.verifyRefrenceID(redrenceID);
                if (!validRefrence)
                    return doRefrenceID(true);
            }
            if (validRefrence)
            {
                // Only a verified ID is written to the preferences and saved.
                prefs.setUserRefrenceID(redrenceID);
                prefs.save();
            }

        }

        return result;
    }

    private void showSplashScreen()
    {
        host.showSplashScreen(null);
        host.getSplashScreen().setMessage(Messages.getString("STATRING_APPLICATION"));
        host.getSplashScreen().setClosingAllowed(false);
        // Registered before the deferred setup runs, so the splash screen's events reach
        // propertyChange.
        host.getSplashScreen().addPropertyChangeListener(this);
        try
        {
            SwingTools.safeInvokeLater(new Runnable()
            {
                public void run()
                {
                    // Inside the runnable, the app is installed before a window is allocated for
                    // its descriptor ID. Content updating starts last, with the splash screen as
                    // its progress reporter.
                    HostedMPCApp app = new HostedMPCApp();
                    host.getSplashScreen().setMessage(Messages.getString("STATRING_APPLICATION_PLEASE_WAIT"));
                    host.installApplication(app);
                    window = host.allocateApplicationWindow(app.getDescriptor().getID());
                    window.setTitleAccessAllowed(false);

                    ContentUpdater cu = ApplicationHost.getInstance().getContentUpdater();
                    cu.setReporter(ApplicationHost.getInstance().getSplashScreen());
                    cu.update();
                }
            });
        } catch (Exception e)
        {
            System.out.println(">>>>> Exception in starting the splash screen." + e.getMessage());
            Debug.debug(e);
        }

    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Any property event, not only closing, removes the listener and hides the splash; it goes
        // first so that it does not cover the reference ID dialog.
        if (ApplicationHost.getInstance().getSplashScreen() != null)
        {
            ApplicationHost.getInstance().getSplashScreen().removePropertyChangeListener(this);
            ApplicationHost.getInstance().hideSplashScreen();
        }
        // Only a "closing" event, compared without regard to case, shows the window. The updater's
        // reporter is cleared because the splash is gone, and the reference ID prompt comes after
        // the window is displayed.
        if (evt.getPropertyName().equalsIgnoreCase("closing"))
        {
            this.window.display();
            ApplicationHost.getInstance().getContentUpdater().setReporter(null);
            doRefrenceID(false);
        }
    }

    public void checkForSWPurchase()
    {

        if (SoftwareRegistration.needFirstTimeRegistration("all_in_one"))
        {
            ActionListener swPrueshaseListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    SwingTools.safeInvokeLater(new Runnable()
                    {
                        public void run()
                        {
                            SoftwareRegistration.handleRegistration(window);
                        }
                    });

                }
            };
            // With repeats off, the timer fires once after the 3000 ms initial delay; the 10000 ms
            // interval is never used. The registration dialog is queued through safeInvokeLater.
            Timer timer = new Timer(10000, swPrueshaseListener);
            timer.setInitialDelay(3000);
            timer.setRepeats(false);
            timer.start();
        }
    }

    public void checkForSWUpdate()
    {
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Updater.checkForUpdatesPeriodicly(window);
            }
        };
        // Fires once, 60000 ms after start, because repeats are off; the 30000 ms interval does
        // not apply.
        Timer t = new Timer(30000, listener);
        t.setInitialDelay(60000);
        t.setRepeats(false);
        t.start();
    }
}
