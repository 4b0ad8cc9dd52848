/*
 * Builds the menu bar: a File menu holding an empty New submenu and, unless porting hides it,
 * Exit; and an Edit menu of disabled undo, redo, cut, copy, paste and delete placeholders followed
 * by a working Preferences item. Callers fill New through addToNewMenu and give Exit its action
 * through setWindowCloseAction after construction. getMenus returns the top-level menus as a fresh
 * list on each call.
 */
package com.bridevik.mpc.main;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.PrefProvider;
import com.bridevik.framework.dialogs.UserPrefsUI;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.porting.Porting;
import com.bridevik.swing.JMinimizingButton;
import com.bridevik.swing.glassPanes.HelpPrefrencesPanel;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.EnhancmentPrefrencesPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

public class Menus extends JMenuBar
{

	private JMenu fileMenu = null;
	private JMenu newMenu = null;
	private JMenuItem exit = null;
	private JMenu editMenu = null;

	List<MenuElement> toolsMenuList = null;

	public Menus()
	{
		init();
	}

	@SuppressWarnings("serial")
	private JMenuItem buildDummyMenuItem(String message, int keyShortcut)
	{
		// The listener does nothing and the item is disabled below, so these items only show their
		// label and shortcut.
		JMenuItem item = JFactory.newJMenuItem(Messages.getString(message), new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
			}
		});
		// -1 means no shortcut, as the Delete item passes.
		if (keyShortcut != -1)
		{
		    Porting.getPorting().initJMenuItem(item, keyShortcut);
		}
		item.setEnabled(false);

		return item;
	}

	private void init()
	{
		toolsMenuList = new ArrayList<MenuElement>();

		/***************************************************************************
		* File
		***************************************************************************/
		fileMenu = JFactory.newJMenu(Messages.getString("MENU_FILE"));
		// Makes the File popup heavyweight so it can appear above heavyweight components.
		fileMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		newMenu = JFactory.newJMenu(Messages.getString("MENU_NEW"));
		fileMenu.add(newMenu);
		add(fileMenu);

		// The last item of File; setWindowCloseAction supplies its action.
		exit = JFactory.newJMenuItem(Messages.getString("MENU_EXIT"));
		// Exit is created even when it is hidden, so setWindowCloseAction can still assign its
		// action without a null check.
		if (!Porting.getPorting().hideExitMenuItem())
			fileMenu.add(exit);

		/***************************************************************************
		* Edit
		***************************************************************************/
		JMenu edit = new JMenu(Messages.getString("MENU_EDIT"));
		add(edit);
		edit.add(buildDummyMenuItem("MENU_EDIT_UNDO", KeyEvent.VK_Z));
		edit.add(buildDummyMenuItem("MENU_EDIT_REDO", KeyEvent.VK_Y));
		edit.add(JFactory.newJSeparator());

		edit.add(buildDummyMenuItem("MENU_EDIT_CUT", KeyEvent.VK_X));
		edit.add(buildDummyMenuItem("MENU_EDIT_COPY", KeyEvent.VK_C));
		edit.add(buildDummyMenuItem("MENU_EDIT_PASTE", KeyEvent.VK_V));
		edit.add(buildDummyMenuItem("MENU_EDIT_DELETE", -1));
		// The last item of the second menu, which the Kodak style menu bar's Preferences button runs.
		edit.add(JFactory.newJSeparator());
		edit.add(JFactory.newJMenuItem(Messages.getString("MENU_PREFS"), new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				showPreferences();
			}
		}));
	}

	/**
	 * The preferences dialog: image enhancement and help messages, saved on OK.
	 */
	private void showPreferences()
	{
		UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		// Each provider edits the same prefs object that the dialog saves.
		PrefProvider[] providers = { new EnhancmentPrefrencesPanel(prefs), new HelpPrefrencesPanel(prefs) };
		new UserPrefsUI(ApplicationHost.getInstance().getFirstWindow(), Messages.getString("MENU_PREFS"), providers, prefs).setVisible(true);
	}
	
	public List<MenuElement> getMenus()
	{
		java.util.List<MenuElement> result = new Vector<MenuElement>();
		MenuElement[] menus = getSubElements();
		for (int i = 0; i < menus.length; i++)
		{
			// Every top-level element this bar adds is a JMenu; a child of any other type would
			// make this cast throw ClassCastException.
			result.add((JMenu) (menus[i]));
		}
		return result;
	}

	public List<MenuElement> getToolsMenus()
	{
		// Returns the list itself, so callers see and share any later changes.
		return toolsMenuList;
	}

	/**
	 * Selects the given button before running the wrapped action, so the button state matches a
	 * project started from the menu; the button and the action must both be non-null.
	 */
	private class NewProjectWrapper extends AbstractAction
	{
		AbstractAction action = null;
		JMinimizingButton button = null;

		NewProjectWrapper(AbstractAction a, String name, JMinimizingButton button)
		{
			action = a;
			this.button = button;
			putValue(Action.NAME, name);
		}

		public void actionPerformed(ActionEvent e)
		{
			button.setSelected(true);
			action.actionPerformed(e);
		}
	}

	public void addToNewMenu(AbstractAction action, String name, JMinimizingButton button)
	{
		JMenuItem menu = JFactory.newJMenuItem();
		// The item's text comes from the wrapper's NAME value.
		menu.setAction(new NewProjectWrapper(action, name, button));
		newMenu.add(menu);
	}

	public void setWindowCloseAction(Action action)
	{
		// setAction also replaces the Exit item's text and enabled state with those of the given
		// action.
		exit.setAction(action);
	}
}
