package com.bridevik.porting;

import com.dordefen.shared.util.Debug;
import com.bridevik.porting.mac.MacPorting;
import com.bridevik.porting.windows.WindowsPorting;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * Porting abstraction that hides platform specific behaviour.
 */
public abstract class Porting
{
	/**
	 * The platform that we are running on.
	 */
	public abstract int getPlatform();
	
	// Available platforms
	public static final int kMac = 1, kWindows = 2;

	// Available architectures.
	public static final int kIntelArchitecture = 1;
	public static final int kPPCArchitecture = 2;

	/**
	 * The platform is detected only by the presence of the "mrj.version" property. Every JVM
	 * without it, not just Windows, gets WindowsPorting.
	 */
	private static boolean fOnMacintosh = (System.getProperty("mrj.version") != null);
	private static Porting fPorting;
	
	/**
	 * Runs once on class load, so the platform choice is fixed for the life of the JVM and
	 * getPorting() never builds a new instance.
	 */
	static
	{
		if (fOnMacintosh)
		{
			fPorting = new MacPorting();
		}
		else
		{
			fPorting = new WindowsPorting();
		}
	}
	
	public abstract int getArchitecture();
	
	/**
	 * Get the Singleton instance for the supported platforms.
	 * 
	 * @return Singleton instance that configures this system for you environment
	 */
	public static Porting getPorting()
	{
		// Every caller shares this one instance. Implementations must not keep per-caller state.
		return fPorting;
	}
	
	/**
	 * Get the name of the platform.
	 * 
	 * @return the platform name
	 */
	public abstract String getPlatformName();

	/**
	 * Get the user prefs folder.  This is the place that configuration files
	 * are stored.
	 * 
	 * @param app_name name of the application folder
	 * @param defaultPath default folder
	 * @return a file object for the location
	 */
	public abstract File getUserPrefsFolder(String app_name, File defaultPath);
	
	public abstract File getDefaultSaveLocation();
	
	/**
	 * Get the FileSystemView.
	 * 
	 * @return
	 */
	public abstract FileSystemView getFileSystemView();
	
	/**
	 * Get the FileView.
	 * 
	 * @return
	 */
	public abstract FileView getFileView();
	
	/**
	 * Get the list of mounted volumes.
	 */
	public abstract Vector getVolumes();
	
	/**
	 * Get the platform description.
	 *
	 */
	public abstract String getPlatformDescription();

	/**
	 * Write system specific information to the logs.
	 *
	 */
	public abstract void writeSystemSpecificInfoToLogs();
	
	/**
	 * Whether or not to hide the Proofbook Studio printing.
	 */
	public abstract boolean hideProofbookStudioPrinting();
	
	/**
	 * Whether the title is used for a message.
	 */
	public abstract boolean getUseTitleForMessage();
	
	/**
	 * Support the volume list for JFileChooser
	 */
	public abstract boolean showVolumeListInJFileChooser();
	
	/**
	 * Customize a accessory panel for the open dialog.
	 * 
	 * @param fJFileChooser - the caller's JFileChooser dialog.
	 * @param accessory - optional accessory JComponent to provide
	 */
	public abstract JComponent getAccessoryPanel(JFileChooser fJFileChooser, JComponent accessory);
	
	/**
	 * Whether to hide the Exit menu that normally appears in the File menu.
	 */
	public abstract boolean hideExitMenuItem();
	
	/**
	 * The accelerator mask to use to create edit menu item shortcuts
	 */
	public abstract int getAcceleratorMask();
	
	// Platform specific application support.
	/**
	 * Get the file type for an application on this platform.
	 */
	public abstract String[] getApplicationFileTypes();
	/**
	 * Get the application name in a readable form.
	 */
	public abstract String formatApplicationPath(File f);

	/**
	 * Open a file in an application.
	 * @param AppName - Application name (for Mac), Application Path (For Windows)
	 * @param FilePath - document
	 */
	public abstract Process OpenInApplication(String AppName, File FilePath);
	
	/**
	 * Launch an application by name or location.
	 * 
	 * @param applicationName name or location of the application
	 * @param parameter optional string - could be null
	 */
	public abstract Process launchApplication(String applicationName, String parameter);
	
	/**
	 * Open a file in an application.
	 * @param AppName - Application name (for Mac), Application Path (For Windows)
	 * @param FilePath - path to document
	 */
	public Process OpenInApplication(String AppName, String FilePath)
	{
		// Converts the path and delegates. Any exception, for example a null path rejected by new
		// File, is logged and turned into null, so callers must handle a null Process.
		try
		{
			return OpenInApplication(AppName, new File(FilePath));
		}
		catch (Exception e)
		{
			Debug.debug(e);
			return null;
		}
	}	
	
	/** 
	 * Open a document in the default application.
	 */
	public abstract Process OpenInDefaultApplication(File file);
		
	/** 
	 * Open a document in the default application.
	 */
	public Process OpenInDefaultApplication(String file)
	{
		try
		{
			return OpenInDefaultApplication(new File(file));
		}
		catch (Exception e)
		{
			Debug.debug(e);
			return null;
		}
	}	
		
	/** 
	 * Open a URL in the default browser.
	 */
	public Process openURL(String url)
	{
		try
		{
			// new URL throws for a string with no known scheme. That failure is logged and null is
			// returned instead of being thrown.
			return openURL(new URL(url));
		}
		catch (Exception e)
		{
			Debug.debug(e);
			return null;
		}
	}	
		
	/** 
	 * Open a file URL in the default browser.
	 */
	public Process openURL(File url)
	{
		try
		{
			// Delegates to the URL overload. Conversion failures are logged and give null.
			return openURL(url.toURI().toURL());
		}
		catch (Exception e)
		{
			Debug.debug(e);
			return null;
		}
	}	
		
	/** 
	 * Open a URL in the default browser.
	 */
	public abstract Process openURL(URL url);
		
	/** 
	 * Open a local file in the default browser.
	 */
	public abstract Process openURLLocal(File file);

	/**
	 * Install the look and feel "in effect" inside of out JVM.
	 *
	 */
	public abstract void installLookAndFeel();
	
	/**
	 * Perform Tree specific operations.
	 *
	 */
	public void setTreeLookAndFeel(JTree fTree)
	{
	}
	
	/**
	 * Provide any Porting specific customizations for the JFileChooser.
	 */
	public abstract void InitializeJFileChooser(JFileChooser jfc);
	
	/**
	 * Callbacks the platform's application event handlers invoke: About, open-document and quit.
	 */
	public static interface StartupListener
	{
		/**
		 * Show the splash screen from File/About
		 * 
		 * @param jf parent frame, may be null
		 */
		void showSplashScreen(JFrame jf); // about handler

		/**
		 * Load a file opened by the operating system.
		 */
		void load(File f);
		
		/**
		 * Prepare for exiting.
		 */
		void exit();
	}
	
	/**
	 * Install the platform specific application event handlers.
	 * 
	 * @return whether a document was loaded during initialization
	 */
	public abstract boolean PlatFormSpecificInitPerApp(StartupListener app);

	/**
	 * Need the root of the application.
	 * @return
	 */
	public abstract File getAppRootFolder();

	/**
	 * Get the font folders.
	 * @return
	 */
	public abstract Vector GetFontFolder();
	
	/**
	 * Settings key for a user-chosen fonts folder. It is shared so subclasses read and write the
	 * same stored value.
	 */
	protected static final String kKEY_FontsFolder = "FontsFolder";
	
	/**
	 * Return the images that are supported in the Platform Porting.
	 * @return
	 */
	public abstract String[][] getSupportedImageFormats();


	/**
	 * Whether or not to use the fake full screen method for the Canvas.
	 */
	public abstract boolean useFakeFullScreen();

	/**
	 * Perform the Fake Full Screen effects.  
	 * @param value
	 */
	public abstract void doFakeFullScreenEffects(boolean value);

	/**
	 * @return whether or not slide shows are supported.
	 */
	public abstract boolean isSlideShowSupported();

	/**
	 * Give a Button a border (or not) based upon if it is a toolbar button.
	 * @param btn
	 */
	public void setToolbarButtonsBorder(AbstractButton btn) {
		
	}

	/**
	 * Set the background of a button.
	 * 
	 * @param btn
	 * @param bg
	 */
	public void setButtonBackground(AbstractButton btn, Color bg) {
		// Default just sets the background. Subclasses override this where buttons need more.
		btn.setBackground(bg);
	}
	
	/**
	 * Whether the mouse event should show a popup.
	 * @param e
	 * @return
	 */
	public abstract boolean isPopupEvent(MouseEvent e);

	/**
	 * Windows mouse - control key
	 * Mac - Command key
	 * @param e
	 * @return
	 */
	public abstract boolean isXorSelectionOp(MouseEvent e);
	
	/**
	 * Get whether or not the user pressed the shift key.
	 * @param e
	 * @return
	 */
	public abstract boolean isShiftSelectionOp(MouseEvent e);
	
	/**
	 * Is a "normal selection" operation occurring.
	 * 
	 * true if the Mouse selection operation is neither a popup nor an
	 * XOR selection.
	 * 
	 * @param e
	 * @return
	 */
	public boolean isNormalClick(MouseEvent e)
	{
		// Shift is not checked, so a shift-click still counts as a normal click.
		return !isPopupEvent(e) && !isXorSelectionOp(e);
	}

	/**
	 * Whether or not the Porting specific code has XOR Support.
	 */
	public abstract boolean hasXORMode();

	/**
	 * Whether or not modeless dialogs are enabled.
	 */
	public abstract boolean enableModlessDialogs();

	/**
	 * The key code used as the delete key.
	 */
	public abstract int getDeleteKey();

	/**
	 * Return whether or not to suppress Drag and Drop.
	 * @return
	 */
	public abstract boolean suppressDragAndDrop();
	
	/**
	 * Initialize a JMenuItem with an accelerator for a key.
	 * @param key valid java.awt.event.KeyEvent
	 */
	public void initJMenuItem(JMenuItem fJMenuItem, int key)
	{
		// Uses the platform mask, e.g. META_MASK (Command) on the Mac.
		initJMenuItem(fJMenuItem, key, getAcceleratorMask());
	}
	
	/**
	 * Initialize a JMenuItem with an accelerator for a key.
	 * @param key valid java.awt.event.KeyEvent
	 */
	public void initJMenuItem(JMenuItem fJMenuItem, int key, int kAcceleratorMASK)
	{
		fJMenuItem.setAccelerator(KeyStroke.getKeyStroke(key, kAcceleratorMASK));
		// The accelerator key code is reused as the mnemonic.
		fJMenuItem.setMnemonic(key);
	}
}
