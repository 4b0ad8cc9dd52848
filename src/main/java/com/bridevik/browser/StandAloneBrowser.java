/*
 * Hosts the news panel in its own frame or dialog and closes that window when the browser reports
 * it has been disposed. setupBrowserWindow records the window as the local parent and shows it,
 * and init adds the listener that sends a "browserdisposed" property event to handleClose.
 * handleClose does nothing until a local parent is set, so the window must be recorded before
 * closing can work.
 */
package com.bridevik.browser;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This class is the Stand Alone News Panel.
 *
 * It adds functionally to the base NewsPanel to present the browser in its own window
 * and closes that window when the browser is disposed.
 */
public class StandAloneBrowser extends NewsPanel
{
    /**
     * Window the panel is shown in; it is null until setLocalParent or setParent runs, and both
     * handleClose and getParent read it.
     */
    Container localParent;

    public StandAloneBrowser(Browser browser)
    {
        super(browser);
    }
    public StandAloneBrowser(String url)
    {
        super(url, null);
    }

    @Override
    protected void init(String url, JComponent headerPanel, Browser aBrowser)
    {
        super.init(url, headerPanel, aBrowser);
        // Any casing of the browserdisposed property name triggers handleClose.
        browser.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt)
            {
                String prop = evt.getPropertyName();
                if(evt.getPropertyName().equalsIgnoreCase("browserdisposed") ) {
                    handleClose();
                }
            }
            
        });
    }
    public void removeCloseListener()
    {
        // Removes every property change listener registered on the browser, not only the one added
        // in init.
        PropertyChangeListener[] props = browser.getPropertyChangeListeners();
        if(props != null && props.length > 0) {
            for(int i=0; i < props.length; i++) {
                browser.removePropertyChangeListener(props[i]);
            }
        }
    }
    
    @Override
    public void handleClose() {
        if(localParent != null) {
            // The browser is disposed before the window is hidden; only JFrame and JDialog parents
            // are disposed, and any other container is just hidden.
            browser.dispose();
            localParent.setVisible(false);
            if(localParent instanceof JFrame) {
                ((JFrame)localParent).dispose();
            } else if(localParent instanceof JDialog) {
                ((JDialog)localParent).dispose();
            }
        }
    }
    public static JFrame openInExtrenalBrowser(String finalUrl)
    {
        Debug.debug("-- Using external browser --");
        Porting.getPorting().openURL(finalUrl);
        // After handing the URL to the platform's external opener, returns a new empty JFrame
        // built inside SwingTools.safeInvokeAndWait; this method does not show the frame.
        final SwingRunnable runnable = new SwingRunnable() {
            public void run()
            {
                setResult(new JFrame());
            }
        };
        SwingTools.safeInvokeAndWait(runnable);
        return (JFrame)runnable.getResult();
    }
    public static void setupBrowserWindow(JFrame frame, StandAloneBrowser panel)
    {
        // The parent is recorded first so a close request from the panel can find the window; the
        // listener added last strips the browser listeners once the frame has been disposed and
        // windowClosed fires.
        panel.setLocalParent(frame);
        frame.getContentPane().setLayout(new java.awt.BorderLayout(0, 0));
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.pack();
        frame.invalidate();
        frame.validate();
        frame.setVisible(true);
        frame.addWindowListener(new WindowAdapter() {
            
            public void windowClosed(WindowEvent e)
            {
                panel.removeCloseListener();
            }
            
        });
    }
    public Container getRealParent()
    {
        return super.getParent();
    }
    /**
     * Returns the recorded window, or null before one is set; getRealParent still gives the Swing
     * hierarchy parent.
     */
    public Container getParent()
    {
        return localParent;
    }
    /**
     * The dialog the panel is shown in, which handleClose closes.
     */
    public void setParent(JDialog dialog)
    {
        setLocalParent(dialog);
    }
    public void setLocalParent(Container parent)
    {
        localParent = parent;
    }
}
