package com.dordefen.shared.swing;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

/**
 * A separator that can stand in a list of menu elements (a separator takes no part in
 * menu selection).
 */
public class MenuSeperator extends JPopupMenu.Separator implements MenuElement {

	public void processMouseEvent(MouseEvent event, MenuElement[] path, MenuSelectionManager manager) {
	}

	public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager) {
	}

	public void menuSelectionChanged(boolean isIncluded) {
	}

	public MenuElement[] getSubElements() {
		return new MenuElement[0];
	}

	public Component getComponent() {
		return this;
	}
}
