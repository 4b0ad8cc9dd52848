/*
 * Builds a gradient-painted bar of icon buttons in place of menus, separated by fixed struts with
 * glue in the middle. From left to right it holds home, a preferences button and a tools popup,
 * optional import/export and news buttons, then offers and help. buildMenu gathers the menu
 * components into one popup and turns the last item of the second menu into the preferences
 * button. Menu items with accelerators are recorded so that handleKeyEvent can fire them directly.
 * addProjectCloseButton only rebinds the home button that init created, so init must run first.
 */
package com.bridevik.platform.menubar;

import com.bridevik.Messages;
import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.browser.StandAloneNewsPanel;
import com.bridevik.browser.WebButtonsPanel;
import com.bridevik.imaging.Imaging;
import com.bridevik.laf.kodak.KodakUISettings;
import com.bridevik.laf.kodak.attribs.ButtonAttributes;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.platform.SharedMenuBar;
import com.bridevik.platformui.BaseUI;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;

public class KodakStyleSharedMenuBar extends SharedMenuBar {

	private static final Color _fontColor = Color.decode("#cccccc");
  /**
   * Popup opened by the tools button; each buildMenu call replaces it.
   */
  JPopupMenu menu = new JPopupMenu();
  JButton prefsButton;
  /**
   * Maps an accelerator to its menu item. If an accelerator repeats, the item visited last wins.
   */
  HashMap<KeyStroke, JMenuItem> menuItems = new HashMap<KeyStroke, JMenuItem>();
  
	@Override
	protected void init(boolean addHelp, List<MenuElement> menus, List<MenuElement> toolMenus, List<Action> actions) {
		super.init(addHelp, menus, toolMenus, actions);
		// Non-opaque so that a background fill during super.paint does not cover the gradient that
		// paint draws first.
		setOpaque(false);

		add(Box.createHorizontalStrut(35));
		// The home button starts with no listener; addProjectCloseButton attaches the home action
		// later.
		projectCloseButton = buildMenuButton(Messages.getString("BUTTON_HOME"), 
    		BridevikUtils.getResourceFile("homeEnabled.png"), 
    		BridevikUtils.getResourceFile("homeHover.png"),
    		BridevikUtils.getResourceFile("homePressed.png"),
    		null);
		add(projectCloseButton);
		add(Box.createHorizontalStrut(32));

		if (menus != null) {
			JComponent[] jc = buildMenu(Messages.getString("TOOLS_MENU"), 
					"prefsEnabled.png", 
					"prefsHover.png",
					"prefsPressed.png",
					menus, toolMenus);
			for (int i = 0; i < jc.length; i++) {
				// buildMenu leaves the preferences entry null when there are no tool menus, hence
				// this check.
				if (jc[i] != null) {
					jc[i].setOpaque(false);
					add(jc[i]);
				}
			}
		}
		// The glue splits the left group from the buttons on the right.
		add(Box.createGlue());
		
		// One import/export button is made per action, all with the same label and icons, and only
		// when addHelp is set.
		if (addHelp && actions != null && !actions.isEmpty()) {  // MAIN APP WINDOW ONLY (ala addHelp)
			for (Action action : actions) {
	    	JButton importExport = buildMenuButton(Messages.getString("IMPORT_EXPORT"),
	    			BridevikUtils.getResourceFile(_importexportIcon), // importEnabled.png
	    			BridevikUtils.getResourceFile("importHover.png"),
	    			BridevikUtils.getResourceFile("importPressed.png"),
	    			action);
	    	add(importExport);
			}
		}
    
		if (BaseUI.getInstance().isShowNewsChannal()) {
			add(Box.createHorizontalStrut(32));
			// add news
	    JButton news = buildMenuButton(Messages.getString("WebButton.News"), 
	    		BridevikUtils.getResourceFile("newsS.png"), 
	    		BridevikUtils.getResourceFile("newsS.png"),
	    		BridevikUtils.getResourceFile("newsS.png"),
	    		new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							newsButtonActionPerformed();
						}
					});
			add(news);
		}

		add(Box.createHorizontalStrut(32));
    JButton offers = buildMenuButton(Messages.getString("PRICESANDOFFERS"), 
    		BridevikUtils.getResourceFile("pricesEnabled.png"), 
    		BridevikUtils.getResourceFile("pricesHover.png"),
    		BridevikUtils.getResourceFile("pricesPressed.png"),
    		new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						offersButtonActionPerformed();
					}
				});
		add(offers);
		
		add(Box.createHorizontalStrut(32));
    JButton help = buildMenuButton(Messages.getString("MENU_HELP"), 
    		BridevikUtils.getResourceFile("helpEnabled.png"), 
    		BridevikUtils.getResourceFile("helpHover.png"),
    		BridevikUtils.getResourceFile("helpPressed.png"), 
    		new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						helpButtonActionPerformed();
					}
				});
		add(help);

		add(Box.createHorizontalStrut(35));
		
		//Build accelerator maps;
		if (menus != null) {
			// The accelerator map is built from the same menus after the buttons exist;
			// handleKeyEvent reads it.
			Iterator<MenuElement> it = menus.iterator();
			while (it.hasNext()) {
				MenuElement ellement = it.next();
				buildManuAcceleratorMap(ellement);
			}
		}
	
	}
	
	/**
	 * JMenu is itself a JMenuItem, so the container test must come first. Otherwise submenus would
	 * be recorded as items and never walked.
	 */
	private void buildManuAcceleratorMap(MenuElement ellement) {
		if (ellement instanceof JMenu || ellement  instanceof JPopupMenu) {
			MenuElement[] ellements = ellement.getSubElements();
			if (ellements != null) {
				if (ellements.length > 0) {
					for (int i = 0; i < ellements.length; i++) {
						buildManuAcceleratorMap(ellements[i]);
					}
				}
			}
		} else if (ellement instanceof JMenuItem) {
			KeyStroke accelerator = ((JMenuItem)ellement).getAccelerator();
			if (accelerator != null) {
				menuItems.put(accelerator,(JMenuItem)ellement);
			}
		}
	}

	public static final String _importexportIcon = "importEnabled.png"; 
  
  private JComponent[] buildMenu(String text, String icon, String iconRollover, String iconPressed, List<MenuElement> menus, List<MenuElement> toolsMenu) {
  	MenuElement[] ellements = null;
  	
    // Each call makes a fresh popup, so items from an earlier call are not kept.
    menu = new JPopupMenu();
  	// With tool menus, the popup gets the tool components followed by the last item of the first
  	// menu. Without them, it gets every menu's component.
  	if (toolsMenu != null) {
  		for(MenuElement mi : toolsMenu) {
      	menu.add(mi.getComponent());
  		}
			// Requires at least two menus. Index 1 is the one whose last item backs prefsButton.
			MenuElement me = menus.get(1);

			ellements = me.getSubElements();
	    
			// A JMenu reports its popup as its only sub-element, so step into it to reach the real
			// items.
			if (ellements != null && ellements.length == 1) {
				if (ellements[0] instanceof JPopupMenu) {
					me = ellements[0];
					ellements = me.getSubElements();
				}
			}
			// prefsButton calls this item's first action listener with a null event, so the item
			// needs at least one listener.
			final Component prefmenu = ellements[ellements.length-1].getComponent();

			prefsButton = buildMenuButton(Messages.getString("MENU_PREFS"), 
	    		BridevikUtils.getResourceFile("prefsEnabled.png"), 
	    		BridevikUtils.getResourceFile("prefsHover.png"),
	    		BridevikUtils.getResourceFile("prefsPressed.png"),
	    		new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							((JMenuItem)prefmenu).getActionListeners()[0].actionPerformed(null);
						}
	    			
	    		});
			
			// Move the last item of the first menu to the end of the popup
			me = menus.get(0);
			ellements = me.getSubElements();
	    
			if (ellements != null && ellements.length == 1) {
				if (ellements[0] instanceof JPopupMenu) {
					me = ellements[0];
					ellements = me.getSubElements();
				}
			}
			MenuElement quitMenu = ellements[ellements.length-1];
			// Adding the component to the popup takes it out of its original menu, because a Swing
			// component has only one parent.
			menu.add(quitMenu.getComponent());
  	} else {
	  	// On this path prefsButton keeps its previous value, which is null on the first build.
	  	for (MenuElement me : menus) {
	    	menu.add(me.getComponent());
	    }
  	}
    
    
	  int width = 32;
	  try {
  		// The popup's x offset is the width of the import icon in the custom UI folder. It falls
  		// back to 32 pixels if reading that icon fails.
  		width = Imaging.getImageSize(new File(ApplicationSupport.getCustomUIFolder(),_importexportIcon)).width;
	  } catch (Exception e2) {
	  	width = 32;
	  }
	  final int iconWidth = width;
    JButton toolsButton = buildMenuButton(text, 
    		BridevikUtils.getResourceFile(icon), 
    		BridevikUtils.getResourceFile(iconRollover),
    		BridevikUtils.getResourceFile(iconPressed),
    		new ActionListener() {
          public void actionPerformed(ActionEvent e) {
          	// Opens the popup just below the source button (y equals the button height), shifted
          	// right by iconWidth.
          	menu.show((Component)e.getSource(), iconWidth, ((Component)e.getSource()).getSize().height);
          }
        }
    	);
        
    // The first entry may be null; init skips nulls.
    JComponent[] result = {
    		prefsButton,
    		toolsButton
    };
    return result;
  }
  
	public boolean handleKeyEvent(KeyEvent e) {
		boolean discardEvent = false;
		
		// Check if the combination pressed is in the accelerators map;
		KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
		JMenuItem menuItem = menuItems.get(keyStroke);
		
		// If the combination is in the list, perform the appropriate action event;
		if (menuItem != null && menuItem.isEnabled()) {
			// The item's Action takes precedence. Otherwise each listener gets its own event, with
			// the key code as id and the key's text as command.
			if (menuItem.getAction() != null)	{
				menuItem.getAction().actionPerformed(new ActionEvent(
					e.getSource(),
					e.getKeyCode(),
					KeyEvent.getKeyText(e.getKeyCode()),
					e.getModifiers()
				));
			} else {
				ActionListener[] actionListeners = menuItem.getActionListeners();
				if (actionListeners != null) {
					for (int i = 0; i < actionListeners.length; i++) {
						actionListeners[i].actionPerformed(new ActionEvent(
							e.getSource(),
							e.getKeyCode(),
							KeyEvent.getKeyText(e.getKeyCode()),
							e.getModifiers()
						));
					}
				}
			}
			// True only for a recorded, enabled item, so the caller can drop the event; an unknown
			// or disabled stroke returns false.
			discardEvent = true;
		}
		return discardEvent;
	}

  
  /**
   * Sets normal, rollover and pressed icons and text to the right of the icon. The border is
   * unpainted, the button is not focusable, and the text uses _fontColor.
   */
  private JButton buildMenuButton(String name, File iconFile,
      File iconRollOver, File iconPressed, ActionListener listener) {
    JButton button = new JButton(name, new ImageIcon(iconFile.getAbsolutePath()));
    button.setRolloverIcon(new ImageIcon(iconRollOver.getAbsolutePath()));
    button.setPressedIcon(new ImageIcon(iconPressed.getAbsolutePath()));
    button.setVerticalTextPosition(SwingConstants.CENTER);
    button.setHorizontalTextPosition(SwingConstants.TRAILING);
    button.setBorderPainted(false);
    button.setFocusable(false);
    if (listener != null) {
    	button.addActionListener(listener);
    }
    button.setForeground(_fontColor);
    button.setOpaque(false);
    // Stored as a client property keyed by the ButtonAttributes class name; its updateBackground
    // does nothing.
    ButtonAttributes buttonAttribs = new ButtonAttributes () {
      @Override
      public void updateBackground(Graphics g, AbstractButton button) {
      }
    };
    button.putClientProperty(ButtonAttributes.class.getName(), buttonAttribs);
    return button;
  }

  private JButton buildMenuButton(String name, File iconFile, ActionListener listener) {
  	JButton button = new JButton(name, new ImageIcon(iconFile.getAbsolutePath()));
    button.setVerticalTextPosition(SwingConstants.CENTER);
    button.setHorizontalTextPosition(SwingConstants.TRAILING);
    button.setBorderPainted(false);
    button.setFocusable(false);
    if (listener != null) {
    	button.addActionListener(listener);
    }
    return button;
  }
  
  public void newsButtonActionPerformed() {
  	StandAloneNewsPanel.openURL();
  }
  public void offersButtonActionPerformed() {
  	ShoppingCartPanel.openURL(WebButtonsPanel.getURL(2));
  }

  public void helpButtonActionPerformed() {
  	WebButtonsPanel.openOnlineHelp();
  }

	@Override
	public void addProjectCloseButton(Action home) {
		// The icon and name go on the action before setAction, because the button takes its text
		// and icon from the action; this keeps the home look.
		home.putValue(Action.SMALL_ICON, new ImageIcon(BridevikUtils.getResourceFile("homeEnabled.png").getAbsolutePath()));
		home.putValue(Action.NAME, Messages.getString("BUTTON_HOME"));
		// Fails with a null button if init has not run.
		projectCloseButton.setAction(home);
	}

	@Override
	public void paint(Graphics g) {
		int width = this.getWidth();
		int height = this.getHeight();
    Graphics2D graphics = (Graphics2D)g.create();
    Paint bgPaint;
    Point2D start = new Point2D.Float(width * 0.5f, height * 0.0f);
    Point2D end = new Point2D.Float(width * 0.5f, height * 1.0f);
    //starting color, inbetween colors, end colors (inbetweens have to be accounted for in float array)
    float[] dist = {0.0f,1f};
    Color[] ca1 = {KodakUISettings._bgColor, Color.gray};
    bgPaint = Porting.getPortingVM().getGradientPaint(start, end, dist, ca1);
    graphics.setPaint(bgPaint);
    graphics.fillRect(0,0, width, height);
    // Disposing the copy keeps the gradient paint out of g.
    graphics.dispose();
		super.paint(g);
	}

	
}
