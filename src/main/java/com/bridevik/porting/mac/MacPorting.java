/*
 * Implements the Mac OS X answers to the Porting hooks. Simple queries return fixed values or read
 * system properties. User and preference folders are mapped under ~/Library/Preferences, a file
 * chooser gets an accessory panel of home, desktop and volume shortcuts, and files and URLs are
 * opened with the `open` command. Finder events reach a Porting.StartupListener through MRJ
 * handlers. platformStart must run before the two 10.4 GRE getters return anything but empty
 * strings.
 */
package com.bridevik.porting.mac;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJOpenApplicationHandler;
import com.apple.mrj.MRJOpenDocumentHandler;
import com.apple.mrj.MRJPrintDocumentHandler;
import com.apple.mrj.MRJQuitHandler;
import com.dordefen.shared.porting.PortingLite;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.StringUtils;
import com.bridevik.Messages;
import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.framework.menus.ButtonBorder;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.porting.eaio.MacAddress;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.BridevikUtils;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import org.apache.log4j.Logger;

public class MacPorting extends Porting
{
   /**
    * Instance constant returned by getPlatform; being non-static, each instance carries its own
    * copy.
    */
   public final int kPlatform = 1;
   /**
    * Receives the stderr lines and I/O failures from OpenInDefaultApplication.
    */
   private static Logger _logger = Logger.getLogger(MacPorting.class);

   public int getPlatform()
   {
      return kPlatform;
   }

   @Override
   public int getArchitecture()
   {
      String arch = System.getProperty("os.arch");
      // Case-insensitive match on "ppc" gives 2; any other value, such as "i386" or "x86_64",
      // gives 1.
      return (arch.equalsIgnoreCase("ppc")) ? 2 : 1;
   }

   public String getPlatformName()
   {
      return "Macintosh";
   }

   public String getBridevikFolderName()
   {
      return "bridevik";
   }

   public boolean isMac10_4()
   {
      // Prefix test, so "10.4.11" matches while "10.5.2" does not; isMac10_5 works the same way
      // for "10.5".
      return System.getProperty("os.version").startsWith("10.4");
   }

   public boolean isMac10_5()
   {
      return System.getProperty("os.version").startsWith("10.5");
   }

   public boolean is64bit()
   {
      String is64bit = System.getProperty("sun.arch.data.model");
      // True only when the JVM reports a data model of exactly "64"; "32" gives false.
      return System.getProperty("sun.arch.data.model").equals("64");
   }

   // =============================================================================
   public void platformStart() {
       // On 10.4, set up the GRE home location.
       if (isMac10_4()) {
           // This builds <user app main folder>/<bridevik folder>/xulrunner-mac. With this class's
           // values that is ~/Library/Preferences/bridevik/xulrunner-mac.
           osx10_4GreHome = Porting.getPorting().getUserAppMainFolderStr() + File.separator + Porting.getPorting().getBridevikFolderName() + File.separator + "xulrunner-mac";
           // Everything in platformStart sits inside the 10.4 test, so on any other version
           // GRE_HOME and the two GRE fields are left untouched.
           File dataFolder = ApplicationSupport.getUserSharedFolder();
           
           // An empty shared folder is renamed aside with a timestamp suffix.
           if (dataFolder.exists() && dataFolder.list().length == 0) {
               // The fields are appended as plain decimal numbers with no padding or separators,
               // and MONTH is zero-based, so the suffix length varies with the moment of the
               // rename.
               Calendar cal = Calendar.getInstance();
               // Only a shared folder that exists and is empty is renamed; a folder with any entry
               // stays where it is.
               dataFolder.renameTo(new File(dataFolder.getAbsolutePath() + "_" +
                           cal.get(Calendar.YEAR) +
                           cal.get(Calendar.MONTH) +
                           cal.get(Calendar.DAY_OF_MONTH) +
                           cal.get(Calendar.HOUR_OF_DAY) +
                           cal.get(Calendar.MINUTE) + 
                           cal.get(Calendar.SECOND) + 
                           cal.get(Calendar.MILLISECOND)));               
           }

           // GRE_HOME wins over DL_GRE_HOME; if neither is set, the property is not written at
           // all.
           String orig_gre_home = System.getProperty("GRE_HOME");
           if (orig_gre_home == null) {
               orig_gre_home = System.getProperty("DL_GRE_HOME");
           }
           if (orig_gre_home != null) {

               // Expand the environment variable
               if (orig_gre_home.indexOf("$JAVAROOT") >= 0) {
                    // The literal token is replaced with <app root>/Resources/java, e.g.
                    // "$JAVAROOT/gre" with root /A/X.app/Contents becomes
                    // "/A/X.app/Contents/Resources/java/gre".
                    File appFolder = BridevikUtils.getAppRootFolder();
                    orig_gre_home = StringUtils.replaceAll(orig_gre_home, "$JAVAROOT", appFolder.getPath() + "/Resources/java");
               }

               // Inside the outer 10.4 branch this test always holds, so the expanded original
               // value is always kept in osx10_4OrigGreHome.
               if (isMac10_4()) {
                   osx10_4OrigGreHome = orig_gre_home;
                }
               // On 10.4 this picks the per-user xulrunner-mac path, so GRE_HOME is overwritten
               // and the original survives only in the field.
               String gre_home = isMac10_4() ? osx10_4GreHome : orig_gre_home;
               System.setProperty("GRE_HOME", gre_home);
           }
       }
   }

   /**
    * Both start empty and are assigned only by platformStart on 10.4; the getters below read them.
    */
   String osx10_4OrigGreHome = "";
   String osx10_4GreHome = "";

   public String getOsx10_4OrigGreHome() throws Exception
   {
      // Throws on any other version; on 10.4 it returns "" until platformStart has run and found
      // GRE_HOME or DL_GRE_HOME.
      if (!isMac10_4())
         throw new Exception("For use only on Mac OSX 10.4");
      return osx10_4OrigGreHome;
   }

   public String getOsx10_4GreHome() throws Exception
   {
      // Set whenever platformStart ran on 10.4, whether or not either GRE property existed.
      if (!isMac10_4())
         throw new Exception("For use only on Mac OSX 10.4");
      return osx10_4GreHome;
   }

   //===============================================
   // Folder where information regarding user's state of the application is stored
   public File getUserAppFolder(String appPath)
   {
      // Missing folders are created on first use under ~/Library/Preferences/<bridevik folder>/.
      File result =
      new File(System.getProperty("user.home"), "Library/Preferences/" + getBridevikFolderName() + "/" + appPath);
      // appPath may hold slashes, in which case mkdirs creates each missing level, e.g. "a/b"
      // yields .../bridevik/a/b.
      if (!result.exists())
      {
         result.mkdirs();
      }
      return result;
   }

   //===============================================
   // Folder where information regarding user's application preferences are stored
   public File getUserPrefsFolder(String name, File default_folder)
   {
      // The path comes from the home folder and name alone, e.g. name "X" gives
      // ~/Library/Preferences/X, created if absent.
      File result = new File(System.getProperty("user.home"), "Library/Preferences/" + name);
      if (!result.exists())
      {
         result.mkdirs();
      }
      return result;
   }

   /**
    * Does nothing on this platform.
    */
   protected void copyOverOldPrefsToNewLocation()
   {
   }
   //=============================================================
   // Initial default location to look for images
   public File getDefaultSaveLocation()
   {
      // Tries ~/My Documents, then ~/Documents, and falls back to "." (the working directory),
      // which is also the answer when the home folder is missing.
      File user_home = new File(System.getProperty("user.home"));
      if (!user_home.exists())
      {
         return new File(".");
      }

      File result = new File(user_home, "My Documents");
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

   //===============================================
   public FileSystemView getFileSystemView()
   {
      // Returns null instead of a custom view; getFileView does the same.
      return null;
   }

   public FileView getFileView()
   {
      return null;
   }

   //===============================================
   // Return the mounted volumes under /Volumes, skipping hidden entries.
   public Vector getVolumes()
   {
      // Collects the entries of /Volumes in listing order, skipping names that start with '.', so
      // "Data" is kept and ".Trashes" dropped.
      Vector result = new Vector();

      File fVolumes = new File("/Volumes");

      File[] fVolumeList = fVolumes.listFiles();
      for (int i = 0; i < fVolumeList.length; i++)
      {
         File file = fVolumeList[i];
         // The length test guards charAt(0) against an empty name.
         if (file.getName().length() > 0 && file.getName().charAt(0) != '.')
         {
            result.add(file);
         }

      }

      return result;
   }

   public String getPlatformDescription()
   {
     return "Mac";
   }

   public boolean hideProofbookStudioPrinting()
   {
     return true;
   }

   public boolean getUseTitleForMessage()
   {
      return  true;
   }

   //===============================================
   // Augments a JFileChooser with an accessory panel holding shortcut buttons
   // for the home folder, the desktop and the mounted volumes.

   public boolean showVolumeListInJFileChooser()
   {
      return true;
   }

   /**
    * Builds a one-column panel: shortcut buttons, a blank spacer label, a "Volumes" label with a
    * scrolling volume list when any exist, and finally the caller's accessory. Each button's
    * listener only moves the chooser to its folder.
    */
   public JComponent getAccessoryPanel(JFileChooser fileChooser, JComponent accessory)
   {
      final JFileChooser chooser = fileChooser;

      JPanel result = new JPanel();
      result.setLayout(new GridLayout2(0, 1, 5, 5));
      result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      fileChooser.getUI();
      // Icons come from the default FileSystemView, not from the chooser's own view.
      final FileSystemView fsv = FileSystemView.getFileSystemView();

      {
         JPanel shortcutPanel = new JPanel();
         shortcutPanel.setLayout(new GridLayout2(0, 1, 5, 5));
         shortcutPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
         final JButton homeButton = new JButton(Messages.getString("Home"));
         homeButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
         homeButton.setHorizontalAlignment(JButton.LEFT);
         shortcutPanel.add(homeButton);
         // Home is user.home; its system icon is looked up each time the panel is built.
         final File homeFolder = new File(System.getProperty("user.home"));
         Icon homeIcon = fsv.getSystemIcon(homeFolder);
         homeButton.setIcon(homeIcon);

         homeButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               chooser.setCurrentDirectory(homeFolder);
            }
         });

         final JButton desktopButton = new JButton(Messages.getString("Desktop"));
         desktopButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
         desktopButton.setHorizontalAlignment(JButton.LEFT);
         shortcutPanel.add(desktopButton);
         // The Desktop button targets ~/Desktop even if that folder does not exist; clicking then
         // passes a missing folder to setCurrentDirectory.
         final File desktopFolder = new File(System.getProperty("user.home"), "Desktop");
         Icon desktopIcon = fsv.getSystemIcon(desktopFolder);
         desktopButton.setIcon(desktopIcon);

         desktopButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               chooser.setCurrentDirectory(desktopFolder);
            }
         });

         result.add(shortcutPanel);
      }

      result.add(new JLabel(" ", JLabel.LEFT));
      // ===========================================
      final Vector volumes = Porting.getPorting().getVolumes();
      // With no volumes, neither the label nor the scroll pane is added.
      if (volumes.size() > 0)
      {
         JPanel volumePanel = new JPanel();
         volumePanel.setLayout(new GridLayout2(0, 1, 5, 5));
         volumePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

         for (int i = 0; i < volumes.size(); i++)
         {
            // A fresh final local per iteration lets each listener capture its own volume, so each
            // button jumps to the right folder.
            final File volumeFolder = (File) volumes.get(i);
            final JButton volumeButton = new JButton(volumeFolder.getName());
            volumeButton.setHorizontalAlignment(JButton.LEFT);
            volumeButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            volumePanel.add(volumeButton);

            Icon volumeIcon = fsv.getSystemIcon(volumeFolder);
            volumeButton.setIcon(volumeIcon);

            volumeButton.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  chooser.setCurrentDirectory(volumeFolder);
               }
            });
         }

         result.add(new JLabel(Messages.getString("Volumes"), JLabel.LEFT));
         result.add(new JScrollPane(volumePanel));
      }

      // A null accessory is skipped, leaving only the shortcut and volume parts.
      if (accessory != null)
      {
         result.add(accessory);
      }

      return result;
   }

   /**
    * Prints os.name, os.version and os.arch to stdout, indented; any Throwable is reduced to its
    * message so logging never propagates a failure.
    */
   public void writeSystemSpecificInfoToLogs()
   {
        try
        {
          System.out.println();
          System.out.println("Mac info:");
          String[] vars = {"os.name", "os.version", "os.arch"};
          for (String v : vars) System.out.println("   " + System.getProperty(v));
          System.out.println();
       }
       catch (Throwable er)
       {
         System.out.println(er.getMessage());
       }
   }

   public boolean hideExitMenuItem()
   {
      return true;
   }

   public int getAcceleratorMask()
   {
      // META is the Command key on Mac, so menu accelerators use Command.
      return InputEvent.META_DOWN_MASK;
   }

   //===============================================
   // Launch an application
   public Process launchApplication(String appName, String params)
   {
      // No launcher on this platform; always null.
      return null;
   }

   public Process OpenInApplication(String appName, File file)
   {
      // Only prints the request; no process is started and null is returned.
      System.out.println("OpenInApplication, appName: " + appName + ", file: " + file.getAbsolutePath());
      return null;
   }

   public Process OpenInDefaultApplication(File file)
   {
      Process process = null;
      try {
         // The file URI percent-encodes spaces, so exec's whitespace split keeps one argument,
         // e.g. /Users/u/My Pic.jpg becomes file:/Users/u/My%20Pic.jpg.
         String command = "open " + file.toURI();
         process = Runtime.getRuntime().exec(command);

         // Drain stderr so the child process does not block writing to it.
         BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
           String s;
           // Reads stderr until end of stream, so this call blocks until the child closes stderr,
           // echoing each line to stdout and logging non-empty ones.
           while ((s = err.readLine()) != null)
           {
              System.out.println(s);
              if (s.length() > 0)
              {
                 _logger.error(s);
              }
           }
           if (s != null && s.length() > 0)
           {
              _logger.error(s);
           }

      } catch (IOException e) {
        // If exec itself failed, process stays null; if reading failed, the started process is
        // still returned.
        _logger.error(e.getMessage());
      }
      
      return process;
   }

   // ====================================================================================
   public Process printFile(File file)
   {
      // Only logs the path; nothing is printed and null is returned.
      Debug.debug("file", file.getAbsolutePath());
      return null;
   }

/////////////////////////////  BEGIN : OPEN URL METHODS /////////////////////////////
   public void openURLBrowserLauncher(final URL url) throws Exception {
      // The launcher runs on its own thread so the caller is not blocked; failures are only
      // logged.
      Debug.newThread(new Runnable() {
         
         public void run() {
            try {
               BrowserLauncher lanuncer = new BrowserLauncher();
               lanuncer.openURLinBrowser(url.toString());
            } catch (Exception e) {
               Debug.debug("Failed to open a browser on a Mac: " + e.getMessage());
               Debug.StackTrace(e);
            }
         }

      }).start();
   }

   /**
    * Tries `open <url>` first and falls back to BrowserLauncher only if exec throws. The return is
    * always null, even after a successful launch.
    */
   public Process openURL(final URL url)
   {
      Debug.debug("library");

     Debug.debug( "os.version:" +    System.getProperty("os.version") );
         Debug.debug("openURL, url: " + url);
         try
         {
            Debug.debug("as command line");
            // The URL string is split on whitespace by exec, so it must already be encoded.
            String Command = "open " + url;
            Process process = Runtime.getRuntime().exec(Command);
            Debug.debug("process is " + (process != null ? "not" : "") + "  null");
         }
         catch (Throwable ex) {
          Debug.debug(ex.getMessage());
            Debug.debug("openURL failed the process way, try Browserlauncher");
            try
            {
               openURLBrowserLauncher( url );
            } catch (Exception e) {
               Debug.debug("openURL" , e);
            }
         }
      return null;

   }

   //--------------------------------------------------------------------------------
   // Open a local file in the default browser
   public Process openURLLocal(final File file)
   {
      try {
         // toURI().toURL() yields an encoded file: URL, so paths with spaces reach openURL intact;
         // any exception is logged and null returned.
         return openURL(file.toURI().toURL());
      }catch (Exception e) {
         Debug.debug(e);
      }

      return null;
   }
/////////////////////////////  END : OPEN URL METHODS /////////////////////////////

   public void InitializeJFileChooser(JFileChooser jfc)
   {
       // Client properties of the Mac look and feel that make packages and application bundles
       // appear as single files rather than folders.
       jfc.putClientProperty("JFileChooser.packageIsTraversable", "never");
       jfc.putClientProperty("JFileChooser.appBundleIsTraversable", "never");
   }

   // ==========================================================================
   public String[] getApplicationFileTypes()
   {
      // The only type code this platform offers for application files.
      return new String[]{"appl"};
   }

   public String formatApplicationPath(File f)
   {
       // Null stays null; otherwise only the last path element is kept, e.g. /Applications/Foo.app
       // gives "Foo.app".
       if (f == null)
       {
          return null;
       }
       return f.getName();
   }


   //================================================================
   // A convenient way for platform specific initialize things.
   public boolean PlatFormSpecificInitPerApp(final Porting.StartupListener listener)
   {
      // Registers the five MRJ handlers. The one-element array lets the open-document callback set
      // a flag from inside its anonymous class.
      final Porting.StartupListener startup = listener;
      final boolean[] loaded = new boolean[1];

      MRJApplicationUtils.registerOpenApplicationHandler(new MRJOpenApplicationHandler() {
         public void handleOpenApplication() {
            System.out.println("MRJApplicationUtils.handleOpenApplication");
         }
      });

      // Handler for opening a document from the Finder
      MRJApplicationUtils.registerOpenDocumentHandler(new MRJOpenDocumentHandler() {
         public void handleOpenFile(File f)
         {
            loaded[0] = true;
            System.out.println("MRJApplicationUtils.handleOpenFile");
            System.out.println("f: " + f.getAbsolutePath());
            System.out.println("f2: " + f.getAbsolutePath());

            // A document opened from the Finder is passed straight to the listener's load.
            startup.load(f);
         }
      });

      MRJApplicationUtils.registerAboutHandler(new MRJAboutHandler() {
          public void handleAbout() throws IllegalStateException {
            System.out.println("MRJApplicationUtils.handleAbout");
             // A null parent is given for the splash shown from the application menu.
             startup.showSplashScreen(null);
          }
      });

      MRJApplicationUtils.registerPrintDocumentHandler(new MRJPrintDocumentHandler() {
         public void handlePrintFile(File f)
         {
            System.out.println("MRJApplicationUtils.handlePrintFile");
            System.out.println("f: " + f.getAbsolutePath());
         }
      });

      MRJApplicationUtils.registerQuitHandler(new MRJQuitHandler() {
         public void handleQuit()  throws IllegalStateException
         {
           System.out.println("MRJApplicationUtils.handleQuit");
           // Quit from the application menu is delegated to the listener's exit.
           startup.exit();
         }
      });

      Debug.debug("loaded[0] before: " + loaded[0]);
      Debug.debug("loaded[0] afer: " + loaded[0]);
      // True only if an open-document event was delivered before this line runs; a later one still
      // calls load but cannot change this result.
      return loaded[0];
   }

   public void PlatFormSpecificInitPerWindow(final Porting.StartupListener app, final JFrame window)
   {
       final Porting.StartupListener application = app;
       final JFrame parent = window;
       // This About handler passes the given window as the splash parent, unlike the per-app one,
       // which passes null.
       MRJApplicationUtils.registerAboutHandler(new MRJAboutHandler() {
          public void handleAbout() {
             System.out.println("MRJApplicationUtils.registerAboutHandler");
             application.showSplashScreen(parent);
          }
       });
   }

   /** Return the root folder of the directory you are running this program from. */
   public File getAppRootFolder() {
      // Delegates to PortingLite's shared lookup.
      return PortingLite.getAppRootFolder();

   }


   // =============================================================================
   // Return a vector of folders to search for fonts.
   public Vector GetFontFolder() {
	   // Builds the font search list in the order user, local, network, system, classic, adding
	   // only folders that exist. The stored FontsFolder setting or a user prompt is used only
	   // when none of them exist.
	   Vector<String> result = new Vector<String>();

       MySettings settings = BridevikUtils.GetSettings();

       String fontsFolder = null;

            // user
            File userFonts = new File(System.getProperty("user.home"), "/Library/Fonts/");

            if (userFonts.exists())
            {
               result.add(userFonts.getPath());
            }

            // local domain
            File libraryFonts = new File("/Library/Fonts/");
            if (libraryFonts.exists())
            {
               result.add(libraryFonts.getPath());
            }

            // network
            File networkFonts = new File("/Network/Library/Fonts/");
            if (networkFonts.exists())
            {
               result.add(networkFonts.getPath());
            }

            // system
            File systemFonts = new File("/System/Library/Fonts/");
            if (systemFonts.exists())
            {
               result.add(systemFonts.getPath());
            }

            // classic
            File classicFonts = new File("/System Folder/Fonts/");
            if (classicFonts.exists())
            {
               result.add(classicFonts.getPath());
            }

            // A stored path that is missing or not a directory is cleared for this call only; the
            // saved setting stays until replaced.
            fontsFolder = (String) settings.get("FontsFolder");
            if (null != fontsFolder) {
               File folder = new File(fontsFolder);
               if (!folder.exists() || !folder.isDirectory()) {
                  fontsFolder = null;
               }
            }

            // Any standard folder found returns at once, so a stored FontsFolder is then not
            // added.
            if (result.size() > 0) {
               return result;
            }

            // An empty string is treated like null and triggers the prompt.
            if (fontsFolder == null || fontsFolder.length() == 0) {
                  // Let user select font folder, store it, then return it

                  String msg = Messages.getString("Porting.PointSWToFontFolder1") +
                          newline +
                          newline +
                          Messages.getWrappedString("Porting.PointSWToFontFolder2") +
                          newline +
                          newline;

                  // The explanation dialog comes first, then the folder chooser, both with no
                  // parent window.
                  SwingTools.showMessageDialog(null, msg);

                  File file = MyJFileChooser.selectFolder(null,
                                              Messages.getString("Porting.FindSysFonts"),
                                              Messages.getString("Porting.SelectFolder"));

                  // Cancelling leaves fontsFolder null, so nothing is saved and the list comes
                  // back empty.
                  if (file != null) {
                    fontsFolder = file.getPath();
                  }

                  if (fontsFolder != null && fontsFolder.length() != 0) {
                     // Saved immediately so later calls take the stored path instead of prompting
                     // again.
                     settings.put("FontsFolder", fontsFolder);
                     BridevikUtils.SaveSettings();
                  }
            }

            if (fontsFolder != null && fontsFolder.length() > 0) {
               result.add(fontsFolder);
            }

            return result;
   }

   public boolean useFakeFullScreen()
   {
      return true;
   }


   public void doFakeFullScreenEffects(boolean b)
   {
      // A new MacScreenUtils is made per call; true calls doHideAll, false calls doShowAll.
      MacScreenUtils msu = new MacScreenUtils();
      if (b)
         msu.doHideAll();
      else
         msu.doShowAll();
   }

   public boolean isSlideShowSupported()
   {
       return true;
   }

   //===============================================
   // Returns false, so all dialogs are modal
   public boolean enableModlessDialogs()
   {
      return false;
   }

   //===============================================
   // Return true if event is a popup
   public boolean isPopupEvent(MouseEvent e)
   {
      // The platform popup trigger counts first.
      if (e.isPopupTrigger()) return true;
      // Any button other than the left one counts as a popup.
      if (e.getButton() != MouseEvent.BUTTON1) return true;
      // A plain Control-click counts; Control with Shift, Alt or Meta, e.g. Control-Shift-click,
      // does not.
      if (e.getButton() == MouseEvent.BUTTON1 && e.isControlDown() && !e.isShiftDown() && !e.isAltDown() && !e.isMetaDown()) return true;
      return false;
   }

   //===============================================
   // Return true if event is a XOR selection operation
   public boolean isXorSelectionOp(MouseEvent e)
   {
      // Command-click toggles selection; Shift extends it through isShiftSelectionOp.
      return e.isMetaDown();
   }

   //===============================================
   public boolean isShiftSelectionOp(MouseEvent e)
   {
     return e.isShiftDown();
   }

   //===============================================
   public boolean hasXORMode()
   {
      return false;
   }

   //===============================================
   public int getDeleteKey()
   {
      return 0x08;
   }

   //===============================================
   // Return true if drag & drop is suppressed
   public boolean suppressDragAndDrop()
   {
      return false;
   }

   //===============================================
   // If true, the cursor is will be moved to the center of the image being dragged.
   // Otherwise, it is the bottom part of the image
   public boolean centerCursorOnImageDragAndDrog()
   {
      return true;
   }

   public void updateLibraries()
   {
   }

   public Insets getToolbarButtonsInsets()
   {
      // Top 2, left 2, bottom 4, right 2 pixels around toolbar buttons.
      return new Insets(2, 2, 4, 2);
   }

   //=====================================================================
   public void setToolbarButtonsRollOver(final AbstractButton b)
   {
      // The border starts hidden. Hovering shows it only while the button is enabled, and leaving
      // always hides it.
      b.setBorderPainted(false);
      b.setBorder(new ButtonBorder());
      b.addMouseListener(new MouseAdapter()
      {
         public void mouseEntered(MouseEvent e)
         {
            if (b.isEnabled())
            {
               b.setBorderPainted(true);
               b.repaint();
            }
         }

         public void mouseExited(MouseEvent e)
         {
            b.setBorderPainted(false);
            b.repaint();
         }
      });

   }

   /**
    * Cached; falls back to the home folder and user name when no address is found.
    */
   public String getMacAddress()
   {
      // Computed once and cached. When no address is found, the fallback home-user string, e.g.
      // "/Users/u-u" for home /Users/u and user u, is cached too, so MacAddress is not asked
      // again.
      if (macAddress == null)
      {
         macAddress = MacAddress.getMacAddress();
         if (macAddress == null || macAddress.length() == 0)
         {
            macAddress = System.getProperty("user.home") + "-" +  System.getProperty("user.name");
         }
      }
      return macAddress;
   }

   public  Vector<String>  getAllMacAddresses()
   {
      if (allMacAddresses == null)
      {
         // Only a non-null result is kept; a null result means the lookup runs again on the next
         // call.
         allMacAddresses = MacAddress.getAllMacAddresses();
      }
      return  allMacAddresses;
   }

   //=============================================================
   // True if the menu bar is automatically moved to the Mac OSX default "desktop menu bar"
   // and there are no items on the menu bar of each frame

   public boolean isMacStyleMenus()
   {
      return true;
   }

   public String getUserAppMainFolderStr() {
     // Absolute ~/Library/Preferences, the base platformStart uses for the 10.4 xulrunner-mac
     // path.
     return  new File(System.getProperty("user.home"), "Library/Preferences").getAbsolutePath();
   }
   
   public static JFrame openShoppingCartURL(final String finalUrl)
   {
      // Only 10.4 builds its own window here; other versions use Porting's static version.
      if( Porting.getPorting().isMac10_4())
      {
         SwingRunnable runnable = new SwingRunnable()
         {
            public void run()
            {
               // Runs inside the SwingRunnable; the frame is stored with setResult before the
               // panel is built, and getResult reads it back after safeInvokeAndWait.
               JFrame frame = ApplicationHost.getInstance().allocateStandAloneWindow();
               setResult(frame);
               Debug.debug( finalUrl );
               ShoppingCartPanel panel = new ShoppingCartPanel( finalUrl );
               panel.setLocalParent(frame);
               frame.getContentPane().add(panel);

               frame.pack();
               frame.setVisible(true);
            }
         };
         SwingTools.safeInvokeAndWait( runnable );
         return (JFrame) runnable.getResult();

      }
      return Porting.openShoppingCartURL( finalUrl );
   }
   
   public String getChooserFilename(JFileChooser chooser) {
      // Delegates to the VM-specific porting object.
      return Porting.getPortingVM().getChooserFilename(chooser);
   }
   
   public int getControlKeyID() {
           // The older META_MASK constant, unlike getAcceleratorMask's META_DOWN_MASK.
           return InputEvent.META_MASK;
   }
   

	   public int getMiniMonthFontSize() {
		   // Fixed point size for the mini month font.
		   return 6;
	   }
	   
	public ListCellRenderer getGalleryWrapsListCellRenderer() {
		return new DefaultListCellRenderer() {
	    	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	    		// Porting's shared renderer builds the cell first. A JLabel's text is then passed
	    		// to the default renderer as the value, and any other component is passed as is.
	    		Component c = Porting.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	    		return super.getListCellRendererComponent(list, c instanceof JLabel ? ((JLabel)c).getText() : c, index, isSelected, cellHasFocus);
	    	}};
	}
}
