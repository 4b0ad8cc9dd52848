/*
 * Starts the photo book desktop application and acts as its static directory of file locations.
 * main initialises Environment and registers a units controller. The constructor then registers
 * XML translators with MySettings, sets system properties, resolves the per-user folder,
 * configures log4j, installs the look and feel, runs platform startup and syncs backgrounds. It
 * then opens either the regular main window or the easy-book wizard. Static getters build paths
 * under the app root's data folder or under userDir, so the user-side ones only work once the
 * constructor has set it.
 */
package com.bridevik.photobook;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.photobook.clipboard.InternalClipboard;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.FirstPageType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.domain.PictureHolderEllipse;
import com.bridevik.photobook.domain.PictureHolderRectangle;
import com.bridevik.photobook.domain.PictureHolderRoundRectangle;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.MeasurementUnitsController;
import com.bridevik.photobook.util.SysInfo;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.photobook.wizard.EasyBookWizard;
import com.bridevik.porting.Porting;
import com.bridevik.utils.LoggingOutputStream;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Extends AppApplication and overrides its clipboard, temp-folder, private-dir, prefs and version
 * hooks; main creates the instance, and the constructor does all the startup work.
 */
public class PhotoBookApp extends AppApplication {

    /**
     * Per-user preferences folder obtained from Porting; it is null until the constructor sets it,
     * so getBooksTOC, getAppLogDirectory and everything built on them throw NullPointerException
     * if called earlier.
     */
    private static File userDir;
    /**
     * Has a separator on both sides so a folder name can be appended directly: on Unix an app root
     * of /opt/app plus dataRoot plus "layouts" gives /opt/app/data/layouts.
     */
    private static String dataRoot = File.separator + "data" + File.separator;
    /**
     * Assigned only by configLogger; it stays null if startup fails before that point, which is
     * why the startup catch block checks it.
     */
    private static Logger logger = null;

    /**
     * One shared clipboard, handed out by getClipboard; getAppClipboard returns null instead.
     */
    private static Clipboard clipboard = new InternalClipboard();

    public static void main(String[] args) {
        // Environment is initialised and the units controller registered with UIContext before the
        // constructor runs, so both are ready for the startup code and the main window it creates.
        Environment.init();
        MeasurementUnitsController muc = new MeasurementUnitsController();
        UIContext.getInstance().registerUnitsController(muc);
        new PhotoBookApp(args);
    }

    /**
     * Runs the whole startup on the calling thread; only the first argument, if any, affects which
     * start path is taken.
     */
    public PhotoBookApp(String[] args) {
        //set the application title explicitly
        UIManager.getDefaults().put("APPLICATION_NAME", "My Photo Books");

        //add all the utility persistence translators XML formatting utility
        MySettings.addTranslator(BookProjectDAO.TRANSLATOR);
        MySettings.addTranslator(BookProjectSummary.TRANSLATOR);
        MySettings.addTranslator(Book.TRANSLATOR);
        MySettings.addTranslator(BookTypesDAO.TRANSLATOR);
        MySettings.addTranslator(Page.TRANSLATOR);
        MySettings.addTranslator(CoverType.TRANSLATOR);
        MySettings.addTranslator(FirstPageType.TRANSLATOR);
        MySettings.addTranslator(PagePicture.TRANSLATOR);
        MySettings.addTranslator(PageBackground.TRANSLATOR);
        MySettings.addTranslator(PageLayoutDAO.TRANSLATOR);
        MySettings.addTranslator(PictureBorderDAO.TRANSLATOR);
        MySettings.addTranslator(PictureHolder.TRANSLATOR);
        MySettings.addTranslator(PictureHolderRoundRectangle.TRANSLATOR);
        MySettings.addTranslator(PictureHolderRectangle.TRANSLATOR);
        MySettings.addTranslator(PictureHolderEllipse.TRANSLATOR);
        MySettings.addTranslator(Caption.TRANSLATOR);
        MySettings.addTranslator(BookTemplateDAO.TRANSLATOR);
        MySettings.addTranslator(BookTemplateSummary.TRANSLATOR);
        MySettings.addTranslator(ImageColorOpsVector.TRANSLATOR);
        MySettings.addTranslator(FadeOp.TRANSLATOR);
        MySettings.addTranslator(FilterOp.TRANSLATOR);
        MySettings.addTranslator(PerfectlyClearImageColorOp.TRANSLATOR);
        MySettings.addTranslator(PerfectlyClearParamBlock.TRANSLATOR);
        MySettings.addTranslator(BookThemeDAO.TRANSLATOR);
        MySettings.addTranslator(RotatedFile.TRANSLATOR);

        // A null or empty args array gives null, which leads to the regular start; any later
        // arguments are never read.
        String fileName = (args == null || args.length <= 0) ? null : args[0];

        // Initialize application
        try {
            // Set inside the try block so that any failure from here through logging setup ends
            // the start with the error dialog.
            System.setProperty("bridevik.application", "PhotoBook");
            System.setProperty("bridevik.settings", "photobook_settings.xml");

            // Must run before configLogger and logHeader, which both read userDir, the first
            // through getAppLogFile and the second directly.
            userDir = Porting.getPorting().getUserPrefsFolder("PhotoBook", new File(".PhotoBook"));

            // Configure logging
            configLogger();
            // logHeader uses the logger that configLogger has just assigned, so these two calls
            // cannot be swapped.
            logHeader();

            new Dimension();
            Imaging.getController().setSkipImageLoader(true);

        } catch (Throwable e) {
            // Catching Throwable also covers errors such as a missing or malformed log config; the
            // null check covers failures that happen before configLogger has assigned the logger.
            JOptionPane.showMessageDialog(null, Messages.getString("APPLICATION_START_FAIL"),
                    Messages.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
            if (logger != null) {
                logger.fatal("Unable to start application.", e);
            }
            SystemExit(0);
        }


        // Runs after logging is set up, so anything printed to stdout or stderr from here on goes
        // to the logger streams.
        Porting.getPorting().installLookAndFeel();

        System.setProperty("sun.awt.font.advancecache", "off");

        makePrivateDirs();

        // A one-element array lets the anonymous listener below write the flag, because captured
        // locals must be effectively final; the flag ends true if the platform init returns true
        // or if the listener's load callback fires.
        final boolean[] preloaded = {false};

        preloaded[0] |= Porting.getPorting().PlatFormSpecificInitPerApp(new Porting.StartupListener() {
            @Override
            public void exit() {
                // Platform exit requests go through the same exit command the UI uses, passing a
                // null event.
                CommandContext.getInstance().getExitCommand().actionPerformed(null);
            }

            @Override
            public void showSplashScreen(JFrame parent) {
                ShowSplashScreen(parent);
            }

            @Override
            public void load(File file) {
                // The file passed in is not kept; only the flag is set.
                preloaded[0] = true;
            }
        });

        //load background info
        PageBackgroundDAO pbd = new PageBackgroundDAO();
        // Backgrounds are synced before either start path builds its main window.
        pbd.syncBackgrounds();

        // Start the regular application, or the wizard when asked for
        if (fileName == null) {
            // Any argument other than the exact wizard marker, compared case-insensitively, also
            // takes this regular path.
            startRegularApp();
        } else if (fileName.equalsIgnoreCase("kLaunchBookWithWizard@659387")) {
            // Only the fixed marker string selects the wizard path.
            startWizard();
        } else {
            startRegularApp();
        }

    }

    /**
     * Shows the splash, runs the registration prompt, then builds the main window on the calling
     * thread and finishes its init on the event thread.
     */
    private void startRegularApp() {
        Debug.brief_pause();
        Debug.brief_pause();
        ShowSplashScreen(null);
        Debug.brief_pause();
        Debug.brief_pause();

        // Load the user prefs and show the registration dialog while the purchase counter calls for it
        UserPrefs prefs = Environment.getUserPreferences();
        int counter = prefs.getPurchaseCounter();
        if (!PrivateLabelManager.inStoreSystem() && PrivateLabelManager.canBuy()) {
            // Because && binds tighter than ||, the last clause reads as counter < 36 and counter
            // a multiple of 5. In a release build with a valid registration, counter 7 fails every
            // clause; counter 10 passes, but the inner check then skips the dialog because the
            // registration is valid. A non-release build passes this outer test for any counter.
            if ((Environment.kReleseBuild && !SoftwareRegistration.hasValidRegistration(3)) ||
                    (!Environment.kReleseBuild) ||
                    (counter < 3) ||
                    (counter < 36) && ((counter % 5) == 0)) {
                // The counter is advanced and saved only when the dialog is about to be shown,
                // never when the copy has a valid registration.
                if (!SoftwareRegistration.hasValidRegistration(3)) {
                    prefs.setPurchaseCounter(counter + 1);
                    prefs.save();
                    // Show a registration dialog
                    Debug.brief_pause();
                    Debug.brief_pause();
                    SoftwareRegistration.handleRegistration(null, "My Photo Books", 3);
                    Debug.brief_pause();
                    Debug.brief_pause();
                }
            }
        }

        // create the main window
        final MainWindow window = new MainWindow();
        // Registered immediately, before its init runs later on the event thread.
        UIContext.getInstance().registerMainWindow(window);

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Debug.brief_pause();
                // Init and hiding the splash run in one event-thread task, so the splash stays up
                // until init has returned.
                loadMainWindow(window, false);
                hideSpalshScreen();
            }
        });
    }

    /**
     * Creates and registers the main window and queues its silent init on the event thread. It
     * then shows the wizard from the calling thread, with no splash screen and no registration
     * prompt.
     */
    private void startWizard() {

        final MainWindow window = new MainWindow();
        UIContext.getInstance().registerMainWindow(window);

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Debug.brief_pause();
                loadMainWindow(window, true);
            }
        });
        Debug.brief_pause();

        // The wizard is built after the init task is queued; because invokeLater is asynchronous,
        // that task may run before or after this point.
        EasyBookWizard wizard = new EasyBookWizard(true);
        wizard.display();
    }

    /**
     * Returns userDir/temp and creates only that last folder if it is missing; mkdir fails quietly
     * without an existing userDir, and the File is returned either way.
     */
    public static File getTempDir() {
        File newFile = new File(getUserDir(), "temp");
        if (!newFile.exists()) {
            newFile.mkdir();
        }
        return newFile;
    }

    /**
     * Returns the directory where the layout data files are stored
     */
    public static File getLayoutsDir() {
        // Resolved afresh from the Porting app root on each call; none of these getters cache
        // their result.
        return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + "layouts");
    }

    /**
     * Returns the directory where the user's layout data files are stored
     */
    public static File getUserLayoutsDir() {
        // User-side counterpart of getLayoutsDir, placed under userDir rather than under the app
        // root.
        return new File(getUserDir(), "layouts");
    }

    /**
     * Gives data/layouts/templates under the app root; getLayoutsElementsDir nests an elements
     * folder inside it.
     */
    public static File getLayoutsTemplatesDir() {
        return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + "layouts" + File.separator +
                "templates");
    }

    public static File getLayoutsElementsDir() {
        return new File(getLayoutsTemplatesDir().toString() + File.separator + "elements");
    }

    public static File getTemplatesDir() {
        return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + "templates");
    }

    public static File getThemesDir() {
        return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + "themes");
    }

    public static File getBackgroundsDir() {
        return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + "backgrounds");
    }

    public static File getBackgroundsThumbnailDir() {
        return new File(getBackgroundsDir().toString() + File.separator + "thumbnails");
    }

    public static File getBordersDir() {
        return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + "borders");
    }

    public static File getTexturesThumbnailDir() {
        return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + "textures" +
                File.separator + "thumbnails");
    }

    /**
     * Sits directly under the app root rather than under data, and is the base for the nls bundle
     * paths below.
     */
    public static File getResourceDir() {
        return new File(Porting.getPorting().getAppRootFolder().toString() + File.separator + "resource");
    }

    /**
     * Returns the layouts.xml file
     */
    public static File getLayoutsFile() {
        return new File(getLayoutsDir().toString() + File.separator + "layouts.xml");
    }

    /**
     * Same file name as getLayoutsFile, but inside the user's layouts folder.
     */
    public static File getUserLayoutsFile() {
        return new File(getUserLayoutsDir().toString() + File.separator + "layouts.xml");
    }


    /**
     * Returns the generatedLayouts.xml file
     */
    public static File getGeneratedLayoutsFile() {

        // Sits beside layouts.xml in the application's layouts folder, not in the user's.
        return new File(getLayoutsDir().toString() + File.separator + "generatedLayouts.xml");
    }

    public static File getThemesFile() {
        return new File(getThemesDir().toString() + File.separator + "themes.xml");
    }

    public static File getTemplatesTOC() {
        return new File(getTemplatesDir().toString() + File.separator + "templates.toc");
    }

    public static File getBordersFile() {
        return new File(getBordersDir().toString() + File.separator + "borders.xml");
    }

    public static File getUserDir() {
        return userDir;
    }

    public static File getBooksTOC() {
        // The books list lives in the per-user folder, not in the app data tree.
        return new File(userDir.toString() + File.separator + "books.toc");
    }

    public static File getBookTypesDir() {
        return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + File.separator + "booktypes");
    }

    public static File getBookTypesFile() {
        return new File(getBookTypesDir().toString() + File.separator + "bookTypes.xml");
    }

    public static File getInternalBooksDir() {
        return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot +
                File.separator + "internalbooks");
    }

    /**
     * Returns the name of the message bundle.
     */
    public static String getMessageBundleName(String langCode) {
        String lang = "";
        // English maps to the unsuffixed base file: "en" gives messages_book.properties and "de"
        // gives messages_book_de.properties. An empty code also gives the base file, and a null
        // code throws NullPointerException here.
        if (!langCode.equalsIgnoreCase("en")) {
            lang = langCode;
        }

        if (lang.length() != 0) {
            lang = "_" + lang;
        }

        return PhotoBookApp.getResourceDir().getAbsolutePath() + File.separator + "nls" +
                File.separator + "messages_book" + lang + ".properties";
    }

    /**
     * Returns the name of the message bundle for the ui defaults.
     */
    public static String getUIDefaultsMessageBundleName(String langCode) {
        String lang = "";
        // Uses the same suffix rule as getMessageBundleName, applied to uidefaults: "fr" gives
        // uidefaults_fr.properties and "EN" gives uidefaults.properties.
        if (!langCode.equalsIgnoreCase("en")) {
            lang = langCode;
        }

        if (lang.length() != 0) {
            lang = "_" + lang;
        }

        return PhotoBookApp.getResourceDir().getAbsolutePath() + File.separator + "nls" +
                File.separator + "uidefaults" + lang + ".properties";
    }

    /**
     * Returns an input stream on the languages.properties file listing the
     * available languages, or null if it cannot be opened.
     */
    public static InputStream getAvailableLanguagesList() {
        // Any failure to open, such as a missing file, is swallowed and yields null, so callers
        // must check for it; the caller owns the returned stream and must close it.
        try {
            return new FileInputStream(new File(
                    PhotoBookApp.getResourceDir().getAbsolutePath() + File.separator + "nls" +
                            File.separator + "languages.properties"));
        } catch (Exception e) {
            // ignore this
        }
        return null;
    }

    public static File getAppLogDirectory() {
        // Log files live under userDir/logs; configLogger moves both file appenders there.
        return new File(userDir.toString() + File.separator + "logs");
    }

    /**
     * Returns the file that the application log is in.
     */
    public static File getAppLogFile() {
        return new File(getAppLogDirectory().toString() + File.separator + "app.log");
    }

    /**
     * Returns the file that the debug log file is in.
     */
    public static File getAppDebugFile() {
        return new File(getAppLogDirectory().toString() + File.separator + "debug.log");
    }

    /**
     * @return The logger that can be used to log anything that needs to
     * be logged
     */
    public static Logger getLogger() {
        return logger;
    }

    /**
     * Configures logging for the Photo Book
     */
    private void configLogger() {
        // Read from the app data tree, so the appenders declared in it start out on their
        // configured paths before they are moved.
        String configFile = Porting.getPorting().getAppRootFolder().toString() + dataRoot +
                File.separator + "logConfig.xml";

        // Configure the logger and get a reference to the actual logger we
        // want to use
        DOMConfigurator.configure(configFile);
        logger = Logger.getLogger("PhotoBook");

        // Point the appenders at the user's log directory and delete the files they used before
        FileAppender fa = (FileAppender) logger.getAppender("FILE");
        File out = new File(fa.getFile());
        fa.setFile(getAppLogFile().toString());
        fa.activateOptions();
        out.delete();

        fa = (FileAppender) logger.getAppender("DEBUGFILE");
        out = new File(fa.getFile());
        fa.setFile(getAppDebugFile().toString());
        fa.activateOptions();
        out.delete();

        // Tie the stdout/stderr to the logger
        System.setOut(new PrintStream(new LoggingOutputStream(logger, Level.INFO), true));
        System.setErr(new PrintStream(new LoggingOutputStream(logger, Level.ERROR), true));
    }

    /**
     * Runs on the event thread; silent is true only on the wizard path.
     */
    private void loadMainWindow(MainWindow window, boolean silent) {
        window.init(silent);
    }

    /**
     * Returns null; the application clipboard is obtained from getClipboard().
     */
    @Override
    public BaseClipboard getAppClipboard() {
        return null;
    }

    /**
     * This is the one to call to get the clip board
     *
     * @return the application's internal clipboard
     */
    public static Clipboard getClipboard() {
        return clipboard;
    }

    @Override
    public void makePrivateDirs() {
        // getTempDir already creates the folder, so this check is a second guard with the same
        // effect.
        File newFile = getTempDir();
        if (!newFile.exists()) {
            newFile.mkdir();
        }
    }

    @Override
    public File getTempFolder() {
        // Gives the framework the same userDir/temp folder.
        return getTempDir();
    }

    /**
     * Write prefs to disk
     */
    @Override
    public void savePrefs(JFrame frame) {
        // Nothing is written when Environment has no preferences loaded.
        UserPrefs prefs = Environment.getUserPreferences();
        if (prefs != null) {
            prefs.save();
        }

    }

    /**
     * Returns the user preferences.
     */
    @Override
    public UserPrefs getUserPrefs() {
        return Environment.getUserPreferences();
    }

    /**
     * Returns the version of the application.
     */
    @Override
    public String getVersion() {
        return Environment.kStringVersion;
    }

    /**
     * Writes a banner with the version, partner id, user folder and system details; it needs both
     * logger and userDir, so it can only run after configLogger.
     */
    private void logHeader() {
        logger.info("***********************************");
        logger.info("Starting My Photo Books Application");
        logger.info("Version: " + getVersion());
        logger.info("Partner ID: " + Environment.fPartnerID);
        logger.info("User directory: " + userDir.toString());
        SysInfo sysInfo = new SysInfo();
        sysInfo.log(logger);
        logger.info("***********************************");
    }

}
