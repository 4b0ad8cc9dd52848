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

/**
 * Toolbar button that opens a popup with a title and the short alignment menu. The button's
 * enabled state follows the "enabled" changes of those menu items.
 */
public class AlignmentControl implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private AbstractButton buttonControl;
	private AbstractAction action;

	private JPopupMenu popup;
	private MainWindow window = null;

	public AlignmentControl(MainWindow window) {
		this.window = window;
		init();
	}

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
		
		// Whichever item last changes its "enabled" state decides the button's state, so one item
		// turning off disables the button even if others are still on.
		for(JMenuItem menuItem: window.getMenuFactory().assembleShortAlignmentMenu()) { 
			popup.add(menuItem);
			menuItem.addPropertyChangeListener("enabled", this);
		}

		buttonControl = new JButton();
		// The button starts disabled and stays that way until a menu item reports a change to its
		// enabled state.
		buttonControl.setEnabled(false);
		buttonControl.setIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "shape_align.png").getAbsolutePath()));
		buttonControl.setToolTipText(Messages.getString("MENU_ALIGNMENT"));
		buttonControl.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonControl.setMargin(new Insets(2, 2, 2, 2));
		buttonControl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the popup directly under the button, with its left edge lined up with the
				// button's.
				popup.show(buttonControl, 0, buttonControl.getHeight());
			}
		});
	}

	public void setEnabled(boolean enabled) {
		buttonControl.setEnabled(enabled);
	}

	public AbstractButton getButtonControl() {
		return buttonControl;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// The cast relies on this listener being registered only for the boolean "enabled"
		// property.
		setEnabled((Boolean) evt.getNewValue());
	}
}
