/*
 * Builds an alignment toolbar button whose popup holds a bold title panel and the short alignment
 * menu items supplied by the window's menu factory. Clicking the button shows the popup directly
 * beneath it. The control listens to each item's "enabled" property, so the button stays enabled
 * exactly while at least one item in the popup is enabled. Everything is built in the constructor,
 * so the window and its menu factory must be ready before construction.
 */
package com.bridevik.photobook.ui.common;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

public class AlignmentControl implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private AbstractButton buttonControl;
	private AbstractAction action;

	private JPopupMenu popup;
	private MainWindow window = null;

	/**
	 * The window must be non-null here, because the layout step calls its menu factory
	 * immediately.
	 */
	public AlignmentControl(MainWindow window) {
		this.window = window;
		init();
	}

	/**
	 * Each call builds a new popup and a new button, replacing the ones that getButtonControl
	 * returned before.
	 */
	public void init() {
		layoutComponents();
	}

	public void setAction(AbstractAction action) {
		this.action = action;
	}

	public void hideDependants() {
		// Hide the popup values.
		popup.setVisible(false);
	}

	private void layoutComponents() {
		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(true);

		panel.setLayout(new GridLayout2(0, 1));

		JLabel title = new JLabel(Messages.getString("MENU_ALIGNMENT"));
		title.setOpaque(true);
		title.setBorder(new EmptyBorder(0, 5, 2, 0));
		title.setBackground(PortingUI.getPopupTitleColor());
		title.setForeground(Porting.getPortingUI().getUISettings().getLightestGrayColor());
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		panel.add(title);

		popup = new JPopupMenu();
		popup.add(panel);
		
		// The button is enabled while at least one of these items is enabled.
		for(JMenuItem menuItem: window.getMenuFactory().assembleShortAlignmentMenu()) { 
			popup.add(menuItem);
			menuItem.addPropertyChangeListener("enabled", this);
		}

		// The button is created only after the popup is filled, because the enabled-state update
		// below reads the popup's items and writes to this button.
		buttonControl = new JButton();
		// The button starts with the combined enabled state of the menu items.
		updateEnabledFromItems();
		buttonControl.setIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "shape_align.png").getAbsolutePath()));
		buttonControl.setToolTipText(Messages.getString("MENU_ALIGNMENT"));
		buttonControl.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonControl.setMargin(new Insets(2, 2, 2, 2));
		buttonControl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A y offset equal to the button height puts the popup's top-left corner at the
				// button's bottom-left corner.
				popup.show(buttonControl, 0, buttonControl.getHeight());
			}
		});
	}

	/**
	 * A value set here lasts only until the next "enabled" change on any item, which recomputes
	 * the state from the items.
	 */
	public void setEnabled(boolean enabled) {
		buttonControl.setEnabled(enabled);
	}

	public AbstractButton getButtonControl() {
		return buttonControl;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// This listener is registered only for the "enabled" property of the menu items.
		updateEnabledFromItems();
	}

	private void updateEnabledFromItems() {
		boolean anyEnabled = false;
		// The title panel is also a popup component, and the JMenuItem check skips it. With no
		// menu items the button stays disabled. For example, with three items and only one
		// enabled, the button is enabled.
		for (Component c : popup.getComponents()) {
			if (c instanceof JMenuItem && c.isEnabled()) {
				anyEnabled = true;
			}
		}
		buttonControl.setEnabled(anyEnabled);
	}
}
