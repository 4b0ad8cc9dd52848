/*
 * Extends a slider with a switch that suppresses change notifications, a tooltip that always shows
 * the current value, and helpers that place the slider in a flat toolbar between companion
 * components. The wrap overloads taking files build two icon buttons around the slider. Unless
 * listeners are supplied, those buttons move the value down and up by kStep. fFireStateChanged is
 * the shared flag that fireStateChanged consults, toggled by the enable and disable methods and by
 * setValueOnly.
 */
package com.bridevik.framework.menus;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJSlider;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class MySlider extends SafeJSlider {
	/**
	 * Amount the step buttons subtract or add per click.
	 */
	int kStep = 1;

	boolean fFireStateChanged = true;

	private Dimension fPrefSize = new Dimension(64, 30);

	public MySlider(int min, int max, int def) {

		this(min, max, def, 1);
	}

	public MySlider(int min, int max, int def, int defStep) {
		super();
		setMinimum(min);
		setMaximum(max);
		setValue(def);
		kStep = defStep;
		setOpaque(false);
		JFactory.configure(this);
	}

	/**
	 * While the flag is false, ChangeListeners get no event.
	 */
	protected void fireStateChanged() {
		if (fFireStateChanged) {
			super.fireStateChanged();
		}
	}

	public void disableStateChanged() {
		fFireStateChanged = false;
	}

	public void enableStateChanged() {
		fFireStateChanged = true;
	}

	/**
	 * Changes the value without notifying listeners; the tooltip is still refreshed because
	 * setValue is overridden.
	 */
	public void setValueOnly(int n) {
		disableStateChanged();
		setValue(n);
		enableStateChanged();
	}

	/**
	 * Allow products to display their own tooltip on the slider
	 */
	protected String getTextualRepresentation() {
		return "" + getValue();
	}
	
	/**
	 * Every value change, including the one in the constructor, sets the tooltip to
	 * getTextualRepresentation.
	 */
	public void setValue(int n) {
		super.setValue(n);
		setToolTipText(getTextualRepresentation());
	}

	/**
	 * Builds the transparent, non-floatable toolbar with a left-aligned flow layout and no gaps;
	 * defaultSize first asks the UI settings to fix the slider's size.
	 */
	private final JComponent prpare(boolean defaultSize) {
		setOpaque(false);
		if (defaultSize)
			BridevikUtils.getUISettings().fixSliderSize(this);
		JToolBar result = JFactory.newJToolBar();
		result.setBorder(BorderFactory.createEmptyBorder());
		result.setMargin(new Insets(0, 0, 0, 0));

		result.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		result.setRollover(true);
		result.setOpaque(false);
		result.setOrientation(HORIZONTAL);
		result.setFloatable(false);
		return result;
	}

	public JComponent wrap(boolean defaultSize, Component item) {
		JComponent result = prpare(defaultSize);
		result.add(item);
		result.add(this);

		// Order is item, then slider.
		return SwingTools.wrapAtNaturalSize(result);
	}

	private JComponent wrap(boolean defaultSize, Component before, Component after) {
		JComponent result = prpare(defaultSize);
		result.add(before);
		result.add(this);
		result.add(after);
		return SwingTools.wrapWithInset(result, 2);
	}

	public JComponent wrap(boolean defaultSize, File before, ActionListener beforListner, File after,
			ActionListener afterListner) {
		// No tooltips, and images keep their natural size.
		return wrap(defaultSize, before, beforListner, null, after, afterListner, null, null);
	}

	public JComponent wrap(boolean defaultSize, File before, ActionListener beforListner, String beforeToolTip,
			File after, ActionListener afterListner, String afterToolTip, Dimension iconSize) {
		// Both before and after must be non-null, since their paths are read directly; iconSize,
		// when given, rescales both images to it.
		Image bimage = getToolkit().getImage(before.getAbsolutePath());
		if (iconSize != null) {
			bimage = bimage.getScaledInstance(iconSize.width, iconSize.height, Image.SCALE_SMOOTH);
		}

		JButton brforeButton = JFactory.newJButton();
		brforeButton.setIcon(new ImageIcon(bimage));
		brforeButton.addActionListener(beforListner);
		brforeButton.setMargin(new Insets(0, 0, 0, 0));
		Porting.getPorting().setToolbarButtonsRollOver(brforeButton);
		if (beforeToolTip != null) {
			brforeButton.setToolTipText(beforeToolTip);
		}

		Image aimage = getToolkit().getImage(after.getAbsolutePath());
		if (iconSize != null) {
			aimage = aimage.getScaledInstance(iconSize.width, iconSize.height, Image.SCALE_SMOOTH);
		}

		JButton afterButton = JFactory.newJButton();
		afterButton.setIcon(new ImageIcon(aimage));
		afterButton.setMargin(new Insets(0, 0, 0, 0));
		afterButton.addActionListener(afterListner);
		Porting.getPorting().setToolbarButtonsRollOver(afterButton);
		if (afterToolTip != null) {
			afterButton.setToolTipText(afterToolTip);
		}

		return wrap(defaultSize, brforeButton, afterButton);

	}

	public JComponent wrap(boolean defaultSize, File before, File after) {
		// Resolves to the six-argument overload with null tooltips and icon size, so the buttons
		// become step buttons.
		return wrap(defaultSize, before, null, after, null, null);
	}

	public JComponent wrap(boolean defaultSize, File before, String beforeToolTipText, File after,
			String afterToolTipText) {
		return wrap(defaultSize, before, beforeToolTipText, after, afterToolTipText, null);
	}

	public JComponent wrap(boolean defaultSize, File before, String beforeToolTipText, File after,
			String afterToolTipText, Dimension iconSize) {
		// Step buttons: with value 10 and kStep 5, the first sets 5 and the second 15; the slider
		// model keeps the result within its range.
		return wrap(defaultSize, before, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setValue(getValue() - kStep);
			}
		}, beforeToolTipText, after, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setValue(getValue() + kStep);
			}
		}, afterToolTipText, iconSize);
	}

}
