package com.bridevik.mpc.main;

import com.bridevik.mpc.ui.MainWindow;

import java.util.List;

import javax.swing.MenuElement;

/**
 * The all-in-one application: its menus and its main window with the home screen.
 */
public class MPCApp
{
	private static Menus menus = null;
	private MainWindow mainWindow = null;

	/**
	 * Makes the menus first, because the home screen adds a File › New item per product.
	 */
	public void init()
	{
		menus = new Menus();
		mainWindow = MainWindow.factoryMethod();
		mainWindow.init();
	}

	public static Menus getMenus()
	{
		return menus;
	}

	public List<MenuElement> getToolsMenus()
	{
		return menus.getToolsMenus();
	}

	public MainWindow getMainWindow()
	{
		return mainWindow;
	}
}
