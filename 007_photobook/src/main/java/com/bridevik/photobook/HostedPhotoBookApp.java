/*
 * Adapts PhotoBookApp to the host's HostedApplication contract. The constructor creates the
 * wrapped app, hookup points it at the per-user "PhotoBook" folder, init runs its startup, and the
 * UI and menu methods forward to the main window that startup builds. Those UI methods need init
 * to have completed first, because until then the wrapped app has no main window.
 */
package com.bridevik.photobook;

import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.platform.HostedApplication;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

public class HostedPhotoBookApp implements HostedApplication {

	/* The real guts. */
	protected PhotoBookApp app = null;
	
	/*****************************************************************
	 * Construction/Initialization.
	 */
	public HostedPhotoBookApp() {
		app = new PhotoBookApp();
	}

	public void hookup() {
		app.setUserDir(ApplicationSupport.getUserAppFolder("PhotoBook"));
	}

	public void init() {
		// Any exception here is passed on to the host.
		app.init();
	}

	public void start() {
	}

	public ApplicationDescriptor getDescriptor() {
		return new ProofBookAppDescriptor();
	}

	/*****************************************************************
	 * UI interaction support.
	 */
	public JComponent getUI() {
		return app.getMainWindow();
	}
	
	public void setMenuBar(JMenuBar menuBar) {
		app.setMenuBar(menuBar);
	}
	
	public void setMacMenuBar(JXPanel panel) {
		this.getUI().add(panel, BorderLayout.NORTH);
	}

	public List<MenuElement> getMainMenus() {
		List<MenuElement> result = new Vector<MenuElement>();
		boolean fullMenuSet = true;
		// Requests the full menu set for the type from getProjectType, which is 0 here and which
		// subclasses can override.
		MenuElement[] menus = app.getMenuBar(fullMenuSet, getProjectType()).getSubElements();
		for (int i = 0; i < menus.length; i++) {
			// Each top-level element is cast to JMenu, so a bar holding any other kind of element
			// throws ClassCastException.
			result.add((JMenu) menus[i]);
		}

		return result;
	}

	public List<Action> getMenuBarActions() {
		return ((MainWindow) app.getMainWindow()).getToolBar().getMenuBarActions(false);
	}

	public Action getWindowCloseAction() {
		return ((MainWindow) app.getMainWindow()).getCommandContext()
				.getExitCommand();
	}

	protected int getProjectType() {
		return 0;
	}
}
