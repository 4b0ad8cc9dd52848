/*
 * Preference page for automatic image enhancement. It shows one checkbox bound to the user's
 * auto-correct flag. When preferences are saved, it pushes a map of stored enhancement options
 * into the process-wide default parameter block. The constructor captures the stored option map
 * from the given prefs and syncs the checkbox through updateControls. updatePrefs later writes the
 * checkbox back, stores a newly created MySettings, and applies the captured map through
 * setDefaultPerfectlyClearParamBlock.
 */
package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.PrefProvider;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class EnhancmentPrefrencesPanel extends PrefProvider { 

	public static final String imageEnhnacmentPrefs = "ImageEnhancmentPrefs";

	JCheckBox sharpen = null;
	JCheckBox skinTone = null;
	JCheckBox trueColor = null;
	JCheckBox lightDiffusion = null;
	JCheckBox autoCorrect = null;
	UserPrefs prefs = null;
	
	private Logger _logger = Logger.getLogger( EnhancmentPrefrencesPanel.class );

	/**
	 * Option map read from prefs at construction or replaced by setDefaults; its values are looked
	 * up by the keys sharpen, skinTone, trueColor and lightDiffusion.
	 */
	Map prefsBlock;
	
	public EnhancmentPrefrencesPanel(UserPrefs prefs) {
		super();
		this.prefs = prefs;
		prefsBlock = prefs.getAutoCorrectPrefs();
		
		setOpaque(false);
        JPanel controlsPanel = JFactory.newJPanel();
        controlsPanel.setBorder(new EmptyBorder(0, 30, 0, 0));
        controlsPanel.setLayout(new GridLayout2(0, 1, 2, 2));
        // A blank label takes the first grid row, leaving a gap above the checkbox.
        controlsPanel.add(JFactory.newJLabel(" "));
        autoCorrect = JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.AutoEnhance"));
        autoCorrect.setOpaque(false);
        autoCorrect.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
        controlsPanel.add(autoCorrect);
        setLayout(new FlowLayout(FlowLayout.LEFT,10, 10));
		add(SwingTools.wrapAtNaturalSize(controlsPanel));
        updateControls();
	}

	private void setDefaults() {
		// Resets both the captured option map and the stored auto-correct flag, then refreshes the
		// checkbox so it shows the restored flag.
		prefsBlock = MySettings.factoryMethod();
		prefs.setAutoCorrect(PrivateLabelManager.autoImageEnhancmentDefault());
		updateControls();
	}

	private Object getValue(String key, Object def) {
		return getValue(prefsBlock, key, def);
	}
	
	/**
	 * Returns def when the key is absent or mapped to null; any other value is returned as is, so
	 * callers that cast to Boolean get a ClassCastException for other types.
	 */
	private static Object getValue(Map prefsBlock, String key, Object def) {
		Object obj = prefsBlock.get(key);
		return obj == null ? def : obj;
	}
	
	public final static void setDefaultPerfectlyClearParamBlock (Map prefsBlock) {
        // Starts from the current system default and overrides only the keys present in the map;
        // with a null map nothing is stored. For example, a map holding only sharpen=false yields
        // the defaults with sharpening turned off.
        PerfectlyClearParamBlock params = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
        if (prefsBlock != null) {
	        params.setSharpen((Boolean)getValue(prefsBlock, "sharpen", new Boolean (params.isSharpen())));
	        params.setApplySkinTone((Boolean)getValue(prefsBlock, "skinTone", new Boolean (params.isApplySkinTone())));
	        params.setUseTrueColorCalibration((Boolean)getValue(prefsBlock, "trueColor", new Boolean (params.isUseTrueColorCalibration())));
	        params.setLightDiffusion((Boolean)getValue(prefsBlock, "lightDiffusion", new Boolean (params.isLightDiffusion())));
	        PerfectlyClearParamBlock.setDefaultPerfectlyClearParamBlock(params);
        }
	}
	
	private void updateControls() {
        PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
        // The checkbox reflects the stored auto-correct flag, not any value in prefsBlock.
        autoCorrect.setSelected(prefs.getAutoCorrect());
	}


	
	@Override
	public Component getPrefUI() {
		File iconFile = BridevikUtils.getResourceFile("/imagePref.png");
		return getPrefUI(iconFile, Messages.getString("EnhanceImageCommand.EnhancePrefs"), _logger);
	}

	@Override
	public Component getPrefPanel() {
		return this;
	}

	@Override
	public void updatePrefs(UserPrefs prefs) {
		// The stored option map is replaced by a newly created MySettings, while the defaults
		// below are applied from prefsBlock, the map captured at construction or by setDefaults.
		MySettings autoCorrectPrefs = MySettings.factoryMethod();
		prefs.setAutoCorrectPrefs(autoCorrectPrefs);
		prefs.setAutoCorrect(autoCorrect.isSelected());

		setDefaultPerfectlyClearParamBlock(prefsBlock);
	}

}
