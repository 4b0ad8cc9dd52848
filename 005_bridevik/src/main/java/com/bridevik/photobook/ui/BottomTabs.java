/*
 * Tabbed pane that holds the bottom browsers, each added under a numeric id that picks its
 * localized title, icon, disabled icon and tooltip. Later calls address a tab by that id, which
 * findTab turns into a position by looking up the tab's title, so ids need not match positions
 * when optional tabs are left out. A change listener marks the selected tab with the element
 * border color and white text and resets all others.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.Messages;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.ui.common.Defaults;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Contains Tabs to select viewers for each category of elements.<br>
 */
public class BottomTabs extends JTabbedPane {
	/**
	 * Viewer ids passed to addTab, enableTab, disableTab and setSelectedTab; they are mapped to
	 * tab positions by title, not used as positions.
	 */
	public static final int PICTURE_BROWSER = 0;
	public static final int LAYOUTS_BROWSER = 1;
	public static final int BACKGROUNDS_BROWSER = 2;
	public static final int BORDERS_BROWSER = 3;
	public static final int TEMPLATES_BROWSER = 4;
	public static final int TEXTURES_BROWSER = 5;

	/**
	 * Adds a new tab associated with a given viewer
	 *
	 * @param id
	 *            Viewer identifier
	 * @param component
	 *            Viewer component(Browser List).
	 */
	public void addTab(int id, Component component) {
		String title = null;
		String iconFile = null;
		String disabledIconFile = null;
		String toolTip = null;

		// Each id selects a message key for the title and tooltip and a pair of icon files read
		// from the application's resource directory.
		switch (id) {
		case PICTURE_BROWSER:
			title = Messages.getString("TAB_PICTURE_BROWSER");
			iconFile = "imageBrowser.png";
			disabledIconFile = "imageBrowser_dis.png";
			toolTip = Messages.getString("TAB_PICTURE_BROWSER_TOOLTIP");
			break;
		case LAYOUTS_BROWSER:
			title = Messages.getString("TAB_LAYOUTS");
			iconFile = "layoutsBrowser.png";
			disabledIconFile = "layoutsBrowser_dis.png";
			toolTip = Messages.getString("TAB_LAYOUTS_TOOLTIP");
			break;
		case BACKGROUNDS_BROWSER:
			title = Messages.getString("TAB_BACKGROUNDS");
			iconFile = "backgroundsBrowser.png";
			disabledIconFile = "backgroundsBrowser_dis.png";
			toolTip = Messages.getString("TAB_BACKGROUNDS_TOOLTIP");
			break;
		case BORDERS_BROWSER:
			title = Messages.getString("TAB_BORDERS");
			iconFile = "bordersBrowser.png";
			disabledIconFile = "bordersBrowser_dis.png";
			toolTip = Messages.getString("TAB_BORDERS_TOOLTIP");
			break;
		case TEMPLATES_BROWSER:
			title = Messages.getString("TAB_TEMPLATES");
			iconFile = "templatesBrowser.png";
			disabledIconFile = "templatesBrowser_dis.png";
			toolTip = Messages.getString("TAB_TEMPLATES_TOOLTIP");
			break;
		case TEXTURES_BROWSER:
			title = Messages.getString("TAB_TEXTURES");
			iconFile = "texturesBrowser.png";
			disabledIconFile = "texturesBrowser_dis.png";
			toolTip = Messages.getString("TAB_TEXTURES_TOOLTIP");
			break;
		default:
			break;
		}

		addTab(title, new ImageIcon(new File(PhotoBookApp.getResourceDir(), iconFile).getAbsolutePath()), component, toolTip);
		// The disabled icon is set at the position found by title, which is the tab just added.
		setDisabledIconAt(findTab(id), new ImageIcon(new File(PhotoBookApp.getResourceDir(), disabledIconFile).getAbsolutePath()));
		addChangeListener(new SwitchListener());
		// Firing a change right away lets the listener color the tab that is selected now, before
		// the user switches tabs.
		fireStateChanged();
	}

	/**
	 * Repaints the tab colors on every selection change so only the selected tab stands out.
	 */
	class SwitchListener implements ChangeListener {

		/*
		 * (non-Javadoc)
		 *
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		@Override
		public void stateChanged(ChangeEvent e) {
			BottomTabs tabs = (BottomTabs) e.getSource();

			int idx = tabs.getSelectedIndex();

			// Every tab first goes back to the pane's own colors, clearing the highlight of the
			// previously selected tab.
			for (int i = 0; i < BottomTabs.this.getTabCount(); i++) {
				BottomTabs.this.setBackgroundAt(i, BottomTabs.this.getBackground());
				BottomTabs.this.setForegroundAt(i, BottomTabs.this.getForeground());
			}
			BottomTabs.this.setBackgroundAt(idx, Defaults.getDefaultElementBorderColor());
			BottomTabs.this.setForegroundAt(idx, Color.WHITE);
		}
	}

	/**
	 * Disables the tab(renders it unselectable).
	 *
	 * @param id
	 *            Viewer identifier.
	 */
	public void disableTab(int id) {
		setEnabledAt(findTab(id), false);
	}

	/**
	 * Enables the tab(renders it selectable)
	 *
	 * @param id
	 *            Viewer identifier.
	 */
	public void enableTab(int id) {
		setEnabledAt(findTab(id), true);
	}

	/**
	 * Sets the selected tab.
	 *
	 * @param id
	 *            Viewer identifier
	 */
	public void setSelectedTab(int id) {
		setSelectedIndex(findTab(id));
	}

	/**
	 * Finds the tab of the viewer associated with given id
	 *
	 * @param id
	 *            Viewer identifier
	 * @return Tab index
	 */
	private int findTab(int id) {
		// Returns -1 when no tab bears the id's title, for example TEXTURES_BROWSER when the
		// textures tab was not added, and also for an unknown id.
		int idx = -1;

		// Lookup uses the same message keys as addTab, so titles must stay distinct for each id to
		// find its own tab.
		switch (id) {
		case PICTURE_BROWSER:
			idx = indexOfTab(Messages.getString("TAB_PICTURE_BROWSER"));
			break;
		case LAYOUTS_BROWSER:
			idx = indexOfTab(Messages.getString("TAB_LAYOUTS"));
			break;
		case BACKGROUNDS_BROWSER:
			idx = indexOfTab(Messages.getString("TAB_BACKGROUNDS"));
			break;
		case BORDERS_BROWSER:
			idx = indexOfTab(Messages.getString("TAB_BORDERS"));
			break;
		case TEMPLATES_BROWSER:
			idx = indexOfTab(Messages.getString("TAB_TEMPLATES"));
			break;
		case TEXTURES_BROWSER:
			idx = indexOfTab(Messages.getString("TAB_TEXTURES"));
			break;
		default:
			break;
		}
		return idx;
	}
}
