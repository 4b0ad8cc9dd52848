package com.bridevik.platform;

import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

/**
 * An application or plug-in run by the ApplicationHost. The host calls hookup, init, initProducts
 * and start in that order when it installs one.
 */
public interface HostedApplication
{
	public ApplicationDescriptor getDescriptor();

	public void hookup();

	public void init();

	public void initProducts();

	public void start();

	public JComponent getUI();

	public List<MenuElement> getMainMenus();

	public List<MenuElement> getToolsMenus();

	public List<Action> getMenuBarActions();

	public Action getWindowCloseAction();

	public void setMenuBar(JMenuBar menuBar);

	public void setMenuBar(JMenuBar menuBar, JFrame window);

	public void setMacMenuBar(JXPanel menuBar);

	public JMenuBar getCurrentMenuBar();
}
