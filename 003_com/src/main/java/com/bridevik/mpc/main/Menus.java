/*
 * Builds the main menu bar: a File menu with an empty New submenu, an optional export submenu and
 * Exit, plus an Edit menu of disabled placeholder items. Callers fill the New submenu through
 * addToNewMenu and give Exit its behaviour through setWindowCloseAction. getMenus returns the
 * top-level menus as a list for the host.
 */
package com.bridevik.mpc.main;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.mpc.customizationsexport.ExportCustomizationPackage;
import com.bridevik.porting.Porting;
import com.bridevik.swing.JMinimizingButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.apache.sanselan.util.Debug;

public class Menus extends JMenuBar
{

	private JMenu fileMenu = null;
	
	private JMenu newMenu = null;
	
	private JMenuItem exit = null;

	private JMenu editMenu = null;
	
	/**
	 * Created empty in init; nothing in this class adds to it.
	 */
	List<MenuElement> toolsMenuList = null;

	public Menus()
		{
		init();
		}

	
	/**
	 * Each placeholder item has a no-op listener and is always disabled. A keyShortcut of -1 means
	 * no shortcut; any other key code goes to the porting layer.
	 */
	private JMenuItem buildDummyMenuItem(String message, int keyShortcut)
		{
		final JMenuItem item = JFactory.newJMenuItem(Messages.getString(message), new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				}
			});

		if(keyShortcut != -1)
			{
			Porting.getPorting().initJMenuItem(item, keyShortcut);
			}
		item.setEnabled(false);
		return item;
		}
	
	@SuppressWarnings("synthetic-access")
	private void init()
		{
		this.toolsMenuList = new ArrayList<MenuElement>();
		this.fileMenu = JFactory.newJMenu(Messages.getString("MENU_FILE"));
		// A heavyweight popup lets this menu draw above heavyweight components in the window.
		this.fileMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		
		this.newMenu = JFactory.newJMenu(Messages.getString("MENU_NEW"));
		this.fileMenu.add(this.newMenu);

		this.add(this.fileMenu);
		
		// The export submenu is added only for these two job channel IDs, and it appears between
		// New and Exit.
		if(PrivateLabelManager.getJobChananID()== 227 || PrivateLabelManager.getJobChananID() == 136 ){
			ExportCustomizationPackage.init();
			ArrayList<Map<String,String>> list = ExportCustomizationPackage.getExoprtList();
			JMenu exportMenu =  JFactory.newJMenu("Export Customization Packages");
			fileMenu.add(exportMenu);
			if(list!=null && list.size()>0){
				for(final Map<String,String> map:list){
					final Map<String,String> tempMap = map;
					// Each entry's "name" labels the item, and "className" is loaded when the item
					// is clicked. The class needs a public no-arg constructor and must extend
					// ExportCustomizationPackage; any failure is passed to Debug instead of being
					// thrown.
					JMenuItem exportItem = JFactory.newJMenuItem(map.get("name"), new ActionListener() {

						public void actionPerformed(ActionEvent e)
						{							
							try{
								String className = tempMap.get("className");
								Class theClass = Class.forName(className);
								ExportCustomizationPackage exporter = (ExportCustomizationPackage)theClass.newInstance();
								exporter.performExport();
							}
							catch(Exception ex){
								Debug.debug(ex);
							}

						}
					});
					exportMenu.add(exportItem);
				}
			}
		}

		// Exit starts without an action; setWindowCloseAction supplies its behaviour later.
		this.exit = JFactory.newJMenuItem(Messages.getString("MENU_EXIT"));
		this.fileMenu.add(this.exit);

		final JMenu edit = new JMenu(Messages.getString("MENU_EDIT"));
		add(edit);
		
		edit.add(buildDummyMenuItem("MENU_EDIT_UNDO", KeyEvent.VK_Z));
		edit.add(buildDummyMenuItem("MENU_EDIT_REDO", KeyEvent.VK_Y));
		edit.add(JFactory.newJSeparator());
		edit.add(buildDummyMenuItem("MENU_EDIT_CUT", KeyEvent.VK_X));
		edit.add(buildDummyMenuItem("MENU_EDIT_COPY", KeyEvent.VK_C));
		edit.add(buildDummyMenuItem("MENU_EDIT_PASTE", KeyEvent.VK_V));
		edit.add(buildDummyMenuItem("MENU_EDIT_DELETE", -1));
		
		}

	public List<MenuElement> getMenus()
		{
		final List<MenuElement> result = new Vector<MenuElement>();
		// Every top-level element is cast to JMenu, so adding any other kind of element to this
		// bar would throw ClassCastException here.
		final MenuElement menus[] = getSubElements();
		for(int i = 0; i < menus.length; i++)
			{
			result.add((JMenu) menus[i]);
			}
		return result;
		}
	
	public List<MenuElement> getToolsMenus(){
		return this.toolsMenuList;
	}

	private class NewProjectWrapper extends AbstractAction{
		AbstractAction action = null;
		JMinimizingButton button = null;
		NewProjectWrapper(AbstractAction action,String name,JMinimizingButton button){
			this.action = action;
			this.button = button;
			this.putValue(Action.NAME, name);
		}
		/**
		 * The button is selected first, so its state matches the chosen project type before the
		 * wrapped action runs.
		 */
		public void actionPerformed(ActionEvent e){
			button.setSelected(true);
			action.actionPerformed(e);
		}
	}

	public void addToNewMenu(AbstractAction action,String name,JMinimizingButton button){
		JMenuItem menu = JFactory.newJMenuItem();
		menu.setAction(new NewProjectWrapper(action, name,button));
		this.newMenu.add(menu);
	}
	
	public void setWindowCloseAction(Action action)
		{
		// setAction replaces the item's text and other properties with the action's values as well
		// as its handler.
		this.exit.setAction(action);
		}
	
	}
