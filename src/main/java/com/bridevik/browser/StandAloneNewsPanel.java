/*
 * Stand-alone browser that moves the web-cart "close" button to the front of its button bar.
 * openURL shows the default web page either in an external browser or in a host-allocated window.
 */
package com.bridevik.browser;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationHost;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class StandAloneNewsPanel extends StandAloneBrowser {


    public StandAloneNewsPanel(Browser browser)
    {
        super(browser);
    }
    public StandAloneNewsPanel(String url)
    {
        super(url);
    }
    /**
     * Searchs the cart button definitions
     * to find a "close" button.
     * If it does, puts that at the start of the list of buttons.
     * @see com.bridevik.browser.NewsPanel#getButtonsDefintions()
     */
    protected Map getButtonsDefintions()
    {
        // Scans the cart settings as e0, e1, ... until a key is missing; the loop ends with
        // closeItem set to the first entry whose url is _close, or null if none matches.
        Map cartsButtonsDef = PrivateLabelManager.getWebCartSettings();
        Map closeItem = null;
        if (cartsButtonsDef != null) {
            int index = 0;
            closeItem = (Map) cartsButtonsDef.get("e" + index++);
                boolean found = false;
            while (closeItem != null && !found) {
                String url = (String)closeItem.get("url");
                if ( url != null && url.equalsIgnoreCase("_close")) {
                    found = true;
                    continue;
                }
                closeItem = (Map) cartsButtonsDef.get("e" + index++);
            }
        }
        Map buttonsDef = super.getButtonsDefintions();
        // Example: base buttons e0=A, e1=B become e0=close, e1=A, e2=B. The base map is returned
        // unchanged, even if null, when no close entry exists.
        if (closeItem != null && buttonsDef != null) {
            Map newMap = new HashMap();
            newMap.put("e" +0, closeItem);
            int index = 0;
            Map item = (Map) buttonsDef.get("e" + index++);
            while (item != null) {
                newMap.put("e" + index, item);
                item = (Map) buttonsDef.get("e" + index++);
            }
            buttonsDef = newMap;
        }
        return buttonsDef;
    }
    public static JFrame openURL()
    {
        // With an external browser the returned frame is the empty one from openInExtrenalBrowser;
        // otherwise the panel is built, attached and shown inside the runnable, and its frame is
        // returned after the wait.
        if (PrivateLabelManager.useExternalBrowser()) {
            return openInExtrenalBrowser(WebButtonsPanel.getDefaulrURL());
        } else {
            
            SwingRunnable runnable = new SwingRunnable() {
                public void run()
                {
                    JFrame frame = ApplicationHost.getInstance().allocateStandAloneWindow();
                    StandAloneNewsPanel panel = new StandAloneNewsPanel(WebButtonsPanel.getDefaulrURL());
                    StandAloneBrowser.setupBrowserWindow(frame, panel);
                    setResult(frame);
                }
            };
            SwingTools.safeInvokeAndWait(runnable);
            return (JFrame)runnable.getResult();
        }
    }
}
