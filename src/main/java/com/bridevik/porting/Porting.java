/*
 * Picks the platform-specific singletons once at class load and hands them out through static
 * getters. An os.name containing "OS X" selects the Mac Porting, PortingUI and UIFactory; anything
 * else selects the Windows ones. A java.version starting with "1.5" selects PortingVM15; any other
 * selects PortingVMLatest. The abstract methods are the per-platform hooks for files, processes,
 * input and look and feel. The concrete overloads convert strings and files into the form those
 * hooks take, log any exception through Debug and return null instead of throwing.
 */
package com.bridevik.porting;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.browser.Browser;
import com.bridevik.browser.DefaultBrowser;
import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.porting.mac.MacPorting;
import com.bridevik.porting.mac.MacPortingUI;
import com.bridevik.porting.mac.MacUIFactory;
import com.bridevik.porting.vm15.PortingVM15;
import com.bridevik.porting.vmLatest.PortingVMLatest;
import com.bridevik.porting.windows.WindowsPorting;
import com.bridevik.porting.windows.WindowsPortingUI;
import com.bridevik.porting.windows.WindowsUIFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

public abstract class Porting {
	public static final String	newline				= System.getProperty("line.separator");

	public abstract String getUserAppMainFolderStr();

	public boolean javaRuntime64bit() {
		// True only when the JVM reports a "64" data model, compared ignoring case.
		return System.getProperty("sun.arch.data.model").equalsIgnoreCase("64");
	}

	public static final int	kMac				= 1;
	public static final int	kWindows			= 2;

	/**
	 * we return either kMac or kWindows
	 */
	public abstract int getPlatform();

	public static final int	kIntelArchitecture	= 1;
	public static final int	kPPCArchitecture	= 2;

	/**
	 * valid for kMac and kWindows platform
	 */
	public abstract int getArchitecture();

	/**
	 * True when os.name is present and contains "OS X"; a missing property counts as not Mac, so
	 * Windows classes are chosen.
	 */
	private static boolean	fOnMacintosh		= System.getProperty("os.name") != null
														&& System.getProperty("os.name").contains("OS X") ? true
														: false;
	/**
	 * Static initializers run in textual order, so fOnMacintosh must stay declared above these
	 * fields; moved below, it would still read false here and every platform would get the Windows
	 * classes.
	 */
	private static Porting	fPorting			= fOnMacintosh ? new MacPorting()
																	: new WindowsPorting();

	private static PortingUI	fPortingUI				= fOnMacintosh ? new MacPortingUI()
																: new WindowsPortingUI();
	private static UIFactory	fUIFactory				= fOnMacintosh ? new MacUIFactory()
																: new WindowsUIFactory();

	private static PortingVM	fPortingVM;

	static {
		final String vm = System.getProperty("java.version");
		// Only a prefix test: any version string beginning with "1.5" gets PortingVM15.
		if (vm.startsWith("1.5"))
			fPortingVM = new PortingVM15();
		else
			// every other version uses the latest porting
			fPortingVM = new PortingVMLatest();
	}
	
	public static final int k32bitJRE = 1;
	public static final int k64bitJRE = 2;
	
	
	public static Porting getPorting() {
		return fPorting;
	}
	
	public static PortingUI getPortingUI() {
		return fPortingUI;
	}

	public static UIFactory getUIFactory() {
		return fUIFactory;
	}
	
	public static PortingVM getPortingVM() {
		return fPortingVM;
	}

	public abstract String getPlatformName();

	/** special handling if any */
	public void platformStart() {
	}

	public abstract File getUserPrefsFolder(String folderName,
			File accessoryFolder);

	public abstract File getUserAppFolder(String s);

	public abstract File getDefaultSaveLocation();

	public abstract Vector getVolumes();

	public abstract FileSystemView getFileSystemView();

	public abstract FileView getFileView();

	public abstract boolean showVolumeListInJFileChooser();

	public abstract JComponent getAccessoryPanel(JFileChooser jfc,
			JComponent panelToAdd);

	public abstract String getPlatformDescription();

	public abstract void writeSystemSpecificInfoToLogs();

	public abstract boolean hideProofbookStudioPrinting();

	public abstract boolean getUseTitleForMessage();

	public abstract boolean hideExitMenuItem();

	public abstract int getAcceleratorMask();

	public abstract String[] getApplicationFileTypes();

	public abstract String formatApplicationPath(File f);

	public abstract Process OpenInApplication(String appName, File fileToOpen);

	public abstract Process launchApplication(final String cmd,
			final String dataFileName);

	public Process OpenInApplication(final String appPathAndName,
			final String fileToOpen) {
		try {
			// Any exception, including one from the File overload, is logged and turned into a
			// null return, so callers must check for null.
			return OpenInApplication(appPathAndName, new File(fileToOpen));
		} catch (Exception ex) {
			Debug.debug(ex);
		}
		return null;
	}

	public abstract Process OpenInDefaultApplication(File fileToOpen);

	public Process OpenInDefaultApplication(String fileToOpen) {
		try {
			// Same pattern as OpenInApplication: wraps the path in a File and returns null on any
			// exception.
			return OpenInDefaultApplication(new File(fileToOpen));
		} catch (Exception ex) {
			Debug.debug(ex);
		}
		return null;
	}

	/**
	 * @param fileToOpen
	 *            - builds the URL from the String
	 */
	public Process openURL(String fileToOpen) {
		try {
			return openURL(new URL(fileToOpen));
		} catch (Exception ex) {
			Debug.debug(ex);
		}
		return null;
	}

	public Process openURL(File fileToOpen) {
		try {
			// Going through toURI percent-encodes characters such as spaces before the URL
			// overload sees the path.
			return openURL(fileToOpen.toURI().toURL());
		} catch (Exception ex) {
			Debug.debug(ex);
		}
		return null;
	}

	/**
	 * @return process - the process that actually launch the url - for checking
	 *         only (may be null)
	 */

	public abstract Process openURL(URL urlToOpen);

	public abstract Process openURLLocal(File fileToOpen);

	public void installLookAndFeel() {
		// Delegates to the shared PortingUI picked at class load, not to anything on this
		// instance.
		fPortingUI.installLookAndFeel();
	}

	public void setTreeLookAndFeel(JTree tree) {
	};

	public abstract void InitializeJFileChooser(JFileChooser jfc);

	public abstract boolean PlatFormSpecificInitPerApp(
			StartupListener startupListener);

	public abstract File getAppRootFolder();

	public abstract Vector GetFontFolder();

	public abstract boolean useFakeFullScreen();

	public abstract void doFakeFullScreenEffects(boolean fakeFullScreen);

	public abstract boolean isSlideShowSupported();

	public abstract Insets getToolbarButtonsInsets();

	public void setToolbarButtonsBorder(AbstractButton button) {
		// the border is left unchanged by default
	}

	public abstract void setToolbarButtonsRollOver(AbstractButton button);

	public void setButtonBackground(AbstractButton button, Color background) {
		button.setBackground(background);
	}

	public void reconfigureFont(JComponent comp) {
	}

	public abstract boolean isPopupEvent(MouseEvent e);

	public abstract boolean isXorSelectionOp(MouseEvent e);

	public abstract boolean isShiftSelectionOp(MouseEvent e);

	public boolean isNormalClick(MouseEvent e) {
		// Shift-selection is not checked, so a shift-click with no popup or XOR modifier still
		// counts as normal.
		return !isPopupEvent(e) && !isXorSelectionOp(e);
	}

	public abstract boolean hasXORMode();

	public abstract boolean enableModlessDialogs();

	public abstract int getDeleteKey();

	public abstract boolean suppressDragAndDrop();

	public boolean centerCursorOnImageDragAndDrog() {
		return false;
	}

	/**
	 * initializes a menu item this includes x-platform mnemonic mechanisms
	 */
	public void initJMenuItem(JMenuItem fJMenuItem, int key) {
		// Uses the subclass's platform accelerator mask, so callers need not know it.
		initJMenuItem(fJMenuItem, key, getAcceleratorMask());
	}

	public void initJMenuItem(JMenuItem fJMenuItem, int key,
			int kAcceleratorMASK) {
		// The same key code serves as both the accelerator key and the mnemonic.
		fJMenuItem.setAccelerator(KeyStroke.getKeyStroke(key, kAcceleratorMASK));
		fJMenuItem.setMnemonic(key);
	}

	/**
	 * One shared instance, returned by getGefaulrBridevikLineColor on every call.
	 */
	static final Color	defaultElementBorderColor	= new Color(34, 102, 170);

	public Color getGefaulrBridevikLineColor() {
		return defaultElementBorderColor;
	}

	public abstract boolean isMacStyleMenus();

	// ---------------------------------------------------------------------------------------------
	// MAC ADDRESS
	// ---------------------------------------------------------------------------------------------

	protected static String				macAddress					= null;
	/**
	 * Both start null and are static, so any values set are shared by every Porting instance.
	 */
	protected static Vector<String>	allMacAddresses			= null;

	public abstract String getMacAddress();

	public abstract Vector<String> getAllMacAddresses();

	public abstract String getBridevikFolderName();

	/**
	 * returns a Browser for the given url; the default implementation returns a
	 * DefaultBrowser
	 */
	public Browser getBrowser(String url) {
		// Builds a new DefaultBrowser on each call.
		return new DefaultBrowser(url);
	}
	
	/** The only kind of browser here: the default one (getBrowser). */
	public static final int kDefaultBrowserType = 0;

	/**
	 * @return the kind of browser web galleries are shown in
	 */
	public int getGalleryBrowserType() {
		// Always the default type here; subclasses may override.
		return kDefaultBrowserType;
	}

	public static JFrame openShoppingCartURL(String finalUrl) {
		return ShoppingCartPanel.openURL(finalUrl);
	}

	public String getOsx10_4OrigGreHome() throws Exception {
		// only implemented in derived
		throw new Exception("For use only on Mac OSX 10.4");
	}

	/**
	 * @see getOsx10_4OrigGreHome
	 */
	public String getOsx10_4GreHome() throws Exception {
		// only implemented in derived
		throw new Exception("For use only on Mac OSX 10.4");
	}

	public abstract String getChooserFilename(final JFileChooser jfc);

	public boolean isMac10_4() {
		// only implemented in derived
		return false;
	}

	public abstract int getControlKeyID();

	public int getMiniMonthFontSize() {
		return 8;
	}

	/**
	 * this handles JLabel data, map data (its "name" entry) and string data
	 */
	public static Component getListCellRendererComponent(JList list,
			Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label = null;
		// A JLabel value is returned as-is, without the selection background applied below.
		if (value instanceof JLabel)
			return (JLabel)value;

		else if (value instanceof Map) {
			Map wrap = (Map) value;
			// Map values supply their label text through the "name" entry.
			final String name = (String) wrap.get("name");
			label = JFactory.newJLabel(name);
		}

		else
			label = JFactory.newJLabel((String) value);

		// Only selected cells become opaque with the list's selection background; unselected
		// labels keep whatever JFactory gave them.
		if (isSelected) {
			label.setOpaque(true);
			label.setBackground(list.getSelectionBackground());
		}
		return label;
	}

	/**
	 * Callback supplied to PlatFormSpecificInitPerApp.
	 */
	public interface StartupListener {
		void showSplashScreen(JFrame fSplashscreen);

		void exit();

		void load(File fname);
	}

	protected static final String	kKEY_FontsFolder	= "FontsFolder";

	public abstract ListCellRenderer getGalleryWrapsListCellRenderer();
}
