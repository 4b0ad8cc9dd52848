/*
 * Adapts a calendar Application to the host platform's HostedApplication contract. All instances
 * share one static Application, which the first constructor call creates and initializes. The UI,
 * menu and action methods all delegate to that application's last window, cast to WindowFrame, so
 * a window must exist before they are called. The hookup, init and start callbacks do nothing.
 * initProducts reloads the template and card product lists, registers description message bundles,
 * and records on Application whether calendars and cards are supported.
 */
package com.bridevik.calendar;

import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.HostedApplication;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

public class HostedCalendarApplication implements HostedApplication {

    /**
     * Menu-set selector passed to WindowFrame.getMenuBar; getMenuBar always asks for the full
     * application set.
     */
    public static final int kFullAppMenues = 1;
    public static final int kPluginMenues = 2;
    /**
     * Static so every hosted instance wraps the same Application; null until a constructor call
     * succeeds.
     */
    protected static Application app = null;


    public HostedCalendarApplication() {
        // Later instances reuse the existing Application. If init() throws, app is cleared so a
        // later constructor call creates and initializes it again, and the error is passed on.
        if (app == null) {
            app = new Application();
            try {
                app.init();
            } catch (Exception e) {
                app = null;
                throw new RuntimeException(e);
            }
        }
    }


    @Override
    public ApplicationDescriptor getDescriptor() {
        return new CalendarApplicationDescriptor();
    }


    @Override
    public void hookup() {
    }


    @Override
    public void init() {
    }


    @Override
    public void start() {
    }

    @Override
    public JComponent getUI() {
        // Every window-based method here uses this last window, so they all act on the most
        // recently created one.
        return app.getApplication().getLastWindow();
    }

    protected JMenuBar getMenuBar() {
        return ((WindowFrame) app.getApplication().getLastWindow()).getMenuBar(kFullAppMenues);
    }


    /**
     * Builds a new Vector of the bar's top-level elements; an empty bar gives an empty list, and a
     * child that is not a JMenu fails the cast with ClassCastException.
     */
    public List<MenuElement> getMainMenus(JMenuBar menuBar) {
        List<MenuElement> menues = new Vector<MenuElement>();
        MenuElement[] tmp = menuBar.getSubElements();
        for (int i = 0; i < tmp.length; i++) {
            menues.add((JMenu) tmp[i]);
        }
        return menues;
    }

    @Override
    public List<MenuElement> getMainMenus() {
        return getMainMenus(getMenuBar());
    }

    @Override
    public List<MenuElement> getToolsMenus() {
        return ((WindowFrame) app.getApplication().getLastWindow()).getToolsMenus();
    }

    @Override
    public void setMenuBar(JMenuBar menuBar, JFrame window) {
        // Attaches the bar straight to the given frame, whereas the one-argument overload goes
        // through WindowFrame.setMenubar on the last window.
        window.setJMenuBar(menuBar);
    }


    @Override
    public void setMenuBar(JMenuBar menuBar) {
        ((WindowFrame) app.getApplication().getLastWindow()).setMenubar(menuBar);
    }

    @Override
    public JMenuBar getCurrentMenuBar() {
        return ((WindowFrame) app.getApplication().getLastWindow()).getCurrentMenuBar();
    }


    @Override
    public void setMacMenuBar(JXPanel menuBar) {
        // Places the panel in the NORTH slot of the last window's component, which relies on that
        // component using a BorderLayout.
        this.getUI().add(menuBar, BorderLayout.NORTH);
    }

    public List<Action> getMenuBarActions(WindowFrame window) {
        return window.getAdditionalButtons();
    }

    @Override
    public List<Action> getMenuBarActions() {
        return getMenuBarActions((WindowFrame) app.getApplication().getLastWindow());
    }


    @Override
    public Action getWindowCloseAction() {
        return ((WindowFrame) app.getApplication().getLastWindow()).getWindowCloseButton();
    }


    public Application getApplication() {
        return app;
    }


    @Override
    public void initProducts() {
        CalTemplate.forceReloadProductList();
        // Each bundle name below is registered from both folders, so four registrations are made
        // in total.
        File productDescriptionDir = new File(BridevikUtils.getAppDataFolder(), "calmisc");
        File miscResourceDir = new File(BridevikUtils.getDataFolder(), "calmisc");
        ApplicationEnvironment.addMessageBundle(productDescriptionDir, "cal_descriptions");
        ApplicationEnvironment.addMessageBundle(miscResourceDir, "cal_descriptions");
        ApplicationEnvironment.addMessageBundle(productDescriptionDir, "custom_cal_descriptions");
        ApplicationEnvironment.addMessageBundle(miscResourceDir, "custom_cal_descriptions");

        CardInfo.forceReloadProductList();
        // Read after both forceReload calls so the flags reflect the freshly loaded product lists.
        Application.calendarSupported = CalTemplate.supportsCalendars();
        Application.cardsSupported = CardInfo.supportsCards();
    }

}
