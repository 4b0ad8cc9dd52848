package com.bridevik.platform;

import com.bridevik.content.ContentUpdater;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.SplashWindow;
import com.bridevik.porting.Porting;
import com.bridevik.utils.DebugLogManager;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.MenuElement;
import javax.swing.WindowConstants;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Runs the hosted application and its plug-ins: reads the private label, sets up the environment
 * and the look and feel, shows the splash screen, installs applications and gives them windows.
 * The program ends when its last application window is closed.
 */
public class ApplicationHost
{
	private static ApplicationHost instance = null;

	/** Project type to plug-in ID, for plug-ins whose descriptor names no project type. */
	private static final String[] kTypeIDs = { "PhotoBook", "PhotoAlbum", "ProofBook" };

	private Logger logger = null;
	private SplashWindow splash = null;
	private HostedApplication application = null;
	private HashMap<String, HostedApplication> plugins = new HashMap<String, HostedApplication>();
	private List<ApplicationWindow> windows = new ArrayList<ApplicationWindow>();
	private ContentUpdater contentUpdater = null;
	private ApplicationEnvironment environment = null;

	private ApplicationHost()
	{
	}

	/**
	 * The instance is set before it is initialised, because the initialisation (message bundles)
	 * asks the host for its logger.
	 */
	public static synchronized ApplicationHost getInstance()
	{
		if (instance == null)
		{
			instance = new ApplicationHost();
			instance.init();
		}
		return instance;
	}

	private void init()
	{
		DebugLogManager.InitLogs();
		logger = Logger.getLogger(ApplicationHost.class);
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements())
		{
			BasicConfigurator.configure();
		}
		PrivateLabelManager.readPrivateLabelInfo(ApplicationSupport.getInstalledPLFile());
		environment = new ApplicationEnvironment();
		Porting.getPorting().installLookAndFeel();
		contentUpdater = new ContentUpdater();
	}

	public Logger getLogger()
	{
		return logger;
	}

	public ContentUpdater getContentUpdater()
	{
		return contentUpdater;
	}

	public void showSplashScreen(JFrame parent)
	{
		splash = SplashWindow.factoryMethod(parent, ApplicationEnvironment.getStrVersion(), SplashWindow.kSplashScreenMode,
				ApplicationEnvironment.getLanguageCode());
	}

	/**
	 * @return the splash screen, or null when it is not shown
	 */
	public SplashWindow getSplashScreen()
	{
		return splash;
	}

	public void hideSplashScreen()
	{
		if (splash != null)
		{
			splash.setVisible(false);
			splash.dispose();
			splash = null;
		}
	}

	/**
	 * Installs the application; a plug-in host installs its plug-ins before its own init, which
	 * builds the screens that list them.
	 */
	public void installApplication(HostedApplication app)
	{
		application = app;
		environment.addMessageBundles(app.getDescriptor());
		app.hookup();
		if (app instanceof PluginHost)
		{
			((PluginHost) app).installPlugins();
		}
		app.init();
		app.initProducts();
		app.start();
	}

	public void installPlugin(HostedApplication plugin)
	{
		plugins.put(plugin.getDescriptor().getID(), plugin);
		environment.addMessageBundles(plugin.getDescriptor());
		plugin.hookup();
		plugin.init();
		plugin.initProducts();
		plugin.start();
	}

	public HostedApplication getApplication()
	{
		return application;
	}

	public HostedApplication getPlugin(String id)
	{
		return plugins.get(id);
	}

	/**
	 * @return the plug-in whose projects are of the given type, or null
	 */
	public HostedApplication getPlugin(int projectType)
	{
		for (HostedApplication plugin : plugins.values())
		{
			if (plugin.getDescriptor().getProjectType() == projectType)
				return plugin;
		}
		return projectType >= 0 && projectType < kTypeIDs.length ? plugins.get(kTypeIDs[projectType]) : null;
	}

	public HashMap<String, HostedApplication> getPlugins()
	{
		return plugins;
	}

	/**
	 * A plug-in of a plug-in host is shown inside the host's window; any other application gets
	 * its own window, made on the first call and reused after.
	 */
	public ApplicationWindow allocateApplicationWindow(String id)
	{
		if (application instanceof PluginHost && plugins.containsKey(id) && !((PluginHost) application).pluginHandlesWindow(id))
		{
			((PluginHost) application).pluginRequestsWindow(id);
			return getFirstWindow();
		}
		HostedApplication app = plugins.containsKey(id) ? plugins.get(id) : application;
		JComponent ui = app.getUI();
		for (ApplicationWindow window : windows)
		{
			if (window.getUI() == ui)
				return window;
		}
		return makeWindow(app, ui, app.getMainMenus(), app.getToolsMenus(), app.getMenuBarActions());
	}

	public ApplicationWindow allocateApplicationWindow(String id, JComponent ui, List<MenuElement> menus, List<MenuElement> toolsMenus,
			List<Action> actions)
	{
		if (application instanceof PluginHost)
		{
			((PluginHost) application).pluginRequestsWindow(id, ui, menus, toolsMenus, actions);
			return getFirstWindow();
		}
		HostedApplication app = plugins.containsKey(id) ? plugins.get(id) : application;
		return makeWindow(app, ui, menus, toolsMenus, actions);
	}

	private ApplicationWindow makeWindow(HostedApplication app, JComponent ui, List<MenuElement> menus, List<MenuElement> toolsMenus,
			List<Action> actions)
	{
		final ApplicationWindow window = new ApplicationWindow(ui);
		window.setTitle(app.getDescriptor().getName());
		if (ui instanceof ApplicationUI)
		{
			((ApplicationUI) ui).setWindow(window);
		}
		SharedMenuBar menuBar = SharedMenuBar.factoryMethod(true, menus, toolsMenus, actions);
		if (Porting.getPorting().isMacStyleMenus())
		{
			app.setMenuBar(menuBar, window);
			app.setMacMenuBar(new MacSharedMenuBar(actions));
		}
		else
		{
			app.setMenuBar(menuBar);
		}
		final Action closeAction = app.getWindowCloseAction();
		window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				if (closeAction != null)
					closeAction.actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "close"));
				else
					window.dispose();
			}

			public void windowClosed(WindowEvent e)
			{
				windows.remove(window);
				if (windows.isEmpty())
				{
					logger.info("Last application window closed; exiting.");
					System.exit(0);
				}
			}
		});
		windows.add(window);
		return window;
	}

	/**
	 * A new frame belonging to no application, for browsers and carts.
	 */
	public JFrame allocateStandAloneWindow()
	{
		return new JFrame();
	}

	/**
	 * @return the first application window, or null before one is made
	 */
	public ApplicationWindow getFirstWindow()
	{
		return windows.isEmpty() ? null : windows.get(0);
	}
}
