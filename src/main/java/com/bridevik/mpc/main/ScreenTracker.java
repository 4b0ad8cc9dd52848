package com.bridevik.mpc.main;

import com.bridevik.Messages;
import com.bridevik.mpc.ui.MainWindow;
import com.bridevik.mpc.ui.common.StandardProjectEntryScreen;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationWindow;
import com.bridevik.platform.MacSharedMenuBar;
import com.bridevik.platform.SharedMenuBar;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.Cursor;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Keeps track of what the all-in-one main window shows: the entry screens of the products and the
 * projects opened in it, each with the editor UI and menu bar it was shown with. It switches
 * between them, puts the close button and the price on a project's menu bar, passes keys to the
 * menu bar that handles them and closes all projects on exit.
 */
public class ScreenTracker
{
	private static ScreenTracker instance = null;

	private Set<ProjectItem> projects = new LinkedHashSet<ProjectItem>();
	private Map<ProjectItem, Screen> screens = new HashMap<ProjectItem, Screen>();
	private ProjectItem current = null;
	private JComponent entryScreen = null;
	private JComponent mainMenubar = null;
	private SharedMenuBar lastMenubar = null;
	private MacSharedMenuBar macLastMenubar = null;
	private Action defaultExitAction = null;
	private String defaultWindowTitle = "";

	private ScreenTracker()
	{
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher()
		{
			public boolean dispatchKeyEvent(KeyEvent e)
			{
				return handleKeyEvent(e);
			}
		});
	}

	public static synchronized ScreenTracker getInstance()
	{
		if (instance == null)
			instance = new ScreenTracker();
		return instance;
	}

	/**
	 * @return the main window, the parent of the dialogs of the all-in-one program
	 */
	public ApplicationWindow getWindow()
	{
		return ApplicationHost.getInstance().getFirstWindow();
	}

	public void setDefaultWindowTitle(String title)
	{
		defaultWindowTitle = title;
	}

	public void setDefaultExitAction(Action action)
	{
		defaultExitAction = action;
	}

	public void setMainMenubar(JMenuBar menuBar)
	{
		mainMenubar = menuBar;
	}

	public JComponent getMainMenubar()
	{
		return mainMenubar;
	}

	/**
	 * Told of the menus of the next screen, the product's own (provider not null) or the
	 * program's. The menu bar made from them comes by setLastMenubar, so nothing is kept here.
	 */
	public void menusAreInstalled(ProjectProviderSPI provider, List<MenuElement> menus, List<MenuElement> toolsMenus)
	{
	}

	public void setLastMenubar(SharedMenuBar menuBar)
	{
		lastMenubar = menuBar;
	}

	public void setMacLastMenubar(MacSharedMenuBar menuBar)
	{
		macLastMenubar = menuBar;
	}

	public void showProgressIndicator(boolean show)
	{
		if (getWindow() != null)
			getWindow().setCursor(Cursor.getPredefinedCursor(show ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	// ----- entry screens ----------------------------------------------------------------------

	public void entryScreenAboutToShow()
	{
		current = null;
	}

	public void entryScreenShown()
	{
		entryScreenShown(null);
	}

	/**
	 * The screen now shown (an entry screen or the news) gets the program's menu bar back.
	 */
	public void entryScreenShown(String typeName)
	{
		entryScreen = MainWindow.getProjectUI();
		MainWindow.setMenubar(mainMenubar);
		setTitle(typeName);
	}

	// ----- open projects ----------------------------------------------------------------------

	public Set<ProjectItem> getProjects()
	{
		return new LinkedHashSet<ProjectItem>(projects);
	}

	public List<ProjectItem> getProjects(ProjectProviderSPI provider)
	{
		List<ProjectItem> result = new ArrayList<ProjectItem>();
		for (ProjectItem item : projects)
		{
			if (item.getProjectProvider() == provider)
				result.add(item);
		}
		return result;
	}

	public boolean hasProjects()
	{
		return !projects.isEmpty();
	}

	public boolean hasProjects(ProjectProviderSPI provider)
	{
		return !getProjects(provider).isEmpty();
	}

	public boolean isProjectOpen(ProjectItem item)
	{
		return item != null && projects.contains(item);
	}

	/**
	 * The project is now shown in the main window, with the menu bar last made for it.
	 */
	public void projectOpened(ProjectItem item)
	{
		if (item == null)
			return;
		projects.add(item);
		item.setIsOpen(true);
		screens.put(item, new Screen(MainWindow.getProjectUI(), lastMenubar, macLastMenubar));
		current = item;
		installCloseButton(item, lastMenubar);
		showProgressIndicator(false);
		projectChanged(item);
	}

	public void projectChanged(ProjectItem item)
	{
		if (item == current && item != null)
		{
			setTitle(item.getName());
			Screen screen = screens.get(item);
			String price = item.getProjectProvider() == null ? null : item.getProjectProvider().getProjectPrice(item);
			if (screen != null && screen.menuBar != null && price != null)
				screen.menuBar.updatePriceInfo(price);
			if (screen != null && screen.macMenuBar != null && price != null)
				screen.macMenuBar.updatePriceInfo(price);
		}
	}

	public void replaceProject(ProjectItem oldItem, ProjectItem newItem)
	{
		if (projects.remove(oldItem))
		{
			projects.add(newItem);
			screens.put(newItem, screens.remove(oldItem));
		}
		if (current == oldItem)
			current = newItem;
		projectChanged(newItem);
	}

	/**
	 * Forgets the project; when it was shown, the entry screen last shown comes back.
	 */
	public void projectClosed(ProjectItem item)
	{
		projects.remove(item);
		screens.remove(item);
		item.setIsOpen(false);
		if (item == current)
		{
			current = null;
			showEntryScreen();
		}
	}

	/**
	 * Shows an open project again, with its menu bar; a project not open yet is opened.
	 */
	public void switchScreen(ProjectItem item)
	{
		Screen screen = screens.get(item);
		if (screen == null)
		{
			showProgressIndicator(true);
			if (item.getProjectProvider().openProjectItem(item))
				projectOpened(item);
			showProgressIndicator(false);
			return;
		}
		if (MainWindow.getProjectBrowser() != null)
			MainWindow.getProjectBrowser().deselectAll();
		MainWindow.setProjectUI(screen.ui, true);
		lastMenubar = screen.menuBar;
		macLastMenubar = screen.macMenuBar;
		current = item;
		projectChanged(item);
	}

	/**
	 * Asks every open project to close (its product asks whether to save it).
	 * 
	 * @return false when one of them refused, and the program must stay open
	 */
	public boolean closeAllProjects()
	{
		for (ProjectItem item : new ArrayList<ProjectItem>(projects))
		{
			switchScreen(item);
			if (!item.getProjectProvider().closeProjectItem(item))
				return false;
			projectClosed(item);
		}
		return true;
	}

	// ----- helpers ----------------------------------------------------------------------------

	private void installCloseButton(final ProjectItem item, SharedMenuBar menuBar)
	{
		if (menuBar != null && (!menuBar.hasProjectCloseButton() || menuBar.getProjectCloseButton().getAction() == null))
		{
			menuBar.addProjectCloseButton(new AbstractAction(Messages.getString("CLOSE"))
			{
				public void actionPerformed(ActionEvent e)
				{
					ProjectItem project = current;
					if (project != null && project.getProjectProvider().closeProjectItem(project))
						projectClosed(project);
				}
			});
		}
	}

	private void showEntryScreen()
	{
		if (entryScreen == null && MainWindow.getProjectBrowser() != null)
		{
			MainWindow.getProjectBrowser().openDefault();
			return;
		}
		entryScreenAboutToShow();
		if (entryScreen instanceof StandardProjectEntryScreen)
			((StandardProjectEntryScreen) entryScreen).loadProjectItemList();
		MainWindow.setProjectUI(entryScreen);
		entryScreenShown(null);
	}

	private void setTitle(String name)
	{
		ApplicationWindow window = getWindow();
		if (window != null)
		{
			window.setTitleAccessAllowed(true);
			window.setTitle(name == null ? defaultWindowTitle : defaultWindowTitle + " - " + name);
			window.setTitleAccessAllowed(false);
		}
	}

	/**
	 * Keys pressed in the main window while a project is shown go first to its menu bar, which
	 * runs the menu items of its accelerators.
	 */
	private boolean handleKeyEvent(KeyEvent e)
	{
		Screen screen = current == null ? null : screens.get(current);
		if (e.getID() != KeyEvent.KEY_PRESSED || screen == null || screen.menuBar == null || getWindow() == null)
			return false;
		Window window = e.getComponent() instanceof Window ? (Window) e.getComponent() : SwingUtilities.getWindowAncestor(e.getComponent());
		if (window != getWindow())
			return false;
		return screen.menuBar.handleKeyEvent(e);
	}

	/**
	 * What a project is shown with.
	 */
	private static class Screen
	{
		JComponent ui;
		SharedMenuBar menuBar;
		MacSharedMenuBar macMenuBar;

		Screen(JComponent ui, SharedMenuBar menuBar, MacSharedMenuBar macMenuBar)
		{
			this.ui = ui;
			this.menuBar = menuBar;
			this.macMenuBar = macMenuBar;
		}
	}
}
