/*
 * Puts one enhancement action on a toolbar button and in a popup menu, beside a remove item. The
 * remove item sends the picture editor an action event with the command "imageEnhancementRemove"
 * and the same action as its source. updateState, given the current selection, enables the popup
 * button and the remove item; the main button follows only the action's own enabled state.
 */
package com.bridevik.photobook.ui.common;

import com.bridevik.Messages;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Toolbar control for the automatic enhancement of the selected pictures: the main button
 * enhances them, the popup button offers enhancing and removing the enhancement.
 */
public class ImageEnhancementControl {
	private AbstractAction action;
	private MainWindow window;
	private AbstractButton mainButton;
	private AbstractButton popupButton;
	private JPopupMenu popup = new JPopupMenu();
	private JMenuItem removeItem;

	public ImageEnhancementControl(AbstractAction action, MainWindow window) {
		this.action = action;
		this.window = window;
		mainButton = new JButton(action);
		// The text is cleared so the button shows only the action's icon.
		mainButton.setText(null);
		mainButton.setDisabledIcon((ImageIcon) action.getValue("disabledIcon"));
		mainButton.setMargin(new Insets(2, 2, 2, 2));
		// This menu item shares the action, so its text and enabled state follow the action.
		popup.add(new JMenuItem(action));
		removeItem = new JMenuItem(Messages.getString("COMMAND_NAME_IMAGE_ENHANCE_REMOVE"));
		removeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImageEnhancementControl.this.window.getUIContext().getPictureEditor().actionPerformed(
						new ActionEvent(ImageEnhancementControl.this.action, ActionEvent.ACTION_PERFORMED, "imageEnhancementRemove"));
			}
		});
		popup.add(removeItem);
		popupButton = new JButton("\u25BE");
		popupButton.setMargin(new Insets(2, 1, 2, 1));
		popupButton.setToolTipText((String) action.getValue(AbstractAction.SHORT_DESCRIPTION));
		popupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The menu opens just below the popup button, aligned with its left edge.
				popup.show(popupButton, 0, popupButton.getHeight());
			}
		});
	}

	/**
	 * items are the pictures and their parents of the selection (PictureEditor.getAsPictureArray).
	 */
	public void updateState(Object[] items) {
		// Only arrays with at least two entries and a non-null first entry count as pictures; null
		// or a one-entry array disables both controls.
		boolean hasPictures = items != null && items.length >= 2 && items[0] != null;
		popupButton.setEnabled(hasPictures && action.isEnabled());
		// Removal also needs the picture editor to report an existing enhancement.
		removeItem.setEnabled(hasPictures && window.getUIContext().getPictureEditor().hasImageEnhancement());
	}

	public AbstractButton getMainButton() {
		return mainButton;
	}

	public AbstractButton getPopupButton() {
		return popupButton;
	}
}
