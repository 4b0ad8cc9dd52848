/*
 * Shows the auto-correct preferences as check boxes and turns the user's choices into the shared
 * default enhancement parameters. The constructor reads the preferences map from UserPrefs and
 * lays out the controls. updateControls then fills each box from that map, and any key the map
 * lacks falls back to the system default parameter block. updatePrefs writes every box back into a
 * new settings map, stores it in UserPrefs, and passes it to setDefaultPerfectlyClearParamBlock,
 * so later enhancements pick up the choices.
 */
package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.PrefProvider;
import com.bridevik.framework.utils.UserPrefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class EnhancmentPrefrencesPanel extends JPanel implements PrefProvider {
	public static final String imageEnhnacmentPrefs="ImageEnhancmentPrefs";
JCheckBox sharpen = null;
JCheckBox skinTone= null;
JCheckBox trueColor=null;
JCheckBox lightDiffusion=null;
JCheckBox autoCorrect=null;

/**
 * Keyed by "sharpen", "skinTone", "trueColor", "lightDiffusion" and "autoCorrect", with Boolean
 * values; a value of any other type makes the casts in updateControls throw ClassCastException.
 */
Map prefsBlock;


public EnhancmentPrefrencesPanel(UserPrefs prefs) {
	super();
	// getValue calls get on this map without a null check, so the updateControls call at the end
	// of this constructor needs a non-null map here.
	prefsBlock=prefs.getAutoCorrectPrefs();

	setBackground(Color.white);
	setOpaque(true);
	JPanel controlsPanel=JFactory.newJPanel();
	// Zero rows with two columns lets rows grow as cells are added, filling left to right, so the
	// blank labels are spacers that keep each row's cells paired.
	controlsPanel.setLayout(new GridLayout2(0, 2, 2, 2));
	controlsPanel.add(JFactory.newJLabel(" "));
	controlsPanel.add(JFactory.newJLabel(" "));

	autoCorrect=JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.AutoEnhance"));
	autoCorrect.setOpaque(false);
	controlsPanel.add(autoCorrect);
	controlsPanel.add(JFactory.newJLabel(" ")); //placeholder
	controlsPanel.add(JFactory.newJLabel(" "));
	controlsPanel.add(JFactory.newJLabel(" "));

	controlsPanel.add(JFactory.newJLabel("<html><b>"+Messages.getString("EnhancmentOptions.DefaultSettings")+"</b></html>"));


	controlsPanel.add(JFactory.newJLabel(" "));
	sharpen=JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.Sharpen"));
	sharpen.setOpaque(false);
	controlsPanel.add(sharpen);

	skinTone=JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.SkinTone"));
	skinTone.setOpaque(false);
	controlsPanel.add(skinTone);

	trueColor=JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.TrueColor"));
	trueColor.setOpaque(false);
	controlsPanel.add(trueColor);

	lightDiffusion=JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.OptimalLightDiffusion"));
	lightDiffusion.setOpaque(false);

	controlsPanel.add(JFactory.newJLabel(" "));
	controlsPanel.add(JFactory.newJLabel(" "));


	JButton defaults = JFactory.newJButton(Messages.getString("EnhancmentOptions.RestoreDefaults"));
	defaults.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			// Restoring defaults swaps in a new map and rereads it, so any key that map lacks
			// shows the system default; UserPrefs is not changed until updatePrefs runs.
			EnhancmentPrefrencesPanel.this.prefsBlock=MySettings.factoryMethod();
			updateControls();
		}});
	controlsPanel.add(SwingTools.wrapAtNaturalSize(defaults));
	setLayout(new FlowLayout(FlowLayout.LEFT,10,10));

	add(SwingTools.wrapAtNaturalSize(controlsPanel));
	// This must come after every check box is created, because updateControls dereferences each
	// one.
	updateControls();

	}
private Object getValue(String key, Object def) {
	return getValue(prefsBlock, key, def);
}

/**
 * This static form serves setDefaultPerfectlyClearParamBlock, which has no panel instance; a key
 * with a null value is treated the same as a missing key.
 */
private static Object getValue(Map prefsBlock, String key, Object def) {
	Object obj=prefsBlock.get(key);
	return obj==null?def:obj;
}

/**
 * Overlays the map on the system defaults: for the map {sharpen=false}, sharpen becomes false and
 * the other three flags keep their system values. A null map leaves the defaults untouched, and
 * "autoCorrect" is not read here.
 */
public static final void setDefaultPerfectlyClearParamBlock(Map prefsBlock) {
		PerfectlyClearParamBlock params=PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
		if (prefsBlock!=null) {
			params.sharpen=((Boolean) getValue(prefsBlock,"sharpen", new Boolean(params.sharpen))).booleanValue();
			params.applySkinTone=((Boolean) getValue(prefsBlock,"skinTone", new Boolean(params.applySkinTone))).booleanValue();
			params.useTrueColorCalibration=((Boolean) getValue(prefsBlock,"trueColor", new Boolean(params.useTrueColorCalibration))).booleanValue();
			params.lightDiffusion=((Boolean) getValue(prefsBlock,"lightDiffusion", new Boolean(params.lightDiffusion))).booleanValue();
			PerfectlyClearParamBlock.setDefaultPerfectlyClearParamBlock(params);
	   }
}
private void updateControls() {
	PerfectlyClearParamBlock params=PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
	sharpen.setSelected(((Boolean) getValue("sharpen", new Boolean(params.sharpen))).booleanValue());
	skinTone.setSelected(((Boolean) getValue("skinTone", new Boolean(params.applySkinTone))).booleanValue());
	trueColor.setSelected(((Boolean) getValue("trueColor", new Boolean(params.useTrueColorCalibration))).booleanValue());
	lightDiffusion.setSelected(((Boolean) getValue("lightDiffusion", new Boolean( params.lightDiffusion))).booleanValue());
	// The parameter block has no auto-correct flag, so false is the fallback here.
	autoCorrect.setSelected(((Boolean) getValue("autoCorrect",Boolean.FALSE)).booleanValue());

}
public Component getPrefUI() {
	return JFactory.newJLabel(Messages.getString("EnhanceImageCommand.EnhancePrefs"));
}


public Component getPrefPanel() {
	return this;
}


/**
 * Every box is written out explicitly, so the stored map never depends on fallbacks; this panel's
 * own prefsBlock is left as it was.
 */
public void updatePrefs(UserPrefs prefs) {
	MySettings autoCorrectPrefs=MySettings.factoryMethod();
	autoCorrectPrefs.put("sharpen", new Boolean(sharpen.isSelected()));
	autoCorrectPrefs.put("skinTone", new Boolean(skinTone.isSelected()));
	autoCorrectPrefs.put("trueColor",new  Boolean(trueColor.isSelected()));
	autoCorrectPrefs.put("lightDiffusion",new  Boolean(lightDiffusion.isSelected()));
	autoCorrectPrefs.put("autoCorrect", new Boolean(autoCorrect.isSelected()));
	prefs.setAutoCorrectPrefs(autoCorrectPrefs);
	setDefaultPerfectlyClearParamBlock(autoCorrectPrefs);
}

}
