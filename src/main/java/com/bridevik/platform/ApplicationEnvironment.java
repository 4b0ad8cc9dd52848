/*
 * Sets up application-wide state when constructed: version details read from vinfo.xml, shared
 * user preferences, localization and UI fonts. The constructor must run before the static getters
 * are used, since until then they return field defaults or, for preferences and localization,
 * dereference null fields. init runs version, preferences, localization and font setup in that
 * order. Message bundles added later go to the localization object that initMessages creates, so
 * they also need init to have run.
 */
package com.bridevik.platform;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyMap;
import com.dordefen.shared.util.TextUtils;
import com.bridevik.framework.FrameworkConstants;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.porting.Porting;

import java.awt.Font;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * 
 * The application environment: version information, user preferences and localization
 *
 */
public class ApplicationEnvironment {
    //-----------------------------------
    // Static Variables
	//-----------------------------------
	private static int intVersion = 100;
	/**
	 * These defaults hold only until an instance is constructed, when initVersion overwrites them
	 * with values derived from vinfo.xml.
	 */
	private static String strVersion = "Internal";
	private static boolean releaseBuild = true;
	private static SharedUserPrefs userPrefs = null;
	private static LocalizationSupport localization = null;
	private static String appName = ""; 
 
    //-----------------------------------
    // Constructors
	//-----------------------------------
	public ApplicationEnvironment () {
		init();
	}
	
	/**
	 * Implement UI default font changes for multi-lingual support
	 */
	private void initLang () {
    	// Replace every listed UI font with SansSerif, keeping its style and size
    	UIDefaults table = UIManager.getDefaults();

    	String[] changeKeys = {
    			"Button.font",
    			"CheckBox.font",
    			"ComboBox.font",
    			"IconButton.font",
    			"Label.font",
    			"ProgressBar.font",
    			"RadioButton.font",
    			"Slider.font",
    			"Spinner.font",
    			"ToggleButton.font",
    			"ToolTip.font",
    			"EditorPane.font",
    			"FormattedTextField.font",
    			"PasswordField.font",
    			"TextArea.font",
    			"TextField.font",
    			"TextPane.font",
    			"List.font",
    			"Table.font",
    			"TableHeader.font",
    			"Tree.font",
    			"Panel.font",
    			"ScrollPane.font",
    			"TabbedPane.font",
    			"TabbedPane.smallFont",
    			"ToolBar.font",
    			"Viewport.font",
    			"CheckBoxMenuItem.acceleratorFont",
    			"CheckBoxMenuItem.font",
    			"Menu.acceleratorFont",
    			"Menu.font",
    			"MenuBar.font",
    			"MenuItem.acceleratorFont",
    			"MenuItem.font",
    			"PopupMenu.font",
    			"RadioButtonMenuItem.acceleratorFont",
    			"RadioButtonMenuItem.font",
    			"DesktopIcon.font",
    			"InternalFrame.optionDialogTitleFont",
    			"InternalFrame.paletteTitleFont",
    			"InternalFrame.titleFont",
    			"ColorChooser.font",
    			"FileChooser.listFont",
    			"OptionPane.buttonFont",
    			"OptionPane.font",
    			"OptionPane.messageFont",
    			"TitledBorder.font"
    	};
    
    	// Each key is rewritten with a lazy value, so a SansSerif font with the old style and size
    	// is created only when the key is first looked up.
    	for (int i = 0; i < changeKeys.length; i++) {
    		Font f = null;
    		try {
    			// A value that is not a Font makes the cast throw, and a missing key gives null;
    			// both leave f null.
    			f = (Font) table.get(changeKeys[i]);
    		} catch (Exception e) {
    			// On a problem fall back to a plain 11pt font
    		}
    		// Style and size are copied into finals so the anonymous lazy value can capture them;
    		// for example, a bold 12 point Label.font becomes SansSerif bold 12.
    		final int style = (f != null) ? f.getStyle() : Font.PLAIN;
    		final int size = (f != null) ? f.getSize() : 11;
    		table.put(changeKeys[i], new UIDefaults.LazyValue() {
    			public Object createValue(UIDefaults table) {
    				return new Font("SansSerif", style, size);
    			}
    		});
    	}
	}
	
	/**
	 * Class initializer
	 */
	private void init () {
		initVersion();
		initUserPreferences();
		initMessages();
		initLang();
	}
	
	/**
	 * initialize application version
	 */
	private void initVersion () {
		MyMap versionMap = getVersionInfo();
		// getVersionInfo puts all three keys, including ReleseBuild spelled this way, so these
		// lookups find its values.
		intVersion = versionMap.get("IntVersion", 100);
		strVersion = versionMap.get("StringVersion", "Internal");
		releaseBuild = versionMap.getBoolean("ReleseBuild", new Boolean(false));
	}

	/**
	 * initialize user preferences
	 */
	private void initUserPreferences () {
		userPrefs = new SharedUserPrefs();
		userPrefs.init();
	}
	
	/**
	 * initialize messages
	 */
	private void initMessages () {
		localization = new LocalizationSupport();
		localization.init();
		// The language code is read only after localization.init() has run.
		FrameworkConstants.initlizeLanguages(localization.getLanguageCode());
	}
	
	/**
	 * Add a message bundle
	 * @param d - application descriptor
	 */
	void addMessageBundle (ApplicationDescriptor d) {
		localization.addBundle(d.getBaseMessageBundleName());
	}
	
	/**
	 * Add a message bundle for the default bundle plus the custom one
	 * @param d - application descriptor
	 */
	void addMessageBundles (ApplicationDescriptor d) {
		addMessageBundle(d);
		// The custom bundle is added after the base one, under the same name prefixed by
		// "custom_"; for example, base "app" also adds "custom_app".
		localization.addBundle("custom_" + d.getBaseMessageBundleName());
	}
	
	/**
	 * Add the message bundle <baseName>[_<language>].properties of a folder
	 */
	public static void addMessageBundle (File dir, String baseName) {
		// This uses the static localization field, so an instance must have been constructed first
		// or the call throws NullPointerException.
		localization.addBundle(dir, baseName);
	}

	public static int getIntVersion () {
		return intVersion;
	}
	
	public static String getStrVersion () {
		return strVersion;
	}

	public static boolean isReleaseBuild () {
		return releaseBuild;
	}

	public static UserPrefs getUserPreferences (String appID) {
		return userPrefs.getPreferences(appID);
	}
	
	public static UserPrefs getUserPreferences () {
		return userPrefs.getPreferences();
	}

	public static Locale getLocale () {
		return localization.getLocale();
	}

	public static String getLanguageCode () {
		return localization.getLanguageCode();
	}

	public static Properties getAvailableLanguages () {
		return localization.getLanguages();
	}

	public static List<String> getAvailableLanguageNames () {
		return localization.getLanguageNames();
	}

	public static String getLanguageCodeForLanguage (String language) {
		return localization.getLanguageCodeForLanguage(language);
	}

	/**
	 * Get the app version info
	 * @return
	 */
	private MyMap getVersionInfo () {
		MyMap result = new MyMap();
		// Without vinfo.xml in the installed root folder, the result is version "1.0.0", integer
		// version 100 and a release build.
		File file = new File(ApplicationSupport.getInstalledAppRootFolder(), "vinfo.xml");
		String sVersion = "1.0.0";
		int iVersion = 100;
		boolean releseBuild = true;

		if (file.exists()) {
			Vector temp;
			MySettings props = MySettings.factoryMethod();
			try {
				props.load(file);
				sVersion = props.get("version", "1.0.0");
				temp = TextUtils.tokenizeString(sVersion, ".");
				StringBuffer v = new StringBuffer();
				StringBuffer nv = new StringBuffer();
				// Components are joined with dots for the string version and concatenated without
				// separators for the integer one; "2.3.5b" yields "2.3.5" and 235, or "2.3.6" and
				// 236 on platform 1.
				for (int i = 0; i < temp.size(); i++) {
					String val = (String) temp.get(i);
					// the last component is incremented on platform 1
					if (i == (temp.size() - 1)) {
						// Only the leading digits of the last part are kept. For "2.3.5b" this
						// gives "5", or "6" on platform 1.
						val = val.replaceFirst("\\D.*$", ""); // Strip off release suffix, if it exists
						if (Porting.getPorting().getPlatform() == 1) {
							val = new String("" + ((new Integer(val)).intValue() + 1));
						}
					}
					nv.append(val);
					v.append(val);
					if (i != (temp.size() - 1)) {
						v.append(".");
					}
				}
				sVersion = v.toString();
				iVersion = new Integer(nv.toString());
				String rVersion = props.get("rversion", "true");
				// Any rversion value other than "false", in any letter case, counts as a release
				// build; a missing entry defaults to "true".
				releseBuild = !rVersion.equalsIgnoreCase("false");
			} catch (Exception e) {
				// If reading or parsing fails, iVersion stays 100, releseBuild stays true and
				// sVersion keeps its last value, which is the raw file string once that has been
				// read.
				result.put("ReleseBuild", new Boolean(true));
			}
		}
		result.put("version", sVersion);
		result.put("StringVersion", sVersion);
		result.put("IntVersion", new Integer(iVersion));
		result.put("ReleseBuild", new Boolean(releseBuild));
		return result;
	}

	
	public static String getAppName() {
		return appName;
	}

	
	/**
	 * appName starts as an empty string and changes only here.
	 */
	public static void setAppName(String appName) {
		ApplicationEnvironment.appName = appName;
	}
}
