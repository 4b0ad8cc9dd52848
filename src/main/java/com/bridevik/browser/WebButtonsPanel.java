/*
 * Builds a toolbar of browser buttons from a definition map whose entries are keyed e0, e1, ...
 * and each carry a name, url, icons, color and target. Special url values _close, _print, _back,
 * _refresh, _logOut and _cart bind a button to the owning panel, the browser or the shopping cart.
 * Other urls load in the browser or, when the target is newwindow, open through ShoppingCartPanel.
 * Static helpers read the partner web settings for the default URL and open the user guide, whose
 * URL is shared class-wide and can be replaced by any guide entry seen while building.
 */
package com.bridevik.browser;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.LocalizationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.ui.BaseButtonsPanel;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;

public class WebButtonsPanel extends BaseButtonsPanel {

    Browser browser;
    /**
     * May be null; the close and print buttons then do nothing when clicked.
     */
    NewsPanel ownerPanel;
    /**
     * References kept for the special buttons; _logOut is the one the logout setters act on.
     */
    JComponent _refresh;
    JComponent _back;
    JComponent _print;
    JComponent _logOut;
    /**
     * Shared by all panels; it starts from the partner settings and is overwritten by the url of
     * any entry flagged isguide.
     */
    static String userGuide = PrivateLabelManager.getUserGuideURL();


    public WebButtonsPanel(Browser browser, Map defintions) {
        this(null, browser, defintions);
    }
    public WebButtonsPanel(NewsPanel owner, Browser browser, Map defintions) {
        this.browser = browser;
        this.ownerPanel = owner;
        buildButtons(defintions);
    }

    /**
     * Returns the url of entry e<index> in the partner web settings, null when that entry or its
     * url is absent, and the literal default when there are no web settings at all.
     */
    public static String getURL(int index) {
        Map webInfo = PrivateLabelManager.getWebSettings();
        String url = null;
        if(webInfo != null) {
            Map item = (Map) webInfo.get("e" + index);
            if (item != null) {
                url = (String) item.get("url");
            }
        } else {
            url = "default";
        }
        return url;
    }
    public static String getDefaulrURL() {
        return getURL(0);
    }

    private void buildButtons(Map webInfo)
    {
        ArrayList<JComponent> items = new ArrayList<JComponent>();
        if (webInfo != null) {
            int index = 0;
            // Entries are read from e0 upward and the scan stops at the first missing key, so
            // entries after a gap are ignored; each entry needs a name, since spaces are stripped
            // from it to form the lookup key.
            Map item = (Map) webInfo.get("e" + index++);
            while (item != null) {
                String name = (String) item.get("name");
                String locName = name; 
                name = name.replaceAll(" ", "");
                // Label lookup tries WebButton.<name> first, then the bare name, and otherwise
                // keeps the raw name; for example, name My Orders looks up WebButton.MyOrders.
                if (LocalizationSupport.hasString("WebButton."+name)) {
                    locName = Messages.getString("WebButton."+name, PrivateLabelManager.getPartnerName());
                } else
                if (LocalizationSupport.hasString(name)) {
                    locName = Messages.getString(name, PrivateLabelManager.getPartnerName());
                }
                String url = (String) item.get("url");
                String icon = (String) item.get("icon");
                String disicon = (String) item.get("disicon");
                String moicon = (String) item.get("moicon");
                // A platform-wide font color takes precedence over the entry's own color.
                Color color = Porting.getPortingUI().getProjectButtonAreaFontColor();
                if ( color == null) {
                    color = (Color) item.get("color");
                }
                String target = (String) item.get("target");
                // Entries with a null or empty url produce no button.
                if (url != null && url.length() > 0) {
                    // isguide counts only when it is an Integer equal to 1.
                    boolean isguide = (item.get("isguide") != null && ((Integer)item.get("isguide")).intValue() == 1);
                    if ( isguide) {
                        userGuide = (url != null ? url : PrivateLabelManager.getUserGuideURL());
                    }
                    // A _cart entry yields a button only when multi-item carts are supported;
                    // every other url qualifies.
                    if (!url.equalsIgnoreCase("_cart") || (   url.equalsIgnoreCase("_cart")  && PrivateLabelManager.hasMultiItemCart() )  ) {
                        JButton button = getButton(locName, new File(BridevikUtils.getResourceDir(), icon),
                                new File(BridevikUtils.getResourceDir(), disicon),
                                new File(BridevikUtils.getResourceDir(), moicon), color, null);
                        if (isguide) {
                            button.addMouseListener(new MouseAdapter() {
                                public void mouseClicked(MouseEvent e)
                                {
                                    openOnlineHelp();
                                }
                            });
                        } else if (url.equalsIgnoreCase("_close")) {
                            button.addMouseListener(new MouseAdapter() {
                                public void mouseClicked(MouseEvent e)
                                {
                                    if (ownerPanel != null) {
                                        ownerPanel.handleClose();
                                    } 
                                }
                            });
                        } else if (url.equalsIgnoreCase("_cart")) 
                        {
                            button.addMouseListener(new MouseAdapter() {
                                public void mouseClicked(MouseEvent e)
                                {
                                    ShoppingCartPanel.openCart(PrivateLabelManager.getMultiItemShoppingCartURL());
                                }
                            });
                        } else if (url.equalsIgnoreCase("_print")) 
                        {
                            button.addMouseListener(new MouseAdapter() {
                                public void mouseClicked(MouseEvent e)
                                {
                                    if (ownerPanel != null) {
                                        ownerPanel.handlePrint();
                                    }
                                }
                            });
                            _print = button;
                        } else if (url.equalsIgnoreCase("_back")) {
                            button.addMouseListener(new MouseAdapter() {
                                public void mouseClicked(MouseEvent e)
                                {
                                    browser.back();
                                }
                            });
                            _back = button;
                        } else if (url.equalsIgnoreCase("_logOut")) {
                            button.addMouseListener(new MouseAdapter() {
                                public void mouseClicked(MouseEvent e)
                                {
                                    browser.logOut();
                                }
                            });
                            _logOut = button;
                            // The logout button starts disabled and hidden until the setters
                            // change it.
                            setLogoutVisible(false);
                            setLogoutDisplay(false);
                        } else if (url.equalsIgnoreCase("_refresh")) {
                            button.addMouseListener(new MouseAdapter() {
                                public void mouseClicked(MouseEvent e)
                                {
                                    browser.refresh();
                                }
                            });
                            _refresh = button;
                        } else if (target != null && target.equalsIgnoreCase("newwindow")) {
                            button.addMouseListener(new MouseAdapter() {
                                public void mouseClicked(MouseEvent e)
                                {
                                    openInnewWindow(url, false);
                                }
                            });
                        } else {
                            button.addMouseListener(new MouseAdapter() {
                                public void mouseClicked(MouseEvent e)
                                {
                                    browser.load(url);
                                }
                            });
                        }
                        // In an in-store system the print button is built and stored in _print but
                        // left out of the toolbar. Logout is added disabled and every other button
                        // enabled; someButton ends up as the last button added.
                        if( !(url.equalsIgnoreCase("_print") && InStoreManager.inStoreSystem())) {
                            button.setEnabled(button != _logOut);
                            button.setFocusable(true);
                            someButton = button;
                            items.add(button);
                        }
                    }
                }
                item = (Map) webInfo.get("e" + index++);
            }
        }
        add(items);
    }
    
    /**
     * Sets the enabled state of the logout button, while setLogoutDisplay below sets its
     * visibility; both do nothing when no _logOut entry was defined.
     */
    public void setLogoutVisible(boolean vis) {
        if(_logOut != null) {
            _logOut.setEnabled(vis);
        }
    }
    public void setLogoutDisplay(boolean dis) {
        if(_logOut != null) {
            _logOut.setVisible(dis);
        }
    }
    /**
     * Opens whichever guide URL userGuide holds at call time through the platform's URL opener,
     * and does nothing if it is null.
     */
    public static void openOnlineHelp() {
        if ( userGuide != null) {
            Porting.getPorting().openURL(userGuide);
        }
        
    }
    /**
     * Opens url as a cart window by running ShoppingCartPanel.openCart inside
     * SwingTools.safeInvokeAndWait.
     */
    public static void openInnewWindow(final String url, boolean center) {
        SwingTools.safeInvokeAndWait(new Runnable() {
            public void run() {
                ShoppingCartPanel.openCart(url);
            }
        });
    }
    
}
