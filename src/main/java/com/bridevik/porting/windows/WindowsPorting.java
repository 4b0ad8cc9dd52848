/*
 * Windows-side implementation of the Porting platform layer, which the rest of the program queries
 * for folders, key masks, file types and UI styling. Process-launching methods run external
 * commands through Runtime.exec and fall back from a direct launch to openURL, which uses rundll32
 * when kOnWindows is true and otherwise the Java Desktop or an in-app web panel. Shared instance
 * state is the useAlloy flag, set only by installAlloyLookAndFeel, which switches the two
 * button-styling methods from the superclass behaviour to Alloy calls. Font folder lookup runs a
 * fixed search order, then asks the user and persists the answer in settings.
 */
package com.bridevik.porting.windows;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.BridevikUtils;
import com.incors.plaf.alloy.AlloyCommonBorderFactory;
import com.incors.plaf.alloy.AlloyCommonUtilities;
import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.themes.custom.CustomThemeFactory;
import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import com.bridevik.browser.PlainWebPanel;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.eaio.MacAddress;

import bridevik.utils.WindowsNativeLib;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.Event;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.FontUIResource;

/**
 * Most overrides return fixed answers, so callers branch on these values instead of testing the
 * operating system themselves.
 */
public class WindowsPorting extends Porting
  {
  /**
   * Reported by getPlatform.
   */
  public final int kPlatform = 2;

  @Override
  public int getPlatform()
    {
    return kPlatform;
    }

  @Override
  public int getArchitecture()
    { return 1; }

  @Override
  public String getPlatformName()
    {
    return "Windows";
    }
  
  /**
   * Returns ~/.<iAppName> (for example ~/.Studio when iAppName is "Studio"), creating it on first
   * use and seeding it from iDefaultFolder; returns iDefaultFolder if the home folder is missing
   * or the new folder cannot be created.
   */
  public File getUserPrefsFolder(String iAppName,File iDefaultFolder)
    { 
    File user_home = new File(System.getProperty("user.home"));
    if (!user_home.exists())
      return iDefaultFolder;
    else
      {
      File result = new File(user_home,"." + iAppName);
      
      // An existing folder is returned at once, so the seeding copy below runs only on the call
      // that creates the folder.
      if (result.exists())
        return result;
      else
        result.mkdirs();
      
      // mkdirs gives no exception on failure, so existence is checked again instead of relying on
      // its boolean result.
      if (!result.exists())
        return iDefaultFolder;
      else
        {
        // Each of the three files is copied only when the default exists and the target does not,
        // so a file the user already has is never overwritten.
        try {
          // Copy the settings and userpref files (etc?) from the default location
          File defaultSettings = new File(iDefaultFolder,"settings.xml");
          File newSettings = new File(result,"settings.xml");
          if (defaultSettings.exists() && !newSettings.exists())
            {
            byte[] bytes = new FileIO().getByteFile(defaultSettings);
            new FileIO().writeToFile(bytes,newSettings);
            }
          File defaultUserprefs = new File(iDefaultFolder,"userprefs.xml");
          File newUserprefs = new File(result,"userprefs.xml");
          if (defaultUserprefs.exists() && !newUserprefs.exists())
            {
            byte[] bytes = new FileIO().getByteFile(defaultUserprefs);
            new FileIO().writeToFile(bytes,newUserprefs);
            }
          File defaultLabinfo = new File(iDefaultFolder,"labinfodef.xml");
          File newLabinfo = new File(result,"labinfodef.xml");
          if (defaultLabinfo.exists() && !newLabinfo.exists())
            {
            byte[] bytes = new FileIO().getByteFile(defaultLabinfo);
            new FileIO().writeToFile(bytes,newLabinfo);
            }
          } catch (Exception e) {
            // A failed copy is only logged; the newly created folder is still returned, possibly
            // with only some of the files in it.
            Debug.debug("getUserPrefsFolder",e);
            }
        return result;
        }
      }
    }
  
  /**
   * Tries home/My Documents, then home/Documents, then the working folder, and finally "." when
   * none of those exist.
   */
  public File getDefaultSaveLocation()
    { 
    // Try to go to My Documents
    File user_home = new File(System.getProperty("user.home"));
    if (user_home.exists())
      {
      File result = new File(user_home,"My Documents");
      if (result.exists())
        return result;
      
      result = new File(user_home,"Documents");
      if (result.exists())
        return result;
      }
    
    // Back up to the user's current folder
    File user_dir = new File(System.getProperty("user.dir"));
    if (user_dir.exists())
      return user_dir;

    // back up to the current folder
    return new File (".");
    }

  /**
   * No volume list on this platform, matching showVolumeListInJFileChooser returning false.
   */
  public Vector getVolumes()
    {
    return new Vector();
    }

  /**
   * A null view leaves the file chooser to use its default file system view.
   */
  public FileSystemView getFileSystemView()
    {
    return null; // Maybe we need this for Windows?
    }
  
  public FileView getFileView()
    {
    return null;
    }
  
  public boolean showVolumeListInJFileChooser()
    {
    return false;
    }
  
  public JComponent getAccessoryPanel(JFileChooser fJFileChooser,JComponent accessory)
    { 
    return null;
    }
  
  public String getPlatformDescription()
    {
    return "Windows";
    }

  public void writeSystemSpecificInfoToLogs()
    {
    // Nothing special to add here
    }

  public boolean hideProofbookStudioPrinting()
    {
    return false;
    }

  public boolean getUseTitleForMessage() { return false; }

  public boolean hideExitMenuItem()
    {
    return false;
    }

  /**
   * Control is the menu shortcut modifier here, as getControlKeyID also reports.
   */
  public int getAcceleratorMask()
    {
    return Event.CTRL_MASK;
    }
  
  
  /**
   * Both letter cases are listed, so the extension check gets no case folding from this list.
   */
  public String[] getApplicationFileTypes()
    {
    String[] exeTypes = new String[2];
    exeTypes[0] = "EXE";
    exeTypes[1] = "exe";
    return exeTypes;
    }
    
  /**
   * Passes null through unchanged; otherwise the path as the File holds it, with no conversion to
   * absolute form.
   */
  public String formatApplicationPath(File iFilePath)
    {
    if (iFilePath == null)
      return null;
    else
      return iFilePath.getPath();
    }
  
  public File formatProofbookFileToOpen(File iFilePath)
    {
    return iFilePath;
    }
  
  public File formatProofbookFileForDisplay(File iFilePath)
    {
    return iFilePath;
    }
  
  /**
   * Returns the started Process, or null when exec throws an IOException, which is printed rather
   * than rethrown.
   */
  public Process launchApplication(String appName,String params)
    {
    System.out.println("launchApplication, appName: " + appName + "   params:" + params);
    
    Process process = null;
    
    try 
      {
      // Both parts are wrapped in double quotes so paths with spaces survive; for appName
      // C:\Tools\app.exe and params a b the command is "C:\Tools\app.exe" "a b".
      String s = "\"" + appName + "\" \"" + params + "\"";
      System.out.println(s);
      process = Runtime.getRuntime().exec(s);
      }
    catch  (IOException e)
      {
      System.out.println(e.getMessage());
      e.printStackTrace(System.out);
      }
    return process;
    }
  

  /**
   * Starts appName with the file's absolute path as its single quoted argument.
   */
  public Process OpenInApplication(String appName,File file) 
    {
    System.out.println("OpenInApplication, appName: " + appName + ", file: " + file.getAbsolutePath());
    
    Process process = null;
    
    try 
      {
      String s = "\"" + appName + "\" \"" + file.getAbsolutePath() + "\"";
      System.out.println(s);
      
      process = Runtime.getRuntime().exec(s);
      }
    catch  (IOException e)
      {
      System.out.println(e.getMessage());
      e.printStackTrace(System.out);
      
      // If the program cannot be started, the file is handed to openURLLocal so its default
      // handler gets a chance to open it.
      process = openURLLocal(file);
      }
    
    return process;
    }
  
  /**
   * Opens the file with whatever program the system associates with it; the returned Process is
   * null on the non-Windows path.
   */
  public Process OpenInDefaultApplication(File file)
    {
    System.out.println("OpenInDefaultApplication, fileName: " + file.getAbsolutePath());
    
    Process process = null;
    // Without cmd the file URI goes to openOnDesktop, and no Process exists to return.
    if (!kOnWindows)
      {
      openOnDesktop(file.toURI().toString());
      return process;
      }
    
    try 
      {
      // cmd /C with only the quoted path lets cmd start the program associated with the file type.
      String s = "cmd /C \"" + file.getAbsolutePath() + "\"";
      System.out.println(s);
      
      process = Runtime.getRuntime().exec(s);
      }
    catch  (IOException e)
      {
      System.out.println(e.getMessage());
      e.printStackTrace(System.out);
      
      process = openURLLocal(file);
      }
    
    return process;
    }
  
  /**
   * Opens a web or file address in the system handler; failures are logged and shown to the user
   * in a dialog, and null is returned.
   */
  public Process openURL(URL url)
    {
    Debug.debug("openURL, url: " + url);
    
    Process process = null;
    // kOnWindows is static and initialised with the class, so it is already set before any
    // instance calls this.
    if (!kOnWindows)
      {
      openOnDesktop(url.toString());
      return process;
      }
    
    try 
      {
      // The address is appended to the command line unquoted, after the rundll32 handler.
      String cmd = "rundll32 url.dll,FileProtocolHandler " + url;
      
      boolean isFile = false;
      // Only non-file addresses get the suffix rewrite below; local paths are passed as they are.
      if (url.getProtocol().toLowerCase().startsWith("file"))
        isFile = true;
      
      if (!isFile)
        {
        if (cmd.endsWith(".htm"))
          {
          // Drops the final character of a .htm command and appends %6D, so ...page.htm becomes
          // ...page.ht%6D.
          cmd = cmd.substring(0,cmd.length() - 1) + "%6D";
          }
        else 
          if (cmd.endsWith(".html"))
            {
            // For .html the last two characters are replaced, so ...page.html becomes
            // ...page.ht%6Dl.
            cmd = cmd.substring(0,cmd.length() - 2) + "%6Dl";
            }
        }
      
      process = Runtime.getRuntime().exec(cmd);
      }
    catch  (IOException e)
      {
      Debug.debug(this.getClass().getName() + " openURL",e);
      // A null parent centres the message dialog on the screen.
      JOptionPane.showMessageDialog(null,e.getMessage());
      }
    
    return process;
    }
  
  /**
   * Turns the file into a file: URL and defers to openURL; any conversion error is logged and
   * yields null.
   */
  public Process openURLLocal(File file)
    {
    try 
      { return openURL(file.toURI().toURL()); }
    catch (Exception e)
      {
      Debug.debug(e);
      return null;
      }
    }
  
  /**
   * Alloy borders apply only once installAlloyLookAndFeel has succeeded; before that the
   * superclass border is used.
   */
  public void setToolbarButtonsBorder(AbstractButton iButton)
    {
    if (useAlloy)
      iButton.setBorder(AlloyCommonBorderFactory.createAlternativeToolBarButtonBorder());
    else
      super.setToolbarButtonsBorder(iButton);
    }
  
  /**
   * Same switch on useAlloy as the border method.
   */
  public void setButtonBackground(AbstractButton iButton, Color iColor)
    {
    if (useAlloy)
      AlloyCommonUtilities.set3DBackground(iButton, iColor);
    else
      super.setButtonBackground(iButton, iColor);
    }

  public void setTreeLookAndFeel(JTree iTree)
    {
    // No need to do anything here as long as we are using Alloy
    }
    
  /**
   * Package-private flag, false until installAlloyLookAndFeel reaches the end of its setup.
   */
  boolean useAlloy = false;
  /**
   * The Alloy look of the older programs. The programs now install the look of the porting UI
   * (Porting.installLookAndFeel), which the hosted UIs need.
   */
  public void installAlloyLookAndFeel()
    {
    try 
      {
      AlloyLookAndFeel.setProperty("alloy.licenseCode", "YOUR_ALLOY_LICENSE_CODE");
      AlloyLookAndFeel.setProperty("alloy.theme", "glass");
      AlloyLookAndFeel.setProperty("alloy.isLookAndFeelFrameDecoration", "true");
      AlloyLookAndFeel.setProperty("alloy.isPopupShadowEffectEnabled", "true");
      AlloyLookAndFeel.setProperty("alloy.isButtonPulseEffectEnabled", "false");
      AlloyLookAndFeel.setProperty("alloy.frameButtonStyle", "classic");
      AlloyLookAndFeel.setProperty("alloy.isToolbarEffectsEnabled", "false");
      LookAndFeel icesoft = new AlloyLookAndFeel();
      // The Alloy default fonts are read here and reused by the font theme below, with only the
      // menu font replaced.
      FontUIResource controlTextFont = AlloyLookAndFeel.getControlTextFont();
      // Menus get a fixed 11-point plain SansSerif font instead of the Alloy default.
      FontUIResource menuTextFont	= new FontUIResource(new java.awt.Font("SansSerif", Font.PLAIN,11));
      FontUIResource subTextFont	= AlloyLookAndFeel.getSubTextFont();  // tooltips
      FontUIResource systemTextFont = AlloyLookAndFeel.getSystemTextFont();
      FontUIResource userTextFont	= AlloyLookAndFeel.getUserTextFont();
      FontUIResource windowTitleFont = AlloyLookAndFeel.getWindowTitleFont();
      // Theme colours come from the private-label settings; a missing key gives null for that
      // colour.
      Map colors = PrivateLabelManager.getPreferedColors();
      Color contrast = (Color)colors.get("contrast");
      Color standard	= (Color)colors.get("standard");
      Color desktop = (Color)colors.get("desktop");
      Color selection = (Color)colors.get("selection");
      Color rollover = (Color)colors.get("rollover");
      Color highlight = (Color)colors.get("highlight");
      // Anonymous font theme returning the fonts captured above; the locals are never reassigned,
      // which lets the inner class capture them.
      AlloyFontTheme myAlloyFontTheme = new AlloyFontTheme()
        {
        public final FontUIResource getControlTextFont()
          { return controlTextFont; }
          public final FontUIResource getMenuTextFont()
            { return menuTextFont; }
            public final FontUIResource getSubTextFont()
              { return subTextFont; }   // tool tips
              public final FontUIResource getSystemTextFont()
                { return systemTextFont; }
                public final FontUIResource getUserTextFont()
                  { return userTextFont; }
                  public final FontUIResource getWindowTitleFont()
                    { return windowTitleFont; }
        };
        
      // The custom theme combines the six label colours and the font theme, and the look and feel
      // built from it replaces the one created earlier.
      AlloyTheme myTheme = CustomThemeFactory.createTheme(contrast, standard, desktop, selection, rollover, highlight, myAlloyFontTheme);
      icesoft = new AlloyLookAndFeel(myTheme);
      UIManager.setLookAndFeel(icesoft);
      // Set only after setLookAndFeel returns, so a failure while installing leaves the button
      // methods on the superclass path.
      useAlloy = true;
      // Fix the tree icons...
      UIManager.put("Tree.expandedIcon",new WindowsTreeUI.ExpandedIcon());
      UIManager.put("Tree.collapsedIcon",new WindowsTreeUI.CollapsedIcon());
      }
    catch (Exception problem)
      {
      Debug.debug(this.getClass().getName() + " installLookAndFeel",problem);
      Debug.debug("Problems setting up look & feel!!!");
      }
    }
  
  public void InitializeJFileChooser(JFileChooser iFileChooser)
    {
    }
  
  public boolean PlatFormSpecificInitPerApp(Porting.StartupListener iListener)
   {
   return false ;
   }
  
  /**
   * Delegates to the shared utility, so every platform porting can agree on the root folder.
   */
  public File getAppRootFolder()
    {
    return BridevikUtils.getAppRootFolder();
    }
  
  /**
   * Settings key under which a folder chosen by the user is saved and read back by GetFontFolder.
   */
  private static final String kKEY_FontsFolder = "FontsFolder";
  
  /**
   * Asks cmd to expand the systemroot variable and returns the first output line, or null on any
   * error.
   */
  private String getWindowsInstallationFolder()
    {
		return getWindowsEnvironmentVariableValue("%systemroot%");
    }
  
  private String getWindowsEnvironmentVariableValue(String iVariableName)
  	{
  	try {
      // The variable name is placed inside echo, so cmd expands it in its printed output instead
      // of Java reading the environment.
      Process process = Runtime.getRuntime().exec("cmd /c \"echo " + iVariableName + "\"");
      
      // Waits for cmd to finish before reading, so the output line is complete when readLine runs.
      process.waitFor();
      InputStream is = process.getInputStream();
      InputStreamReader isr = new InputStreamReader(is);
      BufferedReader br = new BufferedReader(isr);
      
      // Only the first line of output is kept; null if cmd printed nothing.
      String folder = br.readLine();
      br.close();
      process.getErrorStream().close();
      process.getOutputStream().close();
      
      // Safe to call here because waitFor has returned; the exit code itself is not used.
      process.exitValue();
      
      return folder ;
      }
    catch  (Exception iException)
      {
       Debug.debug("getEnvironmentVariableValue",iException);
       return null;
      }
    }
 
  /**
   * Returns a Vector holding one fonts folder path, or an empty Vector when none is found and the
   * user picks nothing.
   */
  public Vector GetFontFolder() 
    {
    Vector result = new Vector();
    MySettings settings = BridevikUtils.GetSettings();
    
    String fontsFolder = null ;
    
    // First choice is fonts or font under the folder reported by the system, checked in that
    // order.
    String folder = getWindowsInstallationFolder();
    if (null != folder)
      {
      if (new File(folder + File.separator + "fonts").exists())
        fontsFolder = folder + File.separator + "fonts" ;
      else
        if (new File(folder + File.separator + "font").exists())
          fontsFolder = folder + File.separator + "font" ;
      }
    
    // Standard places for Windows; otherwise fall back to the saved setting
    
    if (fontsFolder != null)
      {
      // Already found under the Windows installation folder
      }
    else if (new File("c:\\winnt\\fonts").exists())
      {
      fontsFolder = "c:\\winnt\\fonts";
      }
    else if (new File("c:\\windows\\fonts").exists())
      {
      fontsFolder = "c:\\windows\\fonts";
      }
    else if (new File("c:\\windows\\font").exists())
      {
      fontsFolder = "c:\\windows\\font";
      }
    else
      {
      // Only when every fixed location is missing is the saved setting tried, and a saved path
      // that is gone or not a directory is discarded.
      fontsFolder = (String)settings.get(kKEY_FontsFolder);
      if (null != fontsFolder)
        {
        File fFolder = new File(fontsFolder);
        if (!fFolder.exists() || !fFolder.isDirectory())
          fontsFolder = null ;
        }
      }
    
    // Any folder found so far is returned at once, so the user is asked only when every automatic
    // step fails.
    if (fontsFolder != null && fontsFolder.length() > 0)
      {
      result.add(fontsFolder);
      return result ;
      }
    
    if (fontsFolder == null || fontsFolder.length() == 0)
      {
      String msg = "You will now need to point the software to \n"
                 + "your fonts folder.\n\n"
                 + "The Fonts folder is typically located on your \n"
                 + "hard drive within your Windows folder.\n\n";
      JOptionPane.showMessageDialog(null,msg);
      
      // Cancelling the chooser leaves fontsFolder null, and the method then returns an empty
      // Vector.
      File file = MyJFileChooser.selectFolder(null,"Find The System Fonts Folder","Select Folder");
      if (file != null)
        fontsFolder = file.getPath();
      
      if (fontsFolder != null && fontsFolder.length() != 0)
        {
        // A chosen folder is saved under kKEY_FontsFolder so later calls find it through the
        // settings branch above.
        settings.put(kKEY_FontsFolder,fontsFolder);
        BridevikUtils.SaveSettings();
        }
      }
    
    if (fontsFolder != null && fontsFolder.length() > 0)
      result.add(fontsFolder);
    
    return result;
    }
  
  /**
   * Each row groups the spellings of one format, with both letter cases listed.
   */
  public String[][] getSupportedImageFormats()
    {
    String[][] kSupportedTypes =
      {
        { "JPG", "jpg", "JPEG", "jpeg", },
        { "bmp", "BMP", },
        { "gif", "GIF", },
        { "pict", "PICT", },
        { "pct", "PCT", },
        { "png", "PNG", },
        { "psd", "PSD", },
        { "tiff", "TIFF", },
        { "tif", "TIF", },
    };
    return kSupportedTypes ;
    }
  
  public boolean useFakeFullScreen()
    {
    return true ;
    }
  
  public void doFakeFullScreenEffects(boolean iEnabled)
    {
    }
  
  public boolean isSlideShowSupported()
    {
    return true ;
    }
  
  /**
   * Built once with the class; holds null when the native library cannot be loaded.
   */
  private static final WindowsNativeLib fWindowsNativeLib = initWindowsLib();
  
  /**
   * Catches Throwable so a load failure leaves the field null instead of stopping class
   * initialisation.
   */
  private static final WindowsNativeLib initWindowsLib()
  {
    WindowsNativeLib result = null;
    try
    {
      result = new WindowsNativeLib();
    } catch (Throwable t) // UnsatisfiedLinkError or such..
    {
      result = null;
    }
    return result;
  }
  
  /**
   * Popup, range and toggle selection follow the standard mouse event flags for the popup trigger,
   * Shift and Control.
   */
  public boolean isPopupEvent(MouseEvent e) { return e.isPopupTrigger(); }
  public boolean isShiftSelectionOp(MouseEvent e) { return e.isShiftDown(); }
  public boolean isXorSelectionOp(MouseEvent e) { return e.isControlDown(); }
  
  public boolean hasXORMode()
    { return true ; }
  
  public int getDeleteKey()
    { return 127; }
  
  public boolean suppressDragAndDrop()
    {
    return false ;
    }
  
  public boolean enableModlessDialogs()
    { return true; }
  
  public void updateLibraries()
    {
    }
  
  /**
   * This porting serves every platform but the Mac; only Windows has rundll32 and cmd.
   */
  private static final boolean kOnWindows = System.getProperty("os.name", "").startsWith("Windows");

  /**
   * Opens the address with the desktop's program for it, or, when the desktop has none, web
   * pages in the program's own browser window.
   */
  private void openOnDesktop(String address)
    {
    try
      {
      // Browsing is used only when the desktop reports support for it; otherwise, or if browse
      // throws, the address goes to the in-app web panel.
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        {
        Desktop.getDesktop().browse(new URI(address));
        return;
        }
      }
    catch (Exception e)
      {
      Debug.debug(this.getClass().getName() + " openOnDesktop", e);
      }
    // Reached both when browsing is unsupported and after a logged browse failure.
    PlainWebPanel.openWebPage(address);
    }

  public String getUserAppMainFolderStr()
    {
    return System.getProperty("user.home");
    }

  /**
   * Folder where the user's state of an application is kept: ~/.bridevik/<app>.
   */
  public File getUserAppFolder(String appPath)
    {
    // Delegates to ApplicationSupport, which decides the actual folder.
    return ApplicationSupport.getUserAppFolder(appPath);
    }

  public String getBridevikFolderName()
    {
    return ".bridevik";
    }

  public boolean isMacStyleMenus()
    {
    return false;
    }

  public Insets getToolbarButtonsInsets()
    {
    return new Insets(2, 2, 2, 2);
    }

  /**
   * The border shows only while the pointer is over an enabled button.
   */
  public void setToolbarButtonsRollOver(final AbstractButton button)
    {
    button.setRolloverEnabled(true);
    button.setBorderPainted(false);
    button.addMouseListener(new MouseAdapter()
      {
      public void mouseEntered(MouseEvent e)
        {
        // Showing the border only when enabled means a disabled button shows no hover effect.
        button.setBorderPainted(button.isEnabled());
        }
      public void mouseExited(MouseEvent e)
        {
        button.setBorderPainted(false);
        }
      });
    }

  /**
   * The address is read once; without one, home folder and user name stand in for it.
   */
  public String getMacAddress()
    {
    // Cached in a field after the first call, so MacAddress is queried only once while it returns
    // a value.
    if (macAddress == null)
      {
      macAddress = MacAddress.getMacAddress();
      // With no address, home folder and user name form the value, for example a home of
      // C:\Users\kim and user kim give C:\Users\kim-kim.
      if (macAddress == null || macAddress.length() == 0)
        macAddress = System.getProperty("user.home") + "-" + System.getProperty("user.name");
      }
    return macAddress;
    }

  public Vector<String> getAllMacAddresses()
    {
    // Cached after first use; if MacAddress returns null the lookup is repeated on the next call.
    if (allMacAddresses == null)
      allMacAddresses = MacAddress.getAllMacAddresses();
    return allMacAddresses;
    }

  public String getChooserFilename(JFileChooser chooser)
    {
    // Delegates to the porting object returned by getPortingVM rather than reading the chooser
    // here.
    return Porting.getPortingVM().getChooserFilename(chooser);
    }

  public int getControlKeyID()
    {
    return InputEvent.CTRL_MASK;
    }

  public ListCellRenderer getGalleryWrapsListCellRenderer()
    {
    return new DefaultListCellRenderer()
      {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
        // Every cell is drawn by the shared Porting renderer, so galleries look the same on each
        // platform.
        return Porting.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
      };
    }
  }
