/*
 * Keeps the application's open AppFrame windows in opening order and drives closing and exit
 * through them. FrameOpened shows a frame and appends it. CloseFrame asks about unsaved changes,
 * may save through the frame's performSave, and then calls CloseWindow, which removes and disposes
 * the frame. When the last frame is gone, the temp folder's files are deleted and, unless
 * PreapreForExit cleared fExitOnExit, the JVM ends. The most recently constructed instance is
 * reachable through getApplication.
 */
package com.bridevik.framework.main;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.framework.utils.Killable;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.SplashWindow;
import com.bridevik.porting.Porting;
import com.bridevik.utils.DebugLogManager;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public abstract class AppApplication implements ClipboardOwner, Killable
{
    /**
     * Runs during field initialization, before a subclass's constructor body, so a subclass's
     * getAppClipboard must not depend on its own instance fields being set.
     */
    public BaseClipboard fInternalClipboard = getAppClipboard();
    SplashWindow		sp = null;
    protected Vector	fWindows	= new Vector(10, 5);
    /**
     * Set in the constructor, so it holds the most recently constructed application; it is null
     * until one is built.
     */
    static AppApplication	curentApp	= null;
    protected boolean	fExitOnExit	= true;

    public AppApplication()
    {
        PrivateLabelManager.ReadPrivateLableInfo();
        fExitOnExit = true;
        curentApp = this;
    }

    public static final AppApplication getApplication()
    {
        return curentApp;
    }

    public void makePrivateDirs()
    {}

    /**
     * The look and feel is installed before anything else so that windows made afterwards use it;
     * makePrivateDirs is an override point that does nothing here.
     */
    public void initilizeDefaults()
    {
        //set the look and feel for java
        Porting.getPorting().installLookAndFeel();

        System.setProperty("sun.awt.font.advancecache", "off");

        //make the private directories
        makePrivateDirs();

        DebugLogManager.writeSystemInfoToLogs();

        DebugLogManager.uploadOldLogs();
        Debug.brief_pause();
    }

    abstract public BaseClipboard getAppClipboard();

    public BaseClipboard GetClipboard()
    {
        return fInternalClipboard;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
        Debug.debug("Clipboard contents replaced");
    }

    public int FrameCount()
    {
        return fWindows.size();
    }

    /** The frame opened last, or null. */
    public AppFrame getLastWindow()
    {
        // Frames are appended in FrameOpened, so the last element is the newest frame still open.
        return (fWindows.size() > 0) ? (AppFrame) fWindows.lastElement() : null;
    }

    public AppFrame GetFirstWindow()
    {
        return (fWindows.size() > 0) ? (AppFrame) fWindows.elementAt(0) : null;
    }

    /**
     * Given a selected file, check to see if this file was already
     * opened or not!
     */
    public AppFrame GetExisitingFrame(File file)
    {
        // Linear scan in opening order that returns the first frame whose associated file equals
        // the given one by File.equals (path comparison), or null if none matches; frames with no
        // file never match.
        for (int i = 0; i < fWindows.size(); ++i)
        {
            AppFrame frame = (AppFrame) fWindows.elementAt(i);
            if (frame.isSameFile(file))
            {
                return frame;
            }
        }
        return null;
    }

    public void FrameOpened(AppFrame frame)
    {
        frame.setVisible(true);
        // Exit closes frames from the end of this list, so the newest frame is asked first.
        fWindows.addElement(frame);
    }

    abstract public File getTempFolder();

    public void CloseWindow(AppFrame frame)
    {
        if (frame != null)
        {
            fWindows.removeElement(frame);
            frame.setVisible(false);
            frame.dispose();
            Debug.brief_pause();
        }
        // Runs even when frame is null, so CloseWindow(null) can trigger the final cleanup and
        // exit once no frames remain.
        if (FrameCount() == 0)
        {
            File tempDir = getTempFolder();

            // listFiles returns null if the folder does not exist or cannot be read; only its
            // direct entries are deleted before the folder itself.
            File st[] = tempDir.listFiles();
            if (st != null)
            {
                for (int i = 0; i < st.length; i++)
                {
                    st[i].delete();
                }
            }
            tempDir.delete();

            if (fExitOnExit)
            {
                System.exit(0);
            }
        }
    }

    abstract public void savePrefs(AppFrame frame);

    public boolean CloseFrame(AppFrame frame)
    {
        boolean result = true;
        // An invisible frame is closed without saving prefs or any prompt.
        if (frame.isVisible() == false)
        {
            CloseWindow(frame);
        }
        else
        {
            savePrefs(frame);
            // Defaults to No so a frame without unsaved changes closes straight away.
            int status = JOptionPane.NO_OPTION;
            if (frame.needsSave())
            {
                status = JOptionPane.showConfirmDialog(frame, "Do you want to save the changes made to "
                        + frame.getWindowTitle() + "?");
            }
            // Cancel keeps the frame open and returns false, which stops Exit's loop.
            if (status == JOptionPane.CANCEL_OPTION)
                result = false;
            else if (status == JOptionPane.NO_OPTION)
            {
                CloseWindow(frame);
            }
            else
            {
                // If the frame has no file yet, performSave asks for one; a failed or canceled
                // save keeps the frame open and returns false.
                if (frame.performSave(false))
                    CloseWindow(frame);
                else
                    result = false;
            }
        }
        return result;
    }

    public void Exit()
    {
        // Each successful CloseFrame removes the last frame, so the loop ends when the list is
        // empty or the user refuses to close one; for example, with three frames and Cancel on the
        // second one asked, one frame closes and two stay.
        while ((FrameCount() > 0) && CloseFrame((AppFrame) fWindows.elementAt(FrameCount() - 1)))
        {
        }
    }

    /**
     * Ends the program, e.g. after a software update was started.
     */
    public static void SystemExit(int status)
    {
        System.exit(status);
    }

    public void PreapreForExit()
    {
        // Cleared before closing so that closing the last frame cleans the temp folder without
        // calling System.exit.
        fExitOnExit = false;
        Exit();
    }

    // info for splash screen!
    abstract public String getVersion();

    public void ShowSplashScreen(JFrame frame)
    {
        sp = SplashWindow.factoryMethod(frame, getVersion());
        UpdateSplashScreen();
    }

    public void UpdateSplashScreen()
    {
        if (sp != null)
        {
            sp.updateSplashScreen();
        }
    }

    public void hideSpalshScreen()
    {
        if (sp != null)
        {
            // Cleared after disposal so later UpdateSplashScreen and hideSpalshScreen calls do
            // nothing.
            sp.hide();
            sp.dispose();
            sp = null;
        }
    }
}
