/*
 * Builds a fade toolbar button whose popup holds a titled 0–100 slider. Each click first seeds the
 * slider from the first selected picture's fade level and creates a fade command for the current
 * pictures and their parents, then shows the popup. While the popup is open, slider changes are
 * sent to the command as feedback. When the popup hides, the command runs once and is dropped. The
 * order of calls is: setAction, then init, then updateState with a two-element array of pictures
 * and parents.
 */
package com.bridevik.photobook.ui.common;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.menus.MySlider;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.commands.FadeImageOpsCommand;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.ui.Defaults;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class FadeSlider implements ChangeListener, PopupMenuListener {
	private static final long serialVersionUID = 1L;

	private AbstractButton buttonControl;
	private AbstractAction action;
	private JPopupMenu popup;
	private MySlider slider;

	BaseImage[] pictureList;
	Component[] parentList;
	FadeImageOpsCommand ioc = null;

	MainWindow window = null;

	/**
	 * No components exist until init runs.
	 */
	public FadeSlider(MainWindow window) {
		this.window = window;
	}

	/**
	 * The action must already be set, because the layout step reads its "disabledIcon" value.
	 */
	public void init(Object[] items) {
		layoutComponents();
		popup.addPopupMenuListener(this);
		if (items != null) {
			updateState(items);
		}
	}

	public void setAction(AbstractAction action) {
		this.action = action;
	}

	public void updateState(Object[] items) {
		// items[0] must be a BaseImage array and items[1] a Component array. Fewer than two items
		// disables the button. Otherwise the button follows the action's enabled state.
		if (items == null || items.length < 2) {
			setEnabled(false);
		} else {
			pictureList = (BaseImage[]) items[0];
			parentList = (Component[]) items[1];
			setEnabled(action.isEnabled());
		}
	}

	public void hideDependants() {
		// Hide the popup values.
		popup.setVisible(false);
	}

	private void updatePopup() {
		// Only the first picture seeds the slider, so pictureList must hold at least one element.
		if (pictureList != null && parentList != null && pictureList[0] != null) {
			// The value is set before the command is created. The change event this fires
			// therefore finds ioc null, because it was cleared when the last popup closed, and no
			// feedback goes out.
			slider.setValue(pictureList[0].getFadeLevel());
			ioc = new FadeImageOpsCommand(window, pictureList, parentList);
			ioc.setCommandName((String) action.getValue(Action.NAME));
		}
	}

	private void layoutComponents() {
		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(true);

		panel.setLayout(new GridLayout2(0, 1));

		JLabel title = new JLabel(Messages.getString("FADER_LABEL"));
		title.setOpaque(true);
		title.setBorder(new EmptyBorder(0, 5, 2, 0));
		title.setBackground(Defaults.getDefaultElementBorderColor());
		title.setForeground(Porting.getPortingUI().getUISettings().getLightestGrayColor());
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		panel.add(title);

		// The ticks give labels at 0, 20, 40, 60, 80 and 100, with minor marks every 5.
		slider = new MySlider(0, 100, 0, 1);
		slider.setMajorTickSpacing(20);
		slider.setMinorTickSpacing(5);
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		slider.setOrientation(JSlider.HORIZONTAL);
		slider.setBorder(new EmptyBorder(5, 0, 0, 0));
		slider.addChangeListener(this);
		panel.add(slider);

		popup = new JPopupMenu();
		popup.add(panel);

		buttonControl = new JButton();
		// The button stays disabled until updateState sees a valid selection and an enabled
		// action.
		buttonControl.setEnabled(false);
		buttonControl.setIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "fade.png").getAbsolutePath()));
		buttonControl.setDisabledIcon((ImageIcon) action.getValue("disabledIcon"));
		buttonControl.setToolTipText(Messages.getString("FADE_SPINNER_TOOLTIP"));
		buttonControl.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonControl.setMargin(new Insets(2, 2, 2, 2));
		buttonControl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The popup is refreshed on every click, so the command always targets the current
				// selection.
				updatePopup();
				popup.show(buttonControl, 0, buttonControl.getHeight());
			}
		});
	}

	public void addChangeListener(ChangeListener cl) {
		// Listeners added here are also notified by the setValue call in updatePopup.
		slider.addChangeListener(cl);
	}

	public void setEnabled(boolean enabled) {
		buttonControl.setEnabled(enabled);
	}

	// ChangeListener
	public void stateChanged(ChangeEvent e) {
		// Feedback happens only between opening the popup and closing it, while a command exists.
		if (ioc != null) {
			ioc.feedback(slider.getValue());
		}
	}

	public AbstractButton getButtonControl() {
		return buttonControl;
	}

	// begin PopupMenuListener
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		if (ioc != null) {
			// The command runs once as the popup hides. Clearing it stops later slider changes
			// from reaching a finished command until the next click creates a new one.
			ioc.doIt();
			ioc = null;
		}
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}
	// end PopupMenuListener

}
