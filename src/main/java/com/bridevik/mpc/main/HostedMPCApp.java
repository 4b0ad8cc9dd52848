/*
 * Adapts the main application, MPCApp, to the platform host, serving both as a hosted application
 * and as the host that plugins ask for a window. It reports the app's menus and UI, builds an exit
 * action that closes open projects first, and installs a fixed set of product plugins. When a
 * plugin asks for a window, it registers the plugin's menus with ScreenTracker, builds a regular
 * menu bar and a Mac-style one, gives them to the plugin, and puts the plugin's UI into the main
 * window.
 */
package com.bridevik.mpc.main;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.calendar.CalendarMPCPlugin;
import com.bridevik.calendar.CardsMPCPlugin;
import com.bridevik.mpc.ui.MainWindow;
import com.bridevik.photobook.PhotoAlbumMPCPlugin;
import com.bridevik.photobook.PhotoBookMPCPlugin;
import com.bridevik.photobook.ProofBookMPCPlugin;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationUI;
import com.bridevik.platform.HostedApplication;
import com.bridevik.platform.MacSharedMenuBar;
import com.bridevik.platform.PluginHost;
import com.bridevik.platform.SharedMenuBar;
import com.bridevik.plugins.galleryWrap.GalleryWrapPlugIn;
import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.plugins.webgalleries.GalleriesPlugIn;
import com.bridevik.porting.Porting;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

public class HostedMPCApp implements HostedApplication, PluginHost
{
	private MPCApp app = null;


	public HostedMPCApp()
		{
		this.app = new MPCApp();
		}
	
	/**
	 * Returns a new descriptor object on every call.
	 */
	public ApplicationDescriptor getDescriptor()
		{
		return new MPCAppDescriptor();
		}
	
	public List<MenuElement> getMainMenus()	
		{
		List<MenuElement> result = this.app.getMenus().getMenus();
		List<MenuElement> toolsMenus = this.app.getMenus().getToolsMenus();
		
		// Registers the app's own menus with ScreenTracker each time it is called; the null
		// provider stands for the main app instead of a plugin.
		ScreenTracker.getInstance().menusAreInstalled(null, result,toolsMenus);
		
		return result;
		}
	
	public List<MenuElement> getToolsMenus()	
		{
		return this.app.getToolsMenus();
		}
	
	public List<Action> getMenuBarActions()
		{
		return this.app.getMainWindow().getMenuBarActions();
		}
	
	public JComponent getUI()
		{
		return this.app.getMainWindow();
		}
	
	/**
	 * Each call returns a new action instance. When projects are open, the window is disposed only
	 * if closeAllProjects returns true; otherwise it is disposed directly. Its UI must be an
	 * ApplicationUI for the casts to succeed.
	 */
	public Action getWindowCloseAction()
		{
		Action result = new AbstractAction()
			{
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(ActionEvent e)
				{
				if(ScreenTracker.getInstance().hasProjects())
					{
					boolean proceed = ScreenTracker.getInstance().closeAllProjects();
					if(proceed) ((ApplicationUI)getUI()).getWindow().dispose();
					}
				else
					{
					((ApplicationUI)getUI()).getWindow().dispose();
					}
				}
			};
		// "Name" and "ShortDescription" are the values of Action.NAME and
		// Action.SHORT_DESCRIPTION, so the menu item built from this action shows the exit label.
		result.putValue("Name",Messages.getString("MENU_EXIT"));
		result.putValue("ShortDescription",Messages.getString("MENU_EXIT"));
		return result;
		}
	
	public void hookup()
		{
		}
	
	public void init()
		{
		// The app is initialized before its Exit item and ScreenTracker receive close actions;
		// each of those gets its own instance from getWindowCloseAction.
		this.app.init();
		
		MPCApp.getMenus().setWindowCloseAction(getWindowCloseAction());
		
		ScreenTracker.getInstance().setDefaultWindowTitle(getDescriptor().getName());
		ScreenTracker.getInstance().setDefaultExitAction(getWindowCloseAction());
		}
	
	public void setMenuBar(JMenuBar menuBar)
		{
        this.app.getMainWindow().setMenubar(menuBar);
		ScreenTracker.getInstance().setMainMenubar(menuBar);
		}

	/**
	 * The window argument is ignored; only the menu bar is applied.
	 */
	public void setMenuBar(JMenuBar menuBar, JFrame window) {	
		setMenuBar(menuBar);
	}

    public void setMacMenuBar(JXPanel menuBar)
		{
		}

	public JMenuBar getCurrentMenuBar()
		{
		return (JMenuBar)ScreenTracker.getInstance().getMainMenubar();
		}
	
	public void start()
		{
		}
	
	/**
	 * Several plugin classes are installed more than once with different constructor arguments,
	 * each call creating its own instance.
	 */
	public void installPlugins()
		{
		CalendarMPCPlugin calendar= new CalendarMPCPlugin(1);
		ApplicationHost.getInstance().installPlugin(calendar);
		
		GalleryWrapPlugIn galeryWrap = new GalleryWrapPlugIn();
		ApplicationHost.getInstance().installPlugin(galeryWrap);
		
		PhotoBookMPCPlugin photobook = new PhotoBookMPCPlugin();
		ApplicationHost.getInstance().installPlugin(photobook);
		
		ProofBookMPCPlugin proofBook = new ProofBookMPCPlugin();
		ApplicationHost.getInstance().installPlugin(proofBook);
		
		PhotoAlbumMPCPlugin photoAlbum = new PhotoAlbumMPCPlugin();
		ApplicationHost.getInstance().installPlugin(photoAlbum);
		
		CardsMPCPlugin card = new CardsMPCPlugin(2);
		ApplicationHost.getInstance().installPlugin(card);
		
		CardsMPCPlugin playingCard = new CardsMPCPlugin(3);
		ApplicationHost.getInstance().installPlugin(playingCard);
		
		CardsMPCPlugin builsnessCard = new CardsMPCPlugin(6);
		ApplicationHost.getInstance().installPlugin(builsnessCard);
		CardsMPCPlugin traderCard = new CardsMPCPlugin(4);
		ApplicationHost.getInstance().installPlugin(traderCard);
		CardsMPCPlugin poster = new CardsMPCPlugin(5);
		ApplicationHost.getInstance().installPlugin(poster);
		
		LabPrintsPlugin prints = new LabPrintsPlugin(11);
		ApplicationHost.getInstance().installPlugin(prints);
		
		LabPrintsPlugin proofs = new LabPrintsPlugin(12);
		ApplicationHost.getInstance().installPlugin(proofs);
		
		GalleriesPlugIn webGalleries = new GalleriesPlugIn();
		ApplicationHost.getInstance().installPlugin(webGalleries);
		
		}
	
	/**
	 * Collects the plugin's UI, menus, tool menus and menu bar actions, then hands them to the
	 * five-argument overload.
	 */
	public void pluginRequestsWindow(String pluginID)
		{
		HostedApplication plugin = ApplicationHost.getInstance().getPlugin(pluginID);
		JComponent ui = plugin.getUI();
		List<MenuElement> menus = plugin.getMainMenus();
		List<MenuElement> toolMenus = plugin.getToolsMenus();
		List<Action> actions = plugin.getMenuBarActions();
		pluginRequestsWindow(pluginID, ui, menus, toolMenus,actions);
		}
	
	public void pluginRequestsWindow(String pluginID, JComponent ui, final List<MenuElement> menus, final List<MenuElement> toolsMenus, final List<Action> menuActions)
		{
		// The plugin must implement ProjectProviderSPI, or this cast throws ClassCastException.
		ProjectProviderSPI projectProvider = (ProjectProviderSPI)ApplicationHost.getInstance().getPlugin(pluginID);
		
		ScreenTracker.getInstance().menusAreInstalled(projectProvider,menus,toolsMenus);
		
		// The flag is true only when the plugin ID equals "mpc", ignoring case.
		SharedMenuBar menuBar = SharedMenuBar.factoryMethod(pluginID.equalsIgnoreCase("mpc"), menus, toolsMenus,menuActions);

        SwingRunnable runnable = new SwingRunnable()
        	{
			
			public void run()
				{
				this.setResult(new MacSharedMenuBar(menuActions));
				}
        	};
        // Builds the Mac menu bar through safeInvokeAndWait, then reads the runnable's result
        // after that call returns.
        SwingTools.safeInvokeAndWait(runnable);
        MacSharedMenuBar macMenuBar = (MacSharedMenuBar)runnable.getResult();
        
        
		ScreenTracker.getInstance().setLastMenubar(menuBar);
		ScreenTracker.getInstance().setMacLastMenubar(macMenuBar);
		
		// With Mac-style menus, the plugin gets both bars and the main frame; otherwise it gets
		// only the regular bar.
		if (Porting.getPorting().isMacStyleMenus())
		    {
            ApplicationHost.getInstance().getPlugin(pluginID).setMenuBar(menuBar, app.getMainWindow().getWindow());
            ApplicationHost.getInstance().getPlugin(pluginID).setMacMenuBar(macMenuBar);
		    }
		else 
		    {
            ApplicationHost.getInstance().getPlugin(pluginID).setMenuBar(menuBar);            
		    }
		
		// UIs that implement ApplicationUI are given the main frame before they are shown full
		// size in the main window.
		if (ui instanceof ApplicationUI)
		    {
		    ((ApplicationUI)ui).setWindow(this.app.getMainWindow().getWindow());
		    }
		
		boolean fullDisplay = true;
		this.app.getMainWindow().setProjectUI(ui,fullDisplay);
		}
	
	/**
	 * Returns false for every plugin ID.
	 */
	public boolean pluginHandlesWindow(String pluginID)
		{
		boolean result = false;
		return result;
		}

	public void closeActivePlugin()
		{
		}

	public void initProducts()
		{
		}
	}
