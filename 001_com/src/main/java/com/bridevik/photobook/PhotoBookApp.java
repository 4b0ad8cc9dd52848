/*
 * Starts the photo book desktop application and holds the file locations it reads and writes. main
 * registers every persistence translator with MySettings, sets system properties, resolves the
 * per-user preferences folder, prepares logging and imaging, and then builds the app object with
 * an optional file argument. The constructor runs environment setup, platform startup, an optional
 * splash or registration prompt, and finally queues main window creation on the Swing event
 * thread. The static getters build paths from the platform's application root folder or from
 * userDir. The private create methods build sample layouts, borders and book types in code and
 * save them through their DAOs.
 */
package com.bridevik.photobook;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.photobook.border.CompoundBorder;
import com.bridevik.photobook.border.LineBorder;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureBorder;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.domain.PictureHolderEllipse;
import com.bridevik.photobook.domain.PictureHolderRectangle;
import com.bridevik.photobook.domain.PictureHolderRoundRectangle;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.porting.Porting;
import com.bridevik.utils.DebugLogManager;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class PhotoBookApp extends AppApplication {

	/**
	 * Per-user preferences folder, assigned once in main before the app object is built.
	 * getUserDir returns it as is and getBooksTOC calls toString on it, so getBooksTOC throws a
	 * NullPointerException if it is called before main has set this field.
	 */
	private static File userDir;
	/**
	 * Relative segment with a separator on both sides, so that root + dataRoot + name gives a
	 * child of the data folder. For example, on a system using "/", root "/app" plus this and
	 * "layouts" gives "/app/data/layouts".
	 */
	private static String dataRoot = File.separator + "data" + File.separator;

	/**
	 * The root entry into the app, this just starts the event queue, then launches the application actually 
	 * @param args
	 */
	public static void main(String[] args) {
		// All translators are registered before any other startup step runs, so they are already
		// known to MySettings by the time the constructor and the DAOs load stored data. A type
		// whose translator is missing from this list cannot be handled through MySettings.
		MySettings.addTranslator(BookProjectDAO.TRANSLATOR);
		MySettings.addTranslator(BookProjectSummary.TRANSLATOR);
		MySettings.addTranslator(Book.TRANSLATOR);
		MySettings.addTranslator(BookTypesDAO.TRANSLATOR);
		MySettings.addTranslator(Page.TRANSLATOR);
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
		
		
		// Everything from the system properties to constructing the app runs inside one try block,
		// so a failure at any of these steps ends in the error dialog below.
		try {
			
			// Both properties are set before any Porting, logging or imaging call in this block,
			// so code that reads them during those calls sees these values.
			System.setProperty("bridevik.application", "PhotoBook");
			System.setProperty("bridevik.settings", "photobook_settings.xml");
		 	// Asks the platform layer for the "PhotoBook" preferences folder and passes a relative
		 	// ".PhotoBook" File as the second argument. The result becomes the static userDir that
		 	// the books table of contents is built from.
		 	userDir = Porting.getPorting().getUserPrefsFolder("PhotoBook", new File(".PhotoBook"));
		 	Dimension  screenSize = new Dimension();
		 	/**
			 * Setup the logging variables
			 */
	    	DebugLogManager.InitLogs();
	    	//don't init the image loader at start up
	    	
	    	Imaging.getController().setSkipImageLoader(true);
	    	Imaging.getController().dump();
	    	
	    	
	    	// Only the first command-line argument is used and any further ones are ignored. A
	    	// null or empty args array leaves fileName null, and the constructor then takes the
	    	// splash screen path.
	    	String fileName = null;
			if (args != null && args.length > 0) {
				fileName = args[0];
			}
			Debug.debug("fileName", fileName);
			
	    	
			// Stores the display name in the Swing defaults table, where any Swing code can read
			// it under this key.
			UIManager.getDefaults().put("APPLICATION_NAME", "My Photo Books");
			// The new instance is not kept in a variable. The constructor does all of the startup
			// work, including queuing the main window on the event thread.
			new PhotoBookApp(fileName);
			
		} catch (Throwable e) {
			
			// Catching Throwable also covers Errors. The message dialog is modal, so System.exit
			// runs only after the user dismisses it. The process then ends with status 0 even
			// though startup failed.
			Debug.debug(e); 
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}

	/**
	 * Setup needed app globals, like images we use all around te place. Also load an empty window
	 */
	private PhotoBookApp(String fileName) {
		
		//sets up any default images
		initilizeDefaults();
		
		//initialize application settings 
		Environment.initilize();

		// Resource bundles are added after Environment.initilize and before the platform startup
		// call, so the message and icon lookups are available to everything the constructor does
		// after this point.
		initBundles();
		
	
		
		// A one-element array is used because the anonymous listener below can only capture final
		// locals. The array reference stays final while its single slot can still be written from
		// inside the callback.
		final boolean[] preloaded = new boolean[1];
		preloaded[0] = false;
		
		//platform specific startup; preloaded records whether a file was handed over to load
		preloaded[0]  |= Porting.getPorting().PlatFormSpecificInitPerApp(new Porting.StartupListener() {
			
			@Override
			public void load(final File file) {
				
				// Only records that the platform handed over a file. The file itself is not opened
				// or stored here.
				preloaded[0] = true;
			}
			
			
			// A platform exit request goes through the same exit command the UI uses, called with
			// a null event.
			@Override
			public void exit() {
				
				//invoke the exit command
				CommandContext.getInstance().getExitCommand().actionPerformed(null);
			}

	
			// Uses PhotoBookApp.this to reach the enclosing app instance, because a plain call
			// inside the anonymous class would look for the method on the listener first.
			public void showSplashScreen(JFrame parent) {
				
				PhotoBookApp.this.ShowSplashScreen(parent);
			}


		});

		
		// Read only after Environment.initilize has run, because the preferences object comes from
		// Environment and the purchase counter below is read from it.
		UserPrefs presf = Environment.getUserPreferences();
		// With no file argument, the splash screen is shown with no parent frame. The brief pauses
		// around it separate these startup steps in time.
		if (fileName == null) {
			Debug.brief_pause();
			Debug.brief_pause();
			ShowSplashScreen(null);
			
			Debug.brief_pause();
			Debug.brief_pause();
		}else if (fileName.equalsIgnoreCase("kLaunchBookWithWizard@659387")){
			
			JOptionPane.showMessageDialog(null, "Plug in the Open With Wizard here");
		}

		
		/**
		 * The software is not registered yet, so count the launches and
		 * offer registration on some of them
		 */
		int counter = presf.getPurchaseCounter();
		
		// The final term requires that there is no valid registration. Under that condition the
		// release-build term is true in a release build and the non-release term is true
		// otherwise. For example, a release build with counter 7 and no registration passes
		// because of the first term, even though 7 is neither below 3 nor a multiple of 5. So the
		// prompt appears whenever buying is allowed and no valid registration is found.
		if (PrivateLabelManager.canBuy() && ((Environment.kReleseBuild && (SoftwareRegistration.hasValidRegistration(3) == false))
				|| (Environment.kReleseBuild == false) || (counter < 3) || (counter < 36 && counter % 5 == 0)) && SoftwareRegistration.hasValidRegistration(3) == false) {
			
			// The raised counter is saved before the registration dialog opens, so the stored
			// count already includes this launch whatever the dialog does.
			presf.setPurchaseCounter(counter + 1);
			presf.save();

			Debug.brief_pause();
			Debug.brief_pause();

			SoftwareRegistration.handleRegistration(null, "My Photo Books", 3);

			Debug.brief_pause();
			Debug.brief_pause();
			
		}

		
		
		// Builds the main window and only then hides the splash, so the splash stays visible until
		// the window exists.
		Runnable r = new Runnable() {
			
			public void run() {
				
				
				Debug.brief_pause();
				loadMainWindow();
				hideSpalshScreen();
			}
		};

		// invokeLater returns at once, so the constructor and main finish before the window is
		// built. Exceptions thrown later inside this Runnable happen on the event thread and are
		// not caught by the try block in main.
		SwingUtilities.invokeLater(r);
	}

	
	/**
	 * Builds a new File on each call and does not create anything on disk. makePrivateDirs creates
	 * this folder. The temp folder sits directly under the application root, not under the data
	 * folder.
	 */
	public static File getTempDir() {

		return new File(Porting.getPorting().getAppRootFolder(), "temp");
	}
	
	/**
	 * Each data-folder getter joins the root's string form, dataRoot and a folder name. The result
	 * depends only on the current root folder, and nothing is checked for existence.
	 */
	public static File getLayoutsDir() {
		return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + "layouts");
	}

	public static File getTemplatesDir() {
		return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + "templates");
		
	}
	
	public static File getBackgroundsDir() {
		return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + "backgrounds");
	}
	
	/**
	 * Thumbnails are a "thumbnails" subfolder of the backgrounds folder, so this path changes
	 * whenever getBackgroundsDir changes.
	 */
	public static File getBackgroundsThumbnailDir() {
		return new File(getBackgroundsDir().toString() + File.separator + "thumbnails");
	}

	public static File getBordersDir() {
		return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + "borders");
	}

	/**
	 * The resource folder sits directly under the application root with a single separator,
	 * outside the data folder.
	 */
	public static File getResourceDir() {
		return new File(Porting.getPorting().getAppRootFolder().toString() + File.separator + "resource");
	}

	/**
	 * The XML layout catalogue inside the layouts folder.
	 */
	public static File getLayoutsFile() {
		return new File(getLayoutsDir().toString() + File.separator + "layouts.xml");
	}

	/**
	 * The templates table of contents inside the templates folder.
	 */
	public static File getTemplatesTOC() {
		return new File(getTemplatesDir().toString() + File.separator + "templates.toc");
	}
	
	/**
	 * The XML border catalogue inside the borders folder.
	 */
	public static File getBordersFile() {
		return new File(getBordersDir().toString() + File.separator + "borders.xml");
	}

	public static File getUserDir() {
		return userDir;
	}
	
	/**
	 * The books table of contents is kept per user under userDir, while the layout, template,
	 * border and book type files all resolve under the application root.
	 */
	public static File getBooksTOC() {
		return new File(userDir.toString() + File.separator + "books.toc");
	}
	
	public static File getBooksTypesFile() {
		// dataRoot already ends with a separator, so an extra separator sits before the file name,
		// as in "/app/data//bookTypes.xml". java.io.File normalises repeated separators when the
		// object is constructed.
		return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + File.separator + "bookTypes.xml");
	}

	public static File getInternalBooksDir() {
		// This is the data folder itself. The trailing separator from dataRoot is removed when
		// java.io.File normalises the path.
		return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot );
	}

	
	private void loadMainWindow() {

		// The window is registered with UIContext before init() is called on it, and all of this
		// runs on the Swing event thread because of the Runnable queued in the constructor.
		MainWindow window = new MainWindow();
		UIContext.getInstance().registerMainWindow(window);
		window.init();
	}

	private void initBundles() {

		// Adds the messages bundle and then the icons bundle to the Swing defaults. Their base
		// names are built with the platform file separator.
		UIManager.getDefaults().addResourceBundle("resource" + File.separator + "messages");
		UIManager.getDefaults().addResourceBundle("resource" + File.separator + "icons");
	}

	@Override
	public BaseClipboard getAppClipboard() {

		// Always returns null, so callers asking the framework for this app's clipboard get no
		// clipboard object.
		return null;
	}

	@Override
	public void makePrivateDirs() {

		// File.mkdir creates only the last path element and its boolean result is ignored here. If
		// the application root itself is missing, the temp folder is simply not created and no
		// error is raised.
		File temp = getTempDir();
		if (temp.exists() == false) {

			temp.mkdir();
		}
		
	}
	
	@Override
	public File getTempFolder() {
		
		// Resolves to the same location as getTempDir, through the framework's instance method.
		return getTempDir();
	}

	@Override
	public void savePrefs(JFrame frame) {
		
		// The frame argument is not used. Preferences are saved only when Environment returns a
		// non-null preferences object.
		UserPrefs prefs  =Environment.getUserPreferences();
	
		if (prefs != null) {
			prefs.save();
		}
	}
	

	@Override
	public String getVersion() {
		
		// The version string comes directly from the Environment constant.
		return Environment.kStringVersion;
	}

	
	/**
	 * Builds three sample page layouts in code and writes them in one call through PageLayoutDAO.
	 * Holder coordinates, sizes and rotations are whole numbers in page layout units.
	 */
	private void createLayouts() {
		
		Vector layouts = new Vector();
		PageLayout l1 = new PageLayout();
		l1.setName("TestLayout1");
		l1.setThumbnailName("smallTest");
		
		Vector holders1 = new Vector();
		// This round-cornered holder is tilted by -30 and the plain rectangle below by +30, so the
		// two pictures lean toward each other. The rectangle is added to the list first, so it
		// comes before the rounded one in the saved order.
		PictureHolderRoundRectangle h2 = new PictureHolderRoundRectangle();
		h2.setX(65);
		h2.setY(70);
		h2.setWidth(100);
		h2.setHeight(133);
		h2.setRotation(-30);
		h2.setArcHeight(10);
		h2.setArcWidth(10);
		
		PictureHolderRectangle h1 = new PictureHolderRectangle();
		h1.setX(125);
		h1.setY(50);
		h1.setWidth(100);
		h1.setHeight(133);
		h1.setRotation(30);
		holders1.add(h1);
		holders1.add(h2);
		
	
		l1.setPictureHolders(holders1);
		
		
		
		
		// The second layout has a single holder with a caption below it. The holder spans y 90 to
		// 190 and the caption starts at y 200 with the same x of 85 and width of 150, leaving a
		// 10-unit gap.
		PageLayout l2 = new PageLayout();
		l2.setName("TestLayout2");
		l2.setThumbnailName("smallTest1");
		
		Vector holders2 = new Vector();
		PictureHolderRectangle h3 = new PictureHolderRectangle();
		h3.setX(85);
		h3.setY(90);
		h3.setWidth(150);
		h3.setHeight(100);
		h3.setRotation(0);
		holders2.add(h3);
		
		l2.setPictureHolders(holders2);
		
		
		Vector caps = new Vector();
		Caption c = new Caption();
		c.setBounds(new Rectangle(85, 200, 150, 50));
		c.setText("Type picture caption here");
		caps.add(c);
		l2.setCaptionHolders(caps);
	
	
		// The third layout has one unrotated square holder of 120 by 120 at the same position as
		// the second layout's holder.
		PageLayout l3 = new PageLayout();
		l3.setName("TestLayout3");
		l3.setThumbnailName("smallTest2");
		
		Vector holders3 = new Vector();
		PictureHolderRectangle h4 = new PictureHolderRectangle();
		h4.setX(85);
		h4.setY(90);
		h4.setWidth(120);
		h4.setHeight(120);
		h4.setRotation(0);
		holders3.add(h4);
	
		l3.setPictureHolders(holders3);
		
		layouts.add(l1);
		layouts.add(l2);
		layouts.add(l3);
		
		
		// All three layouts are saved as one Vector, in the order l1, l2, l3.
		PageLayoutDAO pdao = new PageLayoutDAO();
		pdao.save(layouts);
		
	}
	
	/**
	 * Builds the sample picture borders in code and saves the top-level ones through
	 * PictureBorderDAO. A LineBorder uses type 1 with "color" and "thickness" params. A
	 * CompoundBorder uses type 6 with "insideBorder" and "outsideBorder" params that hold other
	 * border objects. Each setClassName string names the same class that was instantiated.
	 */
	private void createBorders() {
	
		Vector borders = new Vector();
		
		// Each single-line border pairs one RGB colour with a whole-number thickness. Entries
		// given a thumbnail name are added to the saved list.
		PictureBorder b1 = new LineBorder();
		b1.setName("Travel1");
		b1.setType(1);
		b1.setClassName("com.bridevik.photobook.border.LineBorder");
		b1.setThumbnailName("travel1");
		Map params1 = new HashMap();
		params1.put("color", new Color(89, 64, 42));
		params1.put("thickness", new Integer(8));
		b1.setParams(params1);
		borders.add(b1);
		
		PictureBorder b2 = new LineBorder();
		b2.setName("Travel2");
		b2.setType(1);
		b2.setClassName("com.bridevik.photobook.border.LineBorder");
		b2.setThumbnailName("travel2");
		Map params2 = new HashMap();
		params2.put("color", new Color(69, 62, 57));
		params2.put("thickness", new Integer(8));
		b2.setParams(params2);
		borders.add(b2);

		PictureBorder b3 = new LineBorder();
		b3.setName("Travel3");
		b3.setType(1);
		b3.setClassName("com.bridevik.photobook.border.LineBorder");
		b3.setThumbnailName("travel3");
		Map params3 = new HashMap();
		params3.put("color", new Color(214, 200, 177));
		params3.put("thickness", new Integer(8));
		b3.setParams(params3);
		borders.add(b3);
		
		PictureBorder b4 = new LineBorder();
		b4.setName("Travel4");
		b4.setType(1);
		b4.setClassName("com.bridevik.photobook.border.LineBorder");
		b4.setThumbnailName("travel4");
		Map params4 = new HashMap();
		params4.put("color", new Color(195, 183, 185));
		params4.put("thickness", new Integer(8));
		b4.setParams(params4);
		borders.add(b4);
		
		PictureBorder b5 = new LineBorder();
		b5.setName("Travel5");
		b5.setType(1);
		b5.setClassName("com.bridevik.photobook.border.LineBorder");
		b5.setThumbnailName("travel5");
		Map params5 = new HashMap();
		params5.put("color", new Color(110, 99, 82));
		params5.put("thickness", new Integer(8));
		b5.setParams(params5);
		borders.add(b5);
		
		PictureBorder b6 = new LineBorder();
		b6.setName("Travel6");
		b6.setType(1);
		b6.setClassName("com.bridevik.photobook.border.LineBorder");
		b6.setThumbnailName("travel6");
		Map params6 = new HashMap();
		params6.put("color", new Color(134, 64, 32));
		params6.put("thickness", new Integer(8));
		b6.setParams(params6);
		borders.add(b6);
		
		PictureBorder b7 = new LineBorder();
		b7.setName("Travel7");
		b7.setType(1);
		b7.setClassName("com.bridevik.photobook.border.LineBorder");
		b7.setThumbnailName("travel7");
		Map params7 = new HashMap();
		params7.put("color", new Color(125, 162, 192));
		params7.put("thickness", new Integer(8));
		b7.setParams(params7);
		borders.add(b7);
		
		// The inner and outer parts of a compound are built without thumbnails and are never added
		// to the list. They are saved only through the params of the compound that holds them.
		PictureBorder b81 = new LineBorder();
		b81.setName("Border81");
		b81.setType(1);
		b81.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params81 = new HashMap();
		params81.put("color", new Color(125, 162, 192));
		params81.put("thickness", new Integer(1));
		b81.setParams(params81);
		
		PictureBorder b82 = new LineBorder();
		b82.setName("Border82");
		b82.setType(1);
		b82.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params82 = new HashMap();
		params82.put("color", new Color(89, 64, 4));
		params82.put("thickness", new Integer(10));
		b82.setParams(params82);
		
		// Travel8 puts a 1-thick line inside a 10-thick line, for a combined border thickness of
		// 11.
		PictureBorder b8 = new CompoundBorder();
		b8.setName("Travel8");
		b8.setType(6);
		b8.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b8.setThumbnailName("travel8");
		Map params8 = new HashMap();
		params8.put("insideBorder", b81);
		params8.put("outsideBorder", b82);
		b8.setParams(params8);
		borders.add(b8);
		
		

		PictureBorder b91 = new LineBorder();
		b91.setName("Border91");
		b91.setType(1);
		b91.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params91 = new HashMap();
		params91.put("color", new Color(195, 183, 185));
		params91.put("thickness", new Integer(1));
		b91.setParams(params91);
		
		PictureBorder b92 = new LineBorder();
		b92.setName("Border92");
		b92.setType(1);
		b92.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params92 = new HashMap();
		params92.put("color", new Color(89, 64, 42));
		params92.put("thickness", new Integer(10));
		b92.setParams(params92);
		
		PictureBorder b9 = new CompoundBorder();
		b9.setName("Travel9");
		b9.setType(6);
		b9.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b9.setThumbnailName("travel9");
		Map params9 = new HashMap();
		params9.put("insideBorder", b91);
		params9.put("outsideBorder", b92);
		b9.setParams(params9);
		borders.add(b9);
		
		
		
PictureBorder b101 = new LineBorder();
		
		b101.setName("Border101");
		b101.setType(1);
		b101.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params101 = new HashMap();
		params101.put("color", new Color(195, 183, 185));
		params101.put("thickness", new Integer(1));
		b101.setParams(params101);
		
PictureBorder b102 = new LineBorder();
		
		b102.setName("Border102");
		b102.setType(1);
		b102.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params102 = new HashMap();
		params102.put("color", new Color(110, 99, 82));
		params102.put("thickness", new Integer(10));
		b102.setParams(params102);

		
PictureBorder b10 = new CompoundBorder();
		
		b10.setName("Travel10");
		b10.setType(6);
		b10.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b10.setThumbnailName("travel10");
		Map params10 = new HashMap();
		params10.put("insideBorder", b101);
		params10.put("outsideBorder", b102);
		b10.setParams(params10);
		borders.add(b10);
		
		
PictureBorder b111 = new LineBorder();
		
		b111.setName("Border111");
		b111.setType(1);
		b111.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params111 = new HashMap();
		params111.put("color", new Color(195, 183, 185));
		params111.put("thickness", new Integer(1));
		b111.setParams(params111);
		
PictureBorder b112 = new LineBorder();
		
		// This part's name matches the outer part of Travel10. The two objects are separate, with
		// different colours, and each is stored only inside its own compound's params.
		b112.setName("Border102");
		b112.setType(1);
		b112.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params112 = new HashMap();
		params112.put("color", new Color(126, 63, 42));
		params112.put("thickness", new Integer(10));
		b112.setParams(params112);

		
PictureBorder b11 = new CompoundBorder();
		
		b11.setName("Travel11");
		b11.setType(6);
		b11.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b11.setThumbnailName("travel11");
		Map params11 = new HashMap();
		params11.put("insideBorder", b111);
		params11.put("outsideBorder", b112);
		b11.setParams(params11);
		borders.add(b11);
		
		// Babyboy1 nests compounds. Its inner part b121 is itself a compound of a 1-thick coloured
		// line inside a 2-thick white line, and a 6-thick line wraps it. That gives a total of 1 +
		// 2 + 6 = 9.
		PictureBorder b1201 = new LineBorder();
		
		b1201.setName("b1201");
		b1201.setType(1);
		b1201.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1201 = new HashMap();
		params1201.put("color", new Color(117, 144, 155));
		params1201.put("thickness", new Integer(1));
		b1201.setParams(params1201);
		
		PictureBorder b1202 = new LineBorder();
		
		b1202.setName("b1202");
		b1202.setType(1);
		b1202.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1202 = new HashMap();
		params1202.put("color", new Color(255, 255, 255));
		params1202.put("thickness", new Integer(2));
		b1202.setParams(params1202);

		PictureBorder b121 = new CompoundBorder();
		
		b121.setName("b121");
		b121.setType(6);
		b121.setClassName("com.bridevik.photobook.border.CompoundBorder");
	
		Map params121 = new HashMap();
		params121.put("insideBorder", b1201);
		params121.put("outsideBorder", b1202);
		b121.setParams(params121);
		
		PictureBorder b122 = new LineBorder();
		
		b122.setName("b122");
		b122.setType(1);
		b122.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params122 = new HashMap();
		params122.put("color", new Color(117, 144, 155));
		params122.put("thickness", new Integer(6));
		b122.setParams(params122);
		
		PictureBorder b12 = new CompoundBorder();
		
		b12.setName("Babyboy1");
		b12.setType(6);
		b12.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b12.setThumbnailName("babyboy1");
		Map params12 = new HashMap();
		params12.put("insideBorder", b121);
		params12.put("outsideBorder", b122);
		b12.setParams(params12);
		borders.add(b12);
		
		
		PictureBorder b131 = new LineBorder();
		
		b131.setName("b131");
		b131.setType(1);
		b131.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params131 = new HashMap();
		params131.put("color", new Color(255, 255, 255));
		params131.put("thickness", new Integer(1));
		b131.setParams(params131);
		
		PictureBorder b132 = new LineBorder();
		
		b132.setName("b132");
		b132.setType(1);
		b132.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params132 = new HashMap();
		params132.put("color", new Color(79, 97, 109));
		params132.put("thickness", new Integer(8));
		b132.setParams(params132);

		
		
		PictureBorder b13 = new CompoundBorder();
		
		b13.setName("Babyboy2");
		b13.setType(6);
		b13.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b13.setThumbnailName("babyboy2");
		Map params13 = new HashMap();
		params13.put("insideBorder", b131);
		params13.put("outsideBorder", b132);
		b13.setParams(params13);
		borders.add(b13);
		
		
		
	
		// Babyboy3 is a plain 8-thick line border.
		PictureBorder b14 = new LineBorder();
		
		b14.setName("Babyboy3");
		b14.setType(1);
		b14.setClassName("com.bridevik.photobook.border.LineBorder");
		b14.setThumbnailName("babyboy3");
		Map params14 = new HashMap();
		params14.put("color", new Color(102, 102, 102));
		params14.put("thickness", new Integer(8));
		b14.setParams(params14);
		borders.add(b14);

		PictureBorder b1501 = new LineBorder();
		
		b1501.setName("b1501");
		b1501.setType(1);
		b1501.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1501 = new HashMap();
		params1501.put("color", new Color(93, 102, 108));
		params1501.put("thickness", new Integer(6));
		b1501.setParams(params1501);
		
		PictureBorder b1502 = new LineBorder();
		
		b1502.setName("b1502");
		b1502.setType(1);
		b1502.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1502 = new HashMap();
		params1502.put("color", new Color(255, 255, 255));
		params1502.put("thickness", new Integer(2));
		b1502.setParams(params1502);

		// Babyboy4 uses the same nested pattern with the thicker line inside: 6 inside 2 white,
		// all wrapped by a 1-thick outer line.
		PictureBorder b151 = new CompoundBorder();
		
		b151.setName("b151");
		b151.setType(6);
		b151.setClassName("com.bridevik.photobook.border.CompoundBorder");
		Map params151 = new HashMap();
		params151.put("insideBorder", b1501);
		params151.put("outsideBorder", b1502);
		b151.setParams(params151);
		
		PictureBorder b152 = new LineBorder();
		
		b152.setName("b152");
		b152.setType(1);
		b152.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params152 = new HashMap();
		params152.put("color", new Color(93, 102, 108));
		params152.put("thickness", new Integer(1));
		b152.setParams(params152);
		
		PictureBorder b15 = new CompoundBorder();
		
		b15.setName("Babyboy4");
		b15.setType(6);
		b15.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b15.setThumbnailName("babyboy4");
		Map params15 = new HashMap();
		params15.put("insideBorder", b151);
		params15.put("outsideBorder", b152);
		b15.setParams(params15);
		borders.add(b15);
		
		
	
		
		PictureBorder b1601 = new LineBorder();
		
		b1601.setName("b1601");
		b1601.setType(1);
		b1601.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1601 = new HashMap();
		params1601.put("color", new Color(126, 144, 156));
		params1601.put("thickness", new Integer(1));
		b1601.setParams(params1601);
		
		PictureBorder b1602 = new LineBorder();
		
		b1602.setName("b1602");
		b1602.setType(1);
		b1602.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1602 = new HashMap();
		params1602.put("color", new Color(255, 255, 255));
		params1602.put("thickness", new Integer(2));
		b1602.setParams(params1602);

		
		// Babyboy5 repeats the Babyboy1 nesting of 1 inside 2 white inside 6, in a different
		// colour.
		PictureBorder b161 = new CompoundBorder();
		
		b161.setName("b161");
		b161.setType(6);
		b161.setClassName("com.bridevik.photobook.border.CompoundBorder");
		Map params161 = new HashMap();
		params161.put("insideBorder", b1601);
		params161.put("outsideBorder", b1602);
		b161.setParams(params161);
		
		PictureBorder b162 = new LineBorder();
		
		b162.setName("b162");
		b162.setType(1);
		b162.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params162 = new HashMap();
		params162.put("color", new Color(126, 144, 156));
		params162.put("thickness", new Integer(6));
		b162.setParams(params162);

		
		PictureBorder b16 = new CompoundBorder();
		
		b16.setName("Babyboy5");
		b16.setType(6);
		b16.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b16.setThumbnailName("babyboy5");
		Map params16 = new HashMap();
		params16.put("insideBorder", b161);
		params16.put("outsideBorder", b162);
		b16.setParams(params16);
		borders.add(b16);
		
		
		PictureBorder b1701 = new LineBorder();
		
		b1701.setName("b1701");
		b1701.setType(1);
		b1701.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1701 = new HashMap();
		params1701.put("color", new Color(104, 95, 78));
		params1701.put("thickness", new Integer(6));
		b1701.setParams(params1701);
		
		PictureBorder b1702 = new LineBorder();
		
		b1702.setName("b1702");
		b1702.setType(1);
		b1702.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params1702 = new HashMap();
		params1702.put("color", new Color(255, 255, 255));
		params1702.put("thickness", new Integer(2));
		b1702.setParams(params1702);

		
		// Babyboy6 nests like Babyboy4, with a 6-thick line inside a 2-thick white line and a
		// 1-thick outer line.
		PictureBorder b171 = new CompoundBorder();
		
		b171.setName("b171");
		b171.setType(6);
		b171.setClassName("com.bridevik.photobook.border.CompoundBorder");
		Map params171 = new HashMap();
		params171.put("insideBorder", b1701);
		params171.put("outsideBorder", b1702);
		b171.setParams(params171);
		
		PictureBorder b172 = new LineBorder();
		
		b172.setName("b172");
		b172.setType(1);
		b172.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params172 = new HashMap();
		params172.put("color", new Color(104, 95, 78));
		params172.put("thickness", new Integer(1));
		b172.setParams(params172);

		
		PictureBorder b17 = new CompoundBorder();
		
		b17.setName("Babyboy6");
		b17.setType(6);
		b17.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b17.setThumbnailName("babyboy6");
		Map params17 = new HashMap();
		params17.put("insideBorder", b171);
		params17.put("outsideBorder", b172);
		b17.setParams(params17);
		borders.add(b17);


PictureBorder b181 = new LineBorder();
		
		b181.setName("b181");
		b181.setType(1);
		b181.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params181 = new HashMap();
		params181.put("color", new Color(255, 255, 255));
		params181.put("thickness", new Integer(1));
		b181.setParams(params181);
		
		PictureBorder b182 = new LineBorder();
		
		b182.setName("b182");
		b182.setType(1);
		b182.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params182 = new HashMap();
		params182.put("color", new Color(117, 144, 155));
		params182.put("thickness", new Integer(6));
		b182.setParams(params182);

		
		// Babyboy7 and Babyboy8 are plain two-part compounds with a 1-thick white inner line and a
		// 6-thick coloured outer line.
		PictureBorder b18 = new CompoundBorder();
		
		b18.setName("Babyboy7");
		b18.setType(6);
		b18.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b18.setThumbnailName("babyboy7");
		Map params18 = new HashMap();
		params18.put("insideBorder", b181);
		params18.put("outsideBorder", b182);
		b18.setParams(params18);
		borders.add(b18);
		
		PictureBorder b191 = new LineBorder();
		
		b191.setName("b191");
		b191.setType(1);
		b191.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params191 = new HashMap();
		params191.put("color", new Color(255, 255, 255));
		params191.put("thickness", new Integer(1));
		b191.setParams(params191);
		
		PictureBorder b192 = new LineBorder();
		
		b192.setName("b192");
		b192.setType(1);
		b192.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params192 = new HashMap();
		params192.put("color", new Color(177, 190, 198));
		params192.put("thickness", new Integer(6));
		b192.setParams(params192);

		
		PictureBorder b19 = new CompoundBorder();
		
		b19.setName("Babyboy8");
		b19.setType(6);
		b19.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b19.setThumbnailName("babyboy8");
		Map params19 = new HashMap();
		params19.put("insideBorder", b191);
		params19.put("outsideBorder", b192);
		b19.setParams(params19);
		borders.add(b19);
		
		
		PictureBorder b201 = new LineBorder();
		
		b201.setName("b201");
		b201.setType(1);
		b201.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params201 = new HashMap();
		params201.put("color", new Color(102, 102, 102));
		params201.put("thickness", new Integer(6));
		b201.setParams(params201);
		
		PictureBorder b202 = new LineBorder();
		
		b202.setName("b202");
		b202.setType(1);
		b202.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params202 = new HashMap();
		params202.put("color", new Color(255, 255, 255));
		params202.put("thickness", new Integer(1));
		b202.setParams(params202);

		
		PictureBorder b20 = new CompoundBorder();
		
		b20.setName("Babyboy9");
		b20.setType(6);
		b20.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b20.setThumbnailName("babyboy9");
		Map params20 = new HashMap();
		params20.put("insideBorder", b201);
		params20.put("outsideBorder", b202);
		b20.setParams(params20);
		borders.add(b20);
		
		
PictureBorder b211 = new LineBorder();
		
		b211.setName("b211");
		b211.setType(1);
		b211.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params211 = new HashMap();
		params211.put("color", new Color(127, 145, 157));
		params211.put("thickness", new Integer(6));
		b211.setParams(params211);
		
		PictureBorder b212 = new LineBorder();
		
		b212.setName("b212");
		b212.setType(1);
		b212.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params212 = new HashMap();
		params212.put("color", new Color(102, 102, 102));
		params212.put("thickness", new Integer(1));
		b212.setParams(params212);

		
		// Babyboy10 reverses the usual thickness order, with a 6-thick inner line and a 1-thick
		// outer line.
		PictureBorder b21 = new CompoundBorder();
		
		b21.setName("Babyboy10");
		b21.setType(6);
		b21.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b21.setThumbnailName("babyboy10");
		Map params21 = new HashMap();
		params21.put("insideBorder", b211);
		params21.put("outsideBorder", b212);
		b21.setParams(params21);
		borders.add(b21);

		PictureBorder b22 = new LineBorder();
		
		b22.setName("Babyboy11");
		b22.setType(1);
		b22.setClassName("com.bridevik.photobook.border.LineBorder");
		b22.setThumbnailName("babyboy11");
		Map params22 = new HashMap();
		params22.put("color", new Color(223, 224, 226));
		params22.put("thickness", new Integer(8));
		b22.setParams(params22);
		borders.add(b22);

		// The Babygirl and most Crayon and Wedding entries are single 5-thick lines that differ
		// only in colour and thumbnail name.
		PictureBorder b23 = new LineBorder();
		
		b23.setName("Babygirl1");
		b23.setType(1);
		b23.setClassName("com.bridevik.photobook.border.LineBorder");
		b23.setThumbnailName("babygirl1");
		Map params23 = new HashMap();
		params23.put("color", new Color(163, 79, 93));
		params23.put("thickness", new Integer(5));
		b23.setParams(params23);
		borders.add(b23);
		
		
		PictureBorder b24 = new LineBorder();
		
		b24.setName("Babygirl2");
		b24.setType(1);
		b24.setClassName("com.bridevik.photobook.border.LineBorder");
		b24.setThumbnailName("babygirl2");
		Map params24 = new HashMap();
		params24.put("color", new Color(223, 135, 159));
		params24.put("thickness", new Integer(5));
		b24.setParams(params24);
		borders.add(b24);
		
		
		PictureBorder b25 = new LineBorder();
		
		b25.setName("Babygirl3");
		b25.setType(1);
		b25.setClassName("com.bridevik.photobook.border.LineBorder");
		b25.setThumbnailName("babygirl3");
		Map params25 = new HashMap();
		params25.put("color", new Color(142, 130, 116));
		params25.put("thickness", new Integer(5));
		b25.setParams(params25);
		borders.add(b25);
		

		PictureBorder b26 = new LineBorder();
		
		b26.setName("Babygirl4");
		b26.setType(1);
		b26.setClassName("com.bridevik.photobook.border.LineBorder");
		b26.setThumbnailName("babygirl4");
		Map params26 = new HashMap();
		params26.put("color", new Color(181, 177, 166));
		params26.put("thickness", new Integer(5));
		b26.setParams(params26);
		borders.add(b26);
		
		PictureBorder b27 = new LineBorder();
		
		b27.setName("Babygirl5");
		b27.setType(1);
		b27.setClassName("com.bridevik.photobook.border.LineBorder");
		b27.setThumbnailName("babygirl5");
		Map params27 = new HashMap();
		params27.put("color", new Color(214, 142, 128));
		params27.put("thickness", new Integer(5));
		b27.setParams(params27);
		borders.add(b27);
	
       PictureBorder b28 = new LineBorder();
		
		b28.setName("Babygirl6");
		b28.setType(1);
		b28.setClassName("com.bridevik.photobook.border.LineBorder");
		b28.setThumbnailName("babygirl6");
		Map params28 = new HashMap();
		params28.put("color", new Color(95, 63, 84));
		params28.put("thickness", new Integer(5));
		b28.setParams(params28);
		borders.add(b28);
		
		
       PictureBorder b29 = new LineBorder();
		
		b29.setName("Babygirl7");
		b29.setType(1);
		b29.setClassName("com.bridevik.photobook.border.LineBorder");
		b29.setThumbnailName("babygirl7");
		Map params29 = new HashMap();
		params29.put("color", new Color(93, 91, 186));
		params29.put("thickness", new Integer(5));
		b29.setParams(params29);
		borders.add(b29);
		
		PictureBorder b30 = new LineBorder();
		
		b30.setName("Babygirl8");
		b30.setType(1);
		b30.setClassName("com.bridevik.photobook.border.LineBorder");
		b30.setThumbnailName("babygirl8");
		Map params30 = new HashMap();
		params30.put("color", new Color(144, 158, 133));
		params30.put("thickness", new Integer(5));
		b30.setParams(params30);
		borders.add(b30);
		
		PictureBorder b31 = new LineBorder();
		
		b31.setName("Babygirl9");
		b31.setType(1);
		b31.setClassName("com.bridevik.photobook.border.LineBorder");
		b31.setThumbnailName("babygirl9");
		Map params31 = new HashMap();
		params31.put("color", new Color(135, 108, 161));
		params31.put("thickness", new Integer(5));
		b31.setParams(params31);
		borders.add(b31);

		// The thumbnail names follow the display names, so this entry uses babygirl11.
		PictureBorder b32 = new LineBorder();
		
		b32.setName("Babygirl11");
		b32.setType(1);
		b32.setClassName("com.bridevik.photobook.border.LineBorder");
		b32.setThumbnailName("babygirl11");
		Map params32 = new HashMap();
		params32.put("color", new Color(97, 62, 129));
		params32.put("thickness", new Integer(5));
		b32.setParams(params32);
		borders.add(b32);
		
		PictureBorder b34 = new LineBorder();
		
		b34.setName("Babygirl13");
		b34.setType(1);
		b34.setClassName("com.bridevik.photobook.border.LineBorder");
		b34.setThumbnailName("babygirl13");
		Map params34 = new HashMap();
		params34.put("color", new Color(110, 37, 106));
		params34.put("thickness", new Integer(5));
		b34.setParams(params34);
		borders.add(b34);
		
		PictureBorder b35 = new LineBorder();
		
		b35.setName("Babygirl14");
		b35.setType(1);
		b35.setClassName("com.bridevik.photobook.border.LineBorder");
		b35.setThumbnailName("babygirl14");
		Map params35 = new HashMap();
		params35.put("color", new Color(95, 53, 53));
		params35.put("thickness", new Integer(5));
		b35.setParams(params35);
		borders.add(b35);
		
		

PictureBorder b361 = new LineBorder();
		
		b361.setName("b361");
		b361.setType(1);
		b361.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params361 = new HashMap();
		params361.put("color", new Color(177, 196, 215));
		params361.put("thickness", new Integer(1));
		b361.setParams(params361);
		
		PictureBorder b362 = new LineBorder();
		
		b362.setName("b362");
		b362.setType(1);
		b362.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params362 = new HashMap();
		params362.put("color", new Color(79, 97, 109));
		params362.put("thickness", new Integer(8));
		b362.setParams(params362);

		
		// Crayon1 is the only compound among the Crayon entries, with a 1-thick inner line and an
		// 8-thick outer line.
		PictureBorder b36 = new CompoundBorder();
		
		b36.setName("Crayon1");
		b36.setType(6);
		b36.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b36.setThumbnailName("crayon1");
		Map params36 = new HashMap();
		params36.put("insideBorder", b361);
		params36.put("outsideBorder", b362);
		b36.setParams(params36);
		borders.add(b36);

		
		PictureBorder b37 = new LineBorder();
		
		b37.setName("Crayon2");
		b37.setType(1);
		b37.setClassName("com.bridevik.photobook.border.LineBorder");
		b37.setThumbnailName("crayon2");
		Map params37 = new HashMap();
		params37.put("color", new Color(187, 148, 202));
		params37.put("thickness", new Integer(5));
		b37.setParams(params37);
		borders.add(b37);


		PictureBorder b38 = new LineBorder();
		
		b38.setName("Crayon3");
		b38.setType(1);
		b38.setClassName("com.bridevik.photobook.border.LineBorder");
		b38.setThumbnailName("crayon3");
		Map params38 = new HashMap();
		params38.put("color", new Color(239, 158, 139));
		params38.put("thickness", new Integer(5));
		b38.setParams(params38);
		borders.add(b38);
		

		PictureBorder b39 = new LineBorder();
		
		b39.setName("Crayon4");
		b39.setType(1);
		b39.setClassName("com.bridevik.photobook.border.LineBorder");
		b39.setThumbnailName("crayon4");
		Map params39 = new HashMap();
		params39.put("color", new Color(171, 194, 153));
		params39.put("thickness", new Integer(5));
		b39.setParams(params39);
		borders.add(b39);
		

       PictureBorder b40 = new LineBorder();
		
		b40.setName("Crayon5");
		b40.setType(1);
		b40.setClassName("com.bridevik.photobook.border.LineBorder");
		b40.setThumbnailName("crayon5");
		Map params40 = new HashMap();
		params40.put("color", new Color(208, 152, 151));
		params40.put("thickness", new Integer(5));
		b40.setParams(params40);
		borders.add(b40);
		
		

		PictureBorder b41 = new LineBorder();
		
		b41.setName("Wedding1");
		b41.setType(1);
		b41.setClassName("com.bridevik.photobook.border.LineBorder");
		b41.setThumbnailName("wedding1");
		Map params41 = new HashMap();
		params41.put("color", new Color(182, 188, 193));
		params41.put("thickness", new Integer(5));
		b41.setParams(params41);
		borders.add(b41);
		
		PictureBorder b42 = new LineBorder();
		
		b42.setName("Wedding2");
		b42.setType(1);
		b42.setClassName("com.bridevik.photobook.border.LineBorder");
		b42.setThumbnailName("wedding2");
		Map params42 = new HashMap();
		params42.put("color", new Color(171, 192, 208));
		params42.put("thickness", new Integer(5));
		b42.setParams(params42);
		borders.add(b42);
		
		
		PictureBorder b431 = new LineBorder();
		
		b431.setName("b431");
		b431.setType(1);
		b431.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params431 = new HashMap();
		params431.put("color", new Color(255, 255, 255));
		params431.put("thickness", new Integer(4));
		b431.setParams(params431);
		
		PictureBorder b432 = new LineBorder();
		
		b432.setName("b432");
		b432.setType(1);
		b432.setClassName("com.bridevik.photobook.border.LineBorder");
		Map params432 = new HashMap();
		params432.put("color", new Color(181, 195, 202));
		params432.put("thickness", new Integer(1));
		b432.setParams(params432);

		
		// Wedding3 has a 4-thick white inner line and a 1-thick coloured outer line, for a total
		// of 5.
		PictureBorder b43 = new CompoundBorder();
		
		b43.setName("Wedding3");
		b43.setType(6);
		b43.setClassName("com.bridevik.photobook.border.CompoundBorder");
		b43.setThumbnailName("wedding3");
		Map params43 = new HashMap();
		params43.put("insideBorder", b431);
		params43.put("outsideBorder", b432);
		b43.setParams(params43);
		borders.add(b43);

		
		
		PictureBorder b44 = new LineBorder();
		
		// Whiteborder is a plain 5-thick white line.
		b44.setName("Whiteborder");
		b44.setType(1);
		b44.setClassName("com.bridevik.photobook.border.LineBorder");
		b44.setThumbnailName("whiteborder");
		Map params44 = new HashMap();
		params44.put("color", new Color(255, 255, 255));
		params44.put("thickness", new Integer(5));
		b44.setParams(params44);
		borders.add(b44);

		// The whole list is saved in the order the entries were added. Inner and outer parts
		// travel inside their compounds' params, not as separate entries.
		PictureBorderDAO bdao = new PictureBorderDAO();
		bdao.save(borders);
	}

	/**
	 * Builds three book types with orientation codes 1, 2 and 3 and saves them through
	 * BookTypesDAO. Type 2 swaps type 1's width and height, 11 by 8.5 instead of 8.5 by 11, and
	 * type 3 uses 8.5 for both sides. All three start at 20 pages with a minimum of 20.
	 */
	private void createBookTypes() {
		
		Vector types = new Vector();
		BookType t1 = new BookType();
		t1.setOrientation(1);
		t1.setWidth(8.5f);
		t1.setHeight(11.0f);
		t1.setNumOfPages(20);
		t1.setMinPages(20);
		types.add(t1);
		
		BookType t2 = new BookType();
		t2.setOrientation(2);
		t2.setWidth(11.0f);
		t2.setHeight(8.5f);
		t2.setNumOfPages(20);
		t2.setMinPages(20);
		types.add(t2);

		BookType t3 = new BookType();
		t3.setOrientation(3);
		t3.setWidth(8.5f);
		t3.setHeight(8.5f);
		t3.setNumOfPages(20);
		t3.setMinPages(20);
		types.add(t3);
		
		// The three types are saved as one Vector in orientation order.
		BookTypesDAO dao = new BookTypesDAO();
		dao.save(types);
	}

	
}
