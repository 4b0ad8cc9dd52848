/*
 * Two toggle buttons whose selected states together make an AWT font style. Each click sends the
 * combined style to listeners. setFontStyle sets the buttons from a style without sending
 * anything, since setSelected does not trigger their action listeners.
 */
package com.bridevik.photobook.ui.common;

import com.bridevik.Messages;
import com.bridevik.platform.ApplicationSupport;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Bold and italic toggle buttons for captions. A click fires "StyleChange" with the new style.
 */
public class FontStyleControl {
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private JToggleButton bold;
	private JToggleButton italic;
	private Vector<JComponent> controls = new Vector<JComponent>();

	public FontStyleControl() {
		bold = makeButton("text_bold.png", Messages.getString("FONT_BOLD"));
		italic = makeButton("text_italic.png", Messages.getString("FONT_ITALIC"));
	}

	private JToggleButton makeButton(String icon, String tooltip) {
		// The icon file is looked up by name in the application's resource folder.
		JToggleButton button = new JToggleButton(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), icon).getAbsolutePath()));
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An old value of -1 never equals a style, so every click is delivered.
				changeSupport.firePropertyChange("StyleChange", -1, getFontStyle());
			}
		});
		// Buttons are added in construction order, bold then italic.
		controls.add(button);
		return button;
	}

	public int getFontStyle() {
		// Both pressed gives BOLD | ITALIC, which is 3; neither pressed gives PLAIN, which is 0.
		return (bold.isSelected() ? Font.BOLD : Font.PLAIN) | (italic.isSelected() ? Font.ITALIC : Font.PLAIN);
	}

	public void setFontStyle(int style) {
		bold.setSelected((style & Font.BOLD) != 0);
		italic.setSelected((style & Font.ITALIC) != 0);
	}

	public Vector<JComponent> getControls() {
		return controls;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}
}
