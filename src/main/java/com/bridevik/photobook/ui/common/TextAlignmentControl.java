/*
 * Builds three toggle buttons in one button group, so at most one is selected at a time, and maps
 * the selected button to a caption justification. The buttons must be made in the same order as
 * the justifications array, because getJustification and setJustification both match position i in
 * controls to justifications[i]. The caller places the buttons from getControls and listens for
 * AlignmentChange.
 */
package com.bridevik.photobook.ui.common;

import com.bridevik.Messages;
import com.bridevik.framework.uipanel.BaseText;
import com.bridevik.platform.ApplicationSupport;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Left, centre and right alignment buttons for captions (BaseText.kLEFT, kCENTER, kRIGHT). A
 * click fires "AlignmentChange" with the new justification.
 */
public class TextAlignmentControl {
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private ButtonGroup group = new ButtonGroup();
	private Vector<JComponent> controls = new Vector<JComponent>();
	/**
	 * Same order as the buttons made in the constructor: left, centre, right.
	 */
	private int[] justifications = { BaseText.kLEFT, BaseText.kCENTER, BaseText.kRIGHT };

	public TextAlignmentControl() {
		makeButton("align_left.png", Messages.getString("ALIGN_LEFT"));
		makeButton("align_center.png", Messages.getString("ALIGN_CENTER"));
		makeButton("align_right.png", Messages.getString("ALIGN_RIGHT"));
	}

	private void makeButton(String icon, String tooltip) {
		JToggleButton button = new JToggleButton(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), icon).getAbsolutePath()));
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The old value is -1, not the previous justification. PropertyChangeSupport drops
				// events whose old and new values are equal, so a click on the button already
				// selected still reaches the listeners, as long as no justification constant is
				// -1.
				changeSupport.firePropertyChange("AlignmentChange", -1, getJustification());
			}
		});
		group.add(button);
		controls.add(button);
	}

	public int getJustification() {
		for (int i = 0; i < controls.size(); i++) {
			if (((JToggleButton) controls.get(i)).isSelected()) {
				return justifications[i];
			}
		}
		// Reached only when no button is selected yet, so a fresh control reports left.
		return BaseText.kLEFT;
	}

	/**
	 * A value not found in justifications leaves the current selection unchanged.
	 */
	public void setJustification(int justification) {
		for (int i = 0; i < justifications.length; i++) {
			if (justifications[i] == justification) {
				((JToggleButton) controls.get(i)).setSelected(true);
			}
		}
	}

	public Vector<JComponent> getControls() {
		return controls;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}
}
