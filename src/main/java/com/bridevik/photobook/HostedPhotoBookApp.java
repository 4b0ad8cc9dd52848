/*
 * Adapts a PhotoBookApp to the host's HostedApplication contract by forwarding lifecycle, UI and
 * menu requests to the single PhotoBookApp built in the constructor. The host is expected to call
 * hookup before init, so the user folder is set before init builds the main window. getUI, the
 * menu methods and the close action all read that window, so they depend on init having succeeded.
 * initProducts registers the template description bundles from the app-data and data template
 * folders.
 */
package com.bridevik.photobook;

import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.platform.HostedApplication;
import com.bridevik.platform.MacSharedMenuBar;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Component;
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

public class HostedPhotoBookApp implements HostedApplication {

	protected PhotoBookApp app = null;

	public HostedPhotoBookApp() {
		this.app = new PhotoBookApp();
	}

	@Override
	public void hookup() {
		// The user folder is stored in a static field of PhotoBookApp, so every PhotoBookApp
		// instance and its static folder getters see this value.
		this.app.setUserDir(ApplicationSupport
				.getUserAppFolder(PhotoBookApp.INTERNAL_APPLICATION_NAME));
	}

	@Override
	public void init() {
		// Any exception from init is passed on to the host, so a window that was not built is
		// reported here rather than later in getUI or the menu methods.
		this.app.init();
	}

	@Override
	public void start() {
	}

	@Override
	public ApplicationDescriptor getDescriptor() {
		return new PhotoBookAppDescriptor();
	}

	@Override
	public JComponent getUI() {
		return this.app.getMainWindow();
	}

	@Override
	public void setMenuBar(javax.swing.JMenuBar menuBar, JFrame window) {
		// This overload attaches the bar to the given frame, while the one-argument overload hands
		// it to the main window instead.
		window.setJMenuBar(menuBar);
	}

	@Override
	public void setMenuBar(javax.swing.JMenuBar menuBar) {
		this.app.setMenuBar(menuBar);
	}

	@Override
	public JMenuBar getCurrentMenuBar() {
		return this.app.getCurrentMenuBar();
	}

	@Override
	public void setMacMenuBar(JXPanel panel) {
		// Menubar is added to UI, not Window
		Component[] comp = getUI().getComponents();
		// Any MacSharedMenuBar already in the main window is removed before the new panel is
		// added, so repeated calls replace the shared bar rather than stacking copies.
		if (comp != null) {
			for (int i = 0; i < comp.length; i++) {
				if (comp[i] instanceof MacSharedMenuBar) {
					getUI().remove(comp[i]);
				}
			}
		}
		getUI().add(panel, BorderLayout.NORTH);
	}

	@Override
	public List<MenuElement> getMainMenus() {
		List<MenuElement> result = new Vector<MenuElement>();

		boolean fullMenuSet = true;
		JMenu menu;

		// fullMenuSet is always true here, and the project type comes from getProjectType, which
		// is 0 unless a subclass overrides it.
		MenuElement[] menus = (this.app.getMenuBar(fullMenuSet,
				this.getProjectType()).getSubElements());
		for (int i = 0; i < menus.length; i++) {
			// Each top-level element of the bar is cast to JMenu, so an element of any other
			// MenuElement type would throw ClassCastException.
			menu = (JMenu) menus[i];
			result.add(menu);
		}
		return result;
	}

	@Override
	public List<MenuElement> getToolsMenus() {
		// No tools menus are offered, so callers receive null rather than an empty list.
		return null;
	}

	@Override
	public List<Action> getMenuBarActions() {
		// The main window is cast to MainWindow, and false is passed when asking the toolbar for
		// its menu-bar actions.
		return ((MainWindow) this.app.getMainWindow()).getToolBar()
				.getMenuBarActions(false);
	}

	@Override
	public javax.swing.Action getWindowCloseAction() {
		return ((MainWindow) this.app.getMainWindow()).getCommandContext()
				.getExitCommand();
	}

	/**
	 * Subclasses can override this to request menus for a different project type in getMainMenus.
	 */
	protected int getProjectType() {
		return 0;
	}

	@Override
	public void initProducts() {
		File appTemplates = new File(BridevikUtils.getAppDataFolder(),
				"templates");

		File dataTemplates = new File(BridevikUtils.getDataFolder(),
				"templates");

		// Both bundle names are registered from both template folders, with the app-data folder
		// added before the data folder each time.
		ApplicationEnvironment.addMessageBundle(appTemplates,
				"template_descriptions");
		ApplicationEnvironment.addMessageBundle(dataTemplates,
				"template_descriptions");
		ApplicationEnvironment.addMessageBundle(appTemplates,
				"custom_template_descriptions");
		ApplicationEnvironment.addMessageBundle(dataTemplates,
				"custom_template_descriptions");
	}

}
