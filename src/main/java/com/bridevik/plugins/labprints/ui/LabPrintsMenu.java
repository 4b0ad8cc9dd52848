/*
 * Builds the plugin's File and Edit menus once, from the constructor, and records each menu item
 * in toolsMenus with MenuSeperator breaks. Save, delete and the three border entries run actions
 * taken from ui.getControls(), while undo, redo, cut, copy and paste are disabled placeholders.
 * The Edit menu has its own JSeparators, and toolsMenus repeats the same grouping with one extra
 * group for save at the front.
 */
package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.swing.MenuSeperator;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

/**
 * Builds the plugin menu bar plus toolsMenus, a parallel list. In that list MenuSeperator entries
 * mark group breaks, so order matters.
 */
public class LabPrintsMenu
{

	JMenuBar menuBar;
	DefaultLabPrintsUI ui;
	/**
	 * Created at declaration so it already exists when the constructor calls init; entries are
	 * only appended, so list order is build order.
	 */
	private List<MenuElement> toolsMenus =new ArrayList<MenuElement>(); 

	public LabPrintsMenu(DefaultLabPrintsUI ui)
	{
		this.ui =ui;
		// ui must be assigned before init, because init reads its actions through
		// ui.getControls().
		init();
	}

	JMenuBar getMenuBar()
	{
		return menuBar;
	}

	private void init()
	{
		menuBar =JFactory.newJMenuBar();

		JMenu file =new JMenu(Messages.getString("MENU_FILE"));
		menuBar.add(file);

		// The item's behaviour comes entirely from the action returned by the controls, so a null
		// controls object fails here during construction.
		JMenuItem saveMenu =JFactory.newJMenuItem(Messages.getString("SAVE"),ui.getControls().getSaveAction());
		saveMenu.setIcon(new ImageIcon(new File(BridevikUtils.getResourceDir(), "save.png").getAbsolutePath()));
		// Hands the item and VK_S to the porting layer, the same call buildDummyMenuItem makes for
		// its shortcuts.
		Porting.getPorting().initJMenuItem(saveMenu, KeyEvent.VK_S); 
		file.add(saveMenu);
		toolsMenus.add(saveMenu);

		toolsMenus.add(new MenuSeperator());

		JMenu edit =new JMenu(Messages.getString("MENU_EDIT"));
		menuBar.add(edit);

		JMenuItem item = buildDummyMenuItem("MENU_EDIT_UNDO",KeyEvent.VK_Z);
		edit.add(item);
		toolsMenus.add(item);

		item =buildDummyMenuItem("MENU_EDIT_REDO",KeyEvent.VK_Y);
		edit.add(item);
		// This separator goes into the Edit menu; toolsMenus gets its own MenuSeperator below.
		edit.add(JFactory.newJSeparator());
		
		toolsMenus.add(item);

		toolsMenus.add(new MenuSeperator());
		
		item = buildDummyMenuItem("MENU_EDIT_CUT",KeyEvent.VK_X);
		edit.add(item);
		toolsMenus.add(item);
		item =buildDummyMenuItem("MENU_EDIT_COPY",KeyEvent.VK_C);
		edit.add(item);
		toolsMenus.add(item);
		item =buildDummyMenuItem("MENU_EDIT_PASTE",KeyEvent.VK_V);
		edit.add(item);
		toolsMenus.add(item);

		JMenuItem deleteMenu =JFactory.newJMenuItem(Messages.getString("MENU_EDIT_DELETE"),ui.getControls().getRemoveSelected());
		edit.add(deleteMenu);
		edit.add(JFactory.newJSeparator());
		toolsMenus.add(deleteMenu);

		// The break here matches the Edit separator added just above, keeping the toolsMenus
		// groups aligned with the Edit menu groups.
		toolsMenus.add(new MenuSeperator());

		JMenuItem deleteBorderMenu =JFactory.newJMenuItem(Messages.getString("MENU_EDIT_DELETE_BORDER"),ui.getControls().getDeleteBorderAction());
		edit.add(deleteBorderMenu);
		toolsMenus.add(deleteBorderMenu);

		JMenuItem deleteAllBordersMenu =JFactory.newJMenuItem(Messages.getString("MENU_EDIT_DELETE_ALL_BORDERS"),ui.getControls().getDeleteBorderAllAction());
		edit.add(deleteAllBordersMenu);
		toolsMenus.add(deleteAllBordersMenu);

		JMenuItem applyBorderToAllMenu =JFactory.newJMenuItem(Messages.getString("MENU_EDIT_APPLY_CURRENT"),ui.getControls().getApplyBorderAction());
		edit.add(applyBorderToAllMenu);
		toolsMenus.add(applyBorderToAllMenu);

		// The list always ends with a break, so code reading toolsMenus sees a trailing
		// MenuSeperator after the border group.
		toolsMenus.add(new MenuSeperator());
	}

	/**
	 * Placeholder entry: disabled, with a no-op listener, shown only to display the standard
	 * shortcut. Pass -1 to skip the shortcut.
	 */
	private JMenuItem buildDummyMenuItem(String message,int keyShortcut)
	{
		JMenuItem item =JFactory.newJMenuItem(Messages.getString(message),new ActionListener() {
			public void actionPerformed(ActionEvent e) {} //do nothing - just filling
		});
		if(keyShortcut != -1)
		{
			Porting.getPorting().initJMenuItem(item, keyShortcut);
		}
		item.setEnabled(false);
		return item;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<MenuElement> getToolsMenus()
	{
		return toolsMenus;
	}
}
