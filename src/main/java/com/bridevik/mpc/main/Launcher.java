/*
 * Starts the application: main hands launch to SwingTools.safeInvokeLater, and launch sets up the
 * host, the memory manager and the app name, then shows a splash screen that cannot be closed and
 * registers this object as its listener. A second queued task installs the hosted app, allocates
 * its window and runs the content update, which reports its progress on the splash. When the
 * splash sends a "closing" property change, the window is shown, the reporter is detached, the
 * reference-ID prompt runs and one-shot timers schedule the registration and update checks. The
 * window field is only set in that queued task, so propertyChange relies on it having run first.
 */
package com.bridevik.mpc.main;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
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
    private ApplicationWindow window = null;
    private ApplicationHost host = null;
    
	/**
	 * @param args String - none.
	 */
	public static void main(final String[] args)
	{
		SwingTools.safeInvokeLater(new Runnable() {
            public void run()
            {
                Launcher launcher = new Launcher();
                launcher.launch(args);
            }
        });
	}

    
	private void launch(String[] args)
	{
	    host = ApplicationHost.getInstance();
	    MemoryManager.init();

		ApplicationEnvironment.setAppName("all_in_one");
		
		showSplashScreen();
	}

	/**
	 * Prompts only when identification is required and no ID is stored. Cancel or an empty entry
	 * ends without saving. A non-empty entry is verified over HTTP and saved if accepted. If it is
	 * rejected, the method calls itself with invalidID true, which prepends the extra message, so
	 * each rejected try adds one stack frame.
	 */
	private boolean doRefrenceID(boolean invalidID)
	{
		boolean result = true;

		UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		if (PrivateLabelManager.requireUserIdentification() && prefs.getUserRefrenceID() == null)
		{
			String msg = invalidID ? Messages.getWrappedString("REFREBCE_ID_TEXT_0", 40) + "\n\n" : "";
			msg += Messages.getWrappedString("REFREBCE_ID_TEXT_1", 40) + "\n\n\n";
			msg += Messages.getWrappedString("REFREBCE_ID_TEXT_2", 40) + "\n\n";
			String redrenceID = SwingTools.showInputDialog(null, msg);
			boolean valid = false;
			if( redrenceID != null  && redrenceID.length() > 0)
			{
				valid = (new HTTPUtils()).verifyRefrenceID(redrenceID);
				if (!valid)
				{
					return doRefrenceID(true);
				}
			}
			if (valid)
			{
				prefs.setUserRefrenceID(redrenceID);
				prefs.save();
			}
		}
		return result;
	}

	private void showSplashScreen() 
	{
	    ApplicationHost.getInstance().showSplashScreen(null);
	    ApplicationHost.getInstance().getSplashScreen().setMessage("Starting application...");
        ApplicationHost.getInstance().getSplashScreen().setClosingAllowed(false);
        // This registration is what lets propertyChange receive the splash's closing event.
        ApplicationHost.getInstance().getSplashScreen().addPropertyChangeListener(this);
	    try
	    {
            SwingTools.safeInvokeLater(new Runnable()
                                       {
                                           public void run()
                                           {
                                               HostedMPCApp app = new HostedMPCApp();
                                               ApplicationHost.getInstance().getSplashScreen().setMessage("Starting application... Please wait.");
                                               host.installApplication(app);
                                               // Sets the window that propertyChange, the
                                               // registration timer and the update timer all use
                                               // later.
                                               window = host.allocateApplicationWindow(app.getDescriptor().getID());
                                               window.setTitleAccessAllowed(false);
                                               
                                               // perform the initial update check.
                                               ApplicationHost.getInstance().getSplashScreen().setMessage(
                                                       Messages.getString("UPDATER_CHECKING"));
                                               ContentUpdater cu =
                                                   ApplicationHost.getInstance().getContentUpdater();
                                               
                                               // report update progress on the splash screen.
                                               cu.setReporter(ApplicationHost.getInstance().getSplashScreen());
                                               // Progress goes to the splash through the reporter
                                               // set just above, until propertyChange clears it.
                                               cu.update();
                                           }
                                       }
                );
	    }
	    catch (Exception e)
	    {
	        System.out.println(">>>>> Exception in starting the splash screen."+e.getMessage());
	        Debug.debug(e);
	    }
	}
	
	public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equalsIgnoreCase("closing"))
        {
            window.display();
            ApplicationHost.getInstance().getContentUpdater().setReporter(null);
            doRefrenceID(false);
            checkForSWPurchase();
            checkForSWUpdate();
        }
        // Runs for every property change, not just "closing", so the first event of any name from
        // the splash removes this listener and hides the splash.
        if (ApplicationHost.getInstance().getSplashScreen() != null)
        {
            ApplicationHost.getInstance().getSplashScreen().removePropertyChangeListener(this);
            ApplicationHost.getInstance().hideSplashScreen();
        }
    }
	
    public void checkForSWPurchase()
    {
        if (SoftwareRegistration.needFirstTimeRegistration("all_in_one"))
        {
            // Repeats are turned off below, so this fires once, 3 s after start; the 10 000 ms
            // period never comes into play.
            Timer timer = new Timer(10000, new ActionListener()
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

            });
            timer.setInitialDelay(3000);
            timer.setRepeats(false);
            timer.start();
        }
    }
    
    public void checkForSWUpdate()
    {
        // Fires once, 60 s after start, because repeats are off and the initial delay overrides
        // the 30 000 ms period.
        Timer timer = new Timer(30000, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Updater.checkForUpdatesPeriodicly(window);
            }
        });
        timer.setInitialDelay(60000);
        timer.setRepeats(false);
        timer.start();
    }
}
