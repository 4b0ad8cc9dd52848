/*
 * Supplies the Mac answers to the platform questions declared by Porting, whose static initializer
 * picks this class when the mrj.version system property is set. Most methods return fixed flags or
 * build paths from user.home and fixed system folders. The native workspace launches applications
 * and opens files, while the MRJ utilities route OS events (open document, about, print, quit) to
 * a StartupListener. getAccessoryPanel reads volumes back through the Porting singleton, and
 * GetFontFolder combines the existing system font folders with a folder kept in settings, asking
 * the user only when no system folder is found.
 */
package com.bridevik.porting.mac;

import ch.randelshofer.quaqua.QuaquaManager;

import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJOpenApplicationHandler;
import com.apple.mrj.MRJOpenDocumentHandler;
import com.apple.mrj.MRJPrintDocumentHandler;
import com.apple.mrj.MRJQuitHandler;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.BridevikUtils;

import bridevik.utils.MacNativeLib;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * Macintosh implementation of Porting.
 *
 */
public class MacPorting extends Porting
{
	/**
	 * Fixed platform code kMac, handed back by getPlatform.
	 */
	public final int kPlatform = kMac;

	@Override
	public int getPlatform()
	{
		return kPlatform;
	}
	
	@Override
	public int getArchitecture()
	{
		String arch = System.getProperty("os.arch");
		// Only an os.arch of "ppc" (case ignored) maps to kPPCArchitecture; any other value, such
		// as "x86_64" or "i386", counts as Intel.
		return (arch.equalsIgnoreCase("ppc")) ? (kPPCArchitecture) : kIntelArchitecture;
	}

	@Override
	public String getPlatformName()
	{
		return "Macintosh";
	}

	@Override
	public File getUserPrefsFolder(String name, File default_folder)
	{
		File result;
		
		// The default_folder argument is ignored; the folder is always
		// user.home/Library/Preferences/<name>, so a name of "App" gives
		// ~/Library/Preferences/App.
		result = new File(System.getProperty("user.home"), "Library/Preferences/" + name);
		if (!result.exists())
		{
			// Creates missing parent folders too; a failed mkdirs is not reported, so the returned
			// File may not exist.
			result.mkdirs();
		}
		
		return result;
	}
	
	protected void copyOverOldPrefsToNewLocation()
	{
		// empty for MAC
	}
	
	@Override
	public File getDefaultSaveLocation()
	{
		File user_home = new File(System.getProperty("user.home"));
		if (!user_home.exists())
		{
			// Falls back to the current working directory when the home folder is missing.
			return new File(".");
		}
		
		File result;		
		
		// "My Documents" is preferred over "Documents" when both exist; if neither exists the
		// working directory is used.
		result = new File(user_home, "My Documents");
		if (result.exists())
		{
			return result;
		}

		result = new File(user_home, "Documents");
		if (result.exists())
		{
			return result;
		}
		
		return new File(".");
	}
	
	@Override
	public FileSystemView getFileSystemView()
	{
		// OSXFileSystemView and OSXFileView are not handed out here; this getter and getFileView
		// both return null.
		return null;
	}
	
	@Override
	public FileView getFileView()
	{
		return null;
	}

	@Override
	public Vector getVolumes()
	{
		Vector result = new Vector();
		
		File fVolumes = new File("/Volumes");

		// Each direct child of /Volumes counts as a mounted volume.
		File[] fVolumeList = fVolumes.listFiles();
		
		for (int i = 0; i < fVolumeList.length; i++)
		{
			File file = fVolumeList[i];
			// filter out hidden dot (.) entries
			if (file.getName().length() > 0 && file.getName().charAt(0) != '.')
			{
				result.add(file);
			}
		}
		
		return result;
	}

	@Override
	public String getPlatformDescription()
	{
		return "Mac";
	}

    @Override
	public boolean hideProofbookStudioPrinting()
	{
		return true;
	}
    
    @Override
	public boolean getUseTitleForMessage()
	{
		return true;
	}

	@Override
	public boolean showVolumeListInJFileChooser()
	{
		return true;
	}
	
	@Override
	public JComponent getAccessoryPanel(JFileChooser fJFileChooser, JComponent accessory)
	{
		// Final copy so the anonymous listeners below can capture the chooser.
		final JFileChooser chooser = fJFileChooser;
		
		JPanel result = new JPanel();
		
		result.setLayout(new GridLayout2(0, 1, 5, 5));
		result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		fJFileChooser.getUI();
		
		// System icons come from the default view, not from this class's getFileSystemView, which
		// returns null.
		final FileSystemView fsv = FileSystemView.getFileSystemView();		
		
		JPanel fShortcutPanel = new JPanel();
		
		fShortcutPanel.setLayout(new GridLayout2(0, 1, 5, 5));
		fShortcutPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JButton button;
		// home		
		button = new JButton("Home");
		button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		button.setHorizontalAlignment(JButton.LEFT);
		
		fShortcutPanel.add(button);
	
		// Clicking Home moves the chooser to user.home; the Desktop button below does the same for
		// user.home/Desktop.
		final File file = new File(System.getProperty("user.home"));

		// link icon		
		Icon icon = fsv.getSystemIcon(file);
		button.setIcon(icon);
		
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				chooser.setCurrentDirectory(file);
			}
		});
		
		// desktop
		button = new JButton("Desktop");
		button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		button.setHorizontalAlignment(JButton.LEFT);
		
		fShortcutPanel.add(button);
	
		final File file1 = new File(System.getProperty("user.home"), "Desktop");

		// link icon		
		Icon icon1 = fsv.getSystemIcon(file1);
		button.setIcon(icon1);
		
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{				
				chooser.setCurrentDirectory(file1);
			}
		});
		
		result.add(fShortcutPanel);
		
		// Blank label that separates the shortcut block from the volume list.
		result.add(new JLabel(" ", JLabel.LEFT));
	
		// Goes through the singleton rather than calling getVolumes directly, so the installed
		// Porting instance decides the list; an empty list leaves out the Volumes heading and
		// scroll pane entirely.
		Vector fVolumes = Porting.getPorting().getVolumes();
		
		if (fVolumes.size() > 0)
		{
			JPanel fVolumePanel = new JPanel();
			
			fVolumePanel.setLayout(new GridLayout2(0, 1, 5, 5));
			fVolumePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
			for (int i = 0; i < fVolumes.size(); i++)
			{
				// A fresh final variable per iteration gives each button its own volume to jump
				// to.
				final File file2 = (File) fVolumes.get(i);
				
				// Volume branches
				JButton button2 = new JButton(file2.getName());
				button2.setHorizontalAlignment(JButton.LEFT);
				button2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				
				fVolumePanel.add(button2);
			
				// link icon
				Icon icon2 = fsv.getSystemIcon(file2);
				button2.setIcon(icon2);
				
				button2.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{				
						chooser.setCurrentDirectory(file2);
					}
				});
			}	
			
			result.add(new JLabel("Volumes", JLabel.LEFT));
			result.add(new JScrollPane(fVolumePanel));
		}

		// The caller's accessory, if any, is placed last, below the shortcuts and volumes.
		if (accessory != null)
		{
			result.add(accessory);
		}
		
		return result;
	}
	
	@Override
	public void writeSystemSpecificInfoToLogs()
	{
		// Prints each key/value pair of the workspace's active-application dictionary to standard
		// output rather than through Debug.
		NSDictionary dict = NSWorkspace.sharedWorkspace().activeApplication();
		Enumeration e = dict.keyEnumerator();
		
		System.out.println();
		
		System.out.println("Mac info:");
		
		while (e.hasMoreElements()) 
		{
			Object key = e.nextElement();
			Object value = dict.objectForKey(key);
			
			System.out.println( key + " -> " + value);
		}
		
		System.out.println();
	}

	@Override
	public boolean hideExitMenuItem()
	{
		return true;
	}

	@Override
	public int getAcceleratorMask()
	{
		// Command-key shortcuts; initJMenuItem in Porting combines this mask with the menu key.
		return KeyEvent.META_MASK;
	}

	@Override
	public Process launchApplication(String appName, String parameter)
	{
		System.out.println("launchApplication, appName: " + appName);
		
		// The parameter argument is ignored; the workspace launches by name and no Process exists,
		// so null is returned.
		NSWorkspace.sharedWorkspace().launchApplication(appName, true, false);

		return null;
	}
	
	@Override
	public Process OpenInApplication(String appName, File file)
	{
		System.out.println("OpenInApplication, appName: " + appName + ", file: " 
				+ file.getAbsolutePath());

		// Opens the absolute path with the named application; the work happens in the workspace,
		// so the caller gets null.
		NSWorkspace.sharedWorkspace().openFile(file.getAbsolutePath(), appName, false);

		return null;
	}

	@Override
	public Process OpenInDefaultApplication(File file)
	{
		// Looks up the application registered for the file, then opens the file with that
		// application.
		String app = NSWorkspace.sharedWorkspace().applicationForFile(file.getAbsolutePath());
		
		NSWorkspace.sharedWorkspace().openFile(file.getAbsolutePath(), app, true);

		return null;
	}
	
	public Process printFile(File file)
	{
		Debug.debug("file", file.getAbsolutePath());

		try
		{
			// Any Throwable from building the URL or calling the workspace is caught and logged;
			// the result is null in every case.
			URL url = file.toURL();
			Debug.debug("url", url);
			NSArray fNSArray = new NSArray(url);
	
			String NSApplicationBundleIdentifier = "com.apple.Preview";
	
			NSWorkspace.sharedWorkspace().openURLs(fNSArray, NSApplicationBundleIdentifier, 2, null, null);
		}
		catch (Throwable e)
		{
			Debug.debug(e);
		}
		return null;
	}

	/**
	 * Open a URL in the default browser.
	 */
	@Override
	public Process openURL(URL url)
	{
		Debug.debug("openURL, url: " + url);
		Debug.dumpStack(10);

		try
		{
			// A failure to launch the browser is logged and swallowed; null is returned either
			// way.
			BrowserLauncher.openURL(url.toString());
		}
		catch (Exception e)
		{
			Debug.debug("openURL", e);
		}


		return null;
	}

	@Override
	public Process openURLLocal(File file)
	{
		try
		{
			// Converts the local file to a file: URL and reuses openURL, so local files go to the
			// browser like remote ones.
			return openURL(file.toURI().toURL());
		}
		catch (Exception e)
		{
			Debug.debug(e);
			return null;
		}
   }
	
	@Override
	public void installLookAndFeel()
	{		
		System.setProperty("apple.awt.window.position.forceSafeProgrammaticPositioning", "false");
				
		try
		{
			
			Debug.debug("QuaquaManager.getLookAndFeelClassName()", QuaquaManager.getLookAndFeelClassName());
			// An exception at any step skips the remaining steps and is only logged; the desktop
			// colour from the private-label preferences is published under the "desktop" UIManager
			// key.
			UIManager.setLookAndFeel(QuaquaManager.getLookAndFeelClassName());			
			
			Map colors = PrivateLabelManager.getPreferedColors();
			Color desktop = (Color) colors.get("desktop");
			
			UIManager.put("desktop", desktop);  
		}
		catch (Exception e)
		{
			Debug.debug(e);
		}
	}

	@Override
	public void InitializeJFileChooser(JFileChooser jfc)
	{
		// Client properties telling the look and feel never to let the user browse into packages
		// or application bundles.
		jfc.putClientProperty("JFileChooser.packageIsTraversable", "never");
		jfc.putClientProperty("JFileChooser.appBundleIsTraversable", "never");
	}

	/**
	 * Get the file type for applications.
	 */
	@Override
	public String[] getApplicationFileTypes()
	{
		return new String[] {"appl"};
	}

	@Override
	public String formatApplicationPath(File f)
	{
		// Null in, null out; otherwise only the last path element is kept, e.g.
		// /Applications/Foo.app gives Foo.app.
		if (f == null)
			return null;

		return f.getName();
	}
	
	@Override
	public boolean PlatFormSpecificInitPerApp(final StartupListener l)
	{
		// One-element array so the anonymous open-document handler can set the flag from inside.
		final boolean loaded[] = new boolean[] { false };
	    
		MRJApplicationUtils.registerOpenApplicationHandler(new MRJOpenApplicationHandler()
		{				
			@Override
			public void handleOpenApplication()
			{				
				System.out.println("MRJApplicationUtils.handleOpenApplication");
			}
		});

		MRJApplicationUtils.registerOpenDocumentHandler(new MRJOpenDocumentHandler()
		{			
			public void handleOpenFile(File f)
			{					
				// Records that the OS handed over a document before passing it to the listener.
				loaded[0] = true; 
					
				System.out.println("MRJApplicationUtils.handleOpenFile");
				System.out.println("f: " + f.getAbsolutePath());

				File f2 = f;
				
				System.out.println("f2: " + f2.getAbsolutePath());
					
				l.load(f2);
			}
 		});
	    		
		// About events show the splash screen with no parent frame; PlatFormSpecificInitPerWindow
		// registers another About handler that supplies a frame.
		MRJApplicationUtils.registerAboutHandler(new MRJAboutHandler()
		{
			public void handleAbout() throws IllegalStateException 
			{	
				System.out.println("MRJApplicationUtils.handleAbout");

				l.showSplashScreen(null);
			}
		});

		// Print requests are only logged; nothing is printed here.
		MRJApplicationUtils.registerPrintDocumentHandler(new MRJPrintDocumentHandler()
        {
			public void handlePrintFile(File f)
			{			
				System.out.println("MRJApplicationUtils.handlePrintFile");
				System.out.println("f: " + f.getAbsolutePath());
			}
         });
	    		
		MRJApplicationUtils.registerQuitHandler(new MRJQuitHandler()
		{
			public void handleQuit() throws IllegalStateException 
			{			
				System.out.println("MRJApplicationUtils.handleQuit");

				// Quit events are delegated to the listener's exit.
				l.exit();
			}
		});
		
		Debug.debug("loaded[0] before: " + loaded[0]);
		
		Debug.debug("loaded[0] afer: " + loaded[0]);
		
		// True only if the open-document handler ran before this point; a document that arrives
		// later still reaches load but is not reflected in this result.
		return loaded[0];
	}
	
	/**
	 * Registers an About handler that shows the splash screen over the given frame instead of with
	 * no parent.
	 */
	public void PlatFormSpecificInitPerWindow(final StartupListener app, final JFrame c)
	{
		final StartupListener fApplication = app;
		final JFrame parent = c;
		
		// show the About dialog over the given frame
		MRJApplicationUtils.registerAboutHandler(new MRJAboutHandler()
		{
			public void handleAbout()
			{
				System.out.println("MRJApplicationUtils.registerAboutHandler");
				
				fApplication.showSplashScreen(parent);
			}
		});
	}

	@Override
	public File getAppRootFolder()
	{
		// this gets to the app
		File app = new File(System.getProperty("user.dir"));
		
		return app;
	}

	@Override
	public Vector GetFontFolder()
	{
		Vector result = new Vector();

		// Settings are read even when system font folders exist, but the stored folder is used
		// only when none are found.
		MySettings settings = BridevikUtils.GetSettings();
		String fontsFolder = null;

		// Search order is user, local, network, system, then the classic System Folder; each
		// existing folder is added in that order.
		File f = new File(System.getProperty("user.home"), "/Library/Fonts/");

		if (f.exists())
		{
			result.add(f.getPath());
		}

		f = new File("/Library/Fonts/");

		if (f.exists())
		{
			result.add(f.getPath());
		}

		f = new File("/Network/Library/Fonts/");

		if (f.exists())
		{
			result.add(f.getPath());
		}

		f = new File("/System/Library/Fonts/");

		if (f.exists())
		{
			result.add(f.getPath());
		}

		f = new File("/System Folder/Fonts/");
		if (f.exists())
		{
			result.add(f.getPath());
		}

		// A stored path that is no longer a directory is dropped so the user is asked again.
		fontsFolder = (String) settings.get(kKEY_FontsFolder);
		if (null != fontsFolder)
		{
			File folder = new File(fontsFolder);
			if (!folder.exists() || !folder.isDirectory())
			{
				fontsFolder = null;  // ask the user below
			}
		}

		// Finding any system font folder ends the search; the stored folder and the prompt apply
		// only when all five are missing.
		if (result.size() > 0)
		{
			return result;
		}

		if (fontsFolder == null || fontsFolder.length() == 0)
		{
			String msg = 
				"You will now need to point the software to \n" +
				"your fonts folder.\n\n" + 
				"The Fonts folder is typically located on your \n" +
				"hard drive within your Windows folder.\n\n";

			// Modal message followed by a folder chooser; cancelling leaves fontsFolder null or
			// empty, so an empty list is returned.
			JOptionPane.showMessageDialog(null, msg);

			File file = MyJFileChooser.selectFolder(null,
					"Find The System Fonts Folder",
			"Select Folder");

			if (file != null)
			{
				fontsFolder = file.getPath(); 
			}

			if (fontsFolder != null && fontsFolder.length() != 0)
			{
				// A chosen folder is saved so later calls can use it without prompting.
				settings.put(kKEY_FontsFolder, fontsFolder);
				BridevikUtils.SaveSettings();
			}
		}

		if (fontsFolder != null && fontsFolder.length() > 0)
		{
			result.add(fontsFolder);
		}

		return result;
	}

	@Override
	public String[][] getSupportedImageFormats()
	{
		// Each row groups case variants of one extension; a new array is built on every call.
		String kSupportedTypes[][] = new String[][] {
				new String[] {"JPG", "jpg", "JPEG", "jpeg" }, 
				new String[] {"bmp", "BMP"},
				new String[] {"gif", "GIF"},
				new String[] {"pict", "PICT"},
				new String[] {"pct", "PCT"},
				new String[] {"png", "PNG"},
				new String[] {"psd", "PSD"},
				new String[] {"tiff", "TIFF"},
				new String[] {"tif", "TIF"},
		};
		
		return kSupportedTypes;
	}

	@Override
	public boolean useFakeFullScreen()
	{
		return true;
	}

	@Override
	public void doFakeFullScreenEffects(boolean value)
	{
		MacScreenUtils msu = new MacScreenUtils();
		// A new helper is made per call; true calls doHideAll and false calls doShowAll.
		if (value)
		{
			msu.doHideAll();
		}
		else
		{
			msu.doShowAll();
		}
	}

	@Override
	public boolean isSlideShowSupported()
	{
		return true;
	}

	@Override
	public boolean enableModlessDialogs()
	{
		return false;
	}

	private static final MacNativeLib fMacNativeLib = new MacNativeLib();

	/* (non-Javadoc)
	 * @see com.bridevik.porting.Porting#isPopupEvent(java.awt.event.MouseEvent)
	 */
	@Override
	public boolean isPopupEvent(MouseEvent e)
	{
		// Three cases count as a popup: the platform trigger, any button other than the first, or
		// a first-button click with Control as the only modifier, so Control-click is a popup but
		// Control-Shift-click is not.
		if (e.isPopupTrigger())
		{
			return true;
		}
		if (e.getButton() != MouseEvent.BUTTON1) 
		{
			return true;
		}
		if (e.getButton() == MouseEvent.BUTTON1 && e.isControlDown() 
				&& !e.isShiftDown() && !e.isAltDown() && !e.isMetaDown())
		{
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.bridevik.porting.Porting#isXorSelectionOp(java.awt.event.MouseEvent)
	 */
	@Override
	public boolean isXorSelectionOp(MouseEvent e)
	{
		// Command-click toggles selection; isNormalClick in Porting treats such a click as not
		// normal.
		return e.isMetaDown();
	}

	/* (non-Javadoc)
	 * @see com.bridevik.porting.Porting#isShiftSelectionOp(java.awt.event.MouseEvent)
	 */
	@Override
	public boolean isShiftSelectionOp(MouseEvent e)
	{
		return e.isShiftDown();
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.porting.Porting#hasXORMode()
	 */
	@Override
	public boolean hasXORMode()
	{
		return false;
	}

	/**
	 * The Mac delete key is reported as backspace.
	 */
	@Override
	public int getDeleteKey()
	{
		return KeyEvent.VK_BACK_SPACE;
	}

	/* (non-Javadoc)
	 * @see com.bridevik.porting.Porting#suppressDragAndDrop()
	 */
	@Override
	public boolean suppressDragAndDrop()
	{
		return false;
	}
	

	/**
	 * Update the libraries that are used.  Nothing to do here.
	 */
	public void updateLibraries()
	{
	}
}
