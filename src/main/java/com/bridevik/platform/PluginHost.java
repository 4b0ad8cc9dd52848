package com.bridevik.platform;

import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.MenuElement;

/**
 * A hosted application that installs plug-ins and shows their UIs inside its own window.
 */
public interface PluginHost
{
	public void installPlugins();

	public void pluginRequestsWindow(String pluginID);

	public void pluginRequestsWindow(String pluginID, JComponent ui, List<MenuElement> menus, List<MenuElement> toolsMenus, List<Action> menuActions);

	public boolean pluginHandlesWindow(String pluginID);
}
