/*
 * A placeholder that acts as both a project provider and a hosted application, answering every
 * call with a fixed result. The descriptor reports the constructor's name as both ID and name, and
 * the same name is the project type name. No projects are listed. Open, delete and export return
 * false and close returns true. Creating a project only shows a "TBD" message and yields null.
 * Every UI and lifecycle hook does nothing or returns null, except setMenuBar(JMenuBar, JFrame),
 * which installs the bar on the given window.
 */
package com.bridevik.mpc.misc;

import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.HostedApplication;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.utils.ImportPackageProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

public class TBDPlugIn implements ProjectProviderSPI, HostedApplication {

	/**
	 * Used three ways: as the descriptor's ID, as its name and as the project type name.
	 */
	String name;

	public TBDPlugIn(String name) {
		this.name = name;
	}

	@Override
	public ApplicationDescriptor getDescriptor() {
		// Each call builds a new descriptor object, and its getters read the name field when they
		// are called, not when the descriptor is built.
		return new TBDApplicationDescriptor() {
			@Override
			public String getID() {
				return TBDPlugIn.this.name;
			}

			@Override
			public String getName() {
				return TBDPlugIn.this.name;
			}

			@Override
			public String getBaseMessageBundleName() {
				return "messages_cal";
			}

			@Override
			public File getUserPrefsFile() {
				// No preferences file, so callers of getUserPrefsFile get null.
				return null;
			}
		};
	}

	@Override
	public boolean hasSupportedProjects() {
		return true;
	}

	protected JMenuBar getMenuBar() {
		return null;
	}

	@Override
	public List<ProjectItem> getProjectsList() {
		return new ArrayList<ProjectItem>();
	}

	@Override
	public ProjectItem newProjectItem() {
		// A throwaway frame owns the modal dialog and is disposed in finally, so it is released
		// even if showing the dialog throws; the method then always returns null, so no item is
		// created.
		JFrame owner = new JFrame();
		try {
			JOptionPane.showMessageDialog(owner, "TBD");
		} finally {
			owner.dispose();
		}
		return null;
	}

	@Override
	public boolean openProjectItem(ProjectItem projectItem) {
		return false;
	}

	@Override
	public boolean closeProjectItem(ProjectItem projectItem) {
		return true;
	}

	@Override
	public void saveProjectItem(ProjectItem projectItem) {
	}

	@Override
	public boolean deleteProjectItem(ProjectItem pro, boolean ignoreLocked) {
		// ignoreLocked is ignored; the one-argument overload always returns false, so nothing is
		// ever deleted.
		return deleteProjectItem(pro);
	}

	@Override
	public boolean deleteProjectItem(ProjectItem pro) {
		return false;
	}

	@Override
	public void addProjectItemListener(ProjectItem projectItem) {
	}

	@Override
	public boolean allowsMultipleProjects() {
		return true;
	}

	@Override
	public ProjectItem retrieveProjectItem(ProjectItem in) {
		// Returns the argument unchanged, including null.
		return in;
	}

	@Override
	public ProjectItem retrieveProjectItem(String itemPath) {
		return null;
	}

	@Override
	public String getProjectPrice(ProjectItem projectItem) {
		return null;
	}

	@Override
	public String getProjectTypeName() {
		return name;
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
		return null;
	}

	@Override
	public List<MenuElement> getMainMenus() {
		return null;
	}

	@Override
	public List<MenuElement> getToolsMenus() {
		return null;
	}

	@Override
	public void setMenuBar(JMenuBar menuBar, JFrame window) {
		// window must not be null; after the bar is swapped, repaint and validate are requested on
		// the window.
		window.setJMenuBar(menuBar);
		window.repaint();
		window.validate();
	}

	@Override
	public JMenuBar getCurrentMenuBar() {
		return null;
	}

	@Override
	public void setMenuBar(JMenuBar menuBar) {
	}

	@Override
	public List<Action> getMenuBarActions() {
		return null;
	}

	@Override
	public Action getWindowCloseAction() {
		return null;
	}

	@Override
	public boolean exportProjectItem(ProjectItem projectItem) {
		return false;
	}

	@Override
	public ProjectItem importProjectItem() {
		return null;
	}

	@Override
	public void removeProjectItemListener(ProjectItem item) {
	}

	@Override
	public void setMacMenuBar(JXPanel panel) {
	}

	@Override
	public void addProject(ImportPackageProcessor importer) {
	}

	@Override
	public void initProducts() {
	}

	@Override
	public void rebuildToc() {
	}

}
