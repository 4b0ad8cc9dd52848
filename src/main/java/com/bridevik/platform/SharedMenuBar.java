/*
 * Base menu bar that holds the action list and the project close button, which the look-specific
 * subclasses fill in through init. factoryMethod gets the instance from BaseUI and calls init
 * inside a SwingRunnable, then returns the runnable's result after safeInvokeAndWait. performClose
 * fires the close button's action. updatePriceInfo and handleKeyEvent do nothing unless a subclass
 * overrides them.
 */
package com.bridevik.platform;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.platformui.BaseUI;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

// needs to be abstract class to handle LaF-specific stuff
public abstract class SharedMenuBar extends JMenuBar {

	protected JButton projectCloseButton = null;
  List<Action> actions = null;
  
	protected SharedMenuBar() {
	}
	
  /**
   * Only stores the actions; both subclasses call this first and then build their components.
   */
  protected void init(boolean addHelp, List<MenuElement> menus, List<MenuElement> toolMenus, List<Action> actions) {
  	this.actions = actions;
  }

  public void updatePriceInfo(String price) {
  }
  
	public static SharedMenuBar factoryMethod(final boolean addHelp, final List<MenuElement> menus, final List<MenuElement> toolMenus, final List<Action> actions) {
  	SwingRunnable runnable = new SwingRunnable() {
			@Override
			public void run() {
		  	SharedMenuBar result = BaseUI.getInstance().getMenuBar();
		  	result.init(addHelp, menus, toolMenus, actions);
		  	setResult(result);
			}
		};
		SwingTools.safeInvokeAndWait(runnable);
  	// The result is read back from the runnable once safeInvokeAndWait has returned.
  	return (SharedMenuBar) runnable.getResult();
	}
	
	public abstract void addProjectCloseButton(Action home);

	public boolean hasProjectCloseButton() {
		return projectCloseButton != null;
	}
	
	public JButton getProjectCloseButton() {
		return projectCloseButton;
	}
	
	public List<Action> getActions() {
		return actions;
	}

	public void performClose() {
		if (hasProjectCloseButton() && getProjectCloseButton().getAction() != null) {
			// The close action gets a null event, so it must not rely on its argument.
			getProjectCloseButton().getAction().actionPerformed(null);
		}
	}

  /**
   * By default no key is handled.
   */
  public boolean handleKeyEvent(KeyEvent e) {
  	return false;
  }

}
