/*
 * Holds the photo book application's shared state and startup steps. init runs three steps in
 * order: it registers storage translators with MySettings, builds the MainWindow on the Swing
 * thread, and registers on-install content updaters with the host's ContentUpdater. The window is
 * then served to the host through getMainWindow and the menu methods, which dereference it and so
 * require a completed init. The user folder and clipboard are static, so every instance shares
 * them. The folder getters combine the user folder, the application root, the host's folders and
 * ContentManager paths.
 */
package com.bridevik.photobook;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.content.ContentUpdater;
import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.photobook.clipboard.InternalClipboard;
import com.bridevik.photobook.content.ContentDef;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.content.LegacyBookUpdater;
import com.bridevik.photobook.content.ReferencedContentUpdater;
import com.bridevik.photobook.content.RootMigrationUpdater;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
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
import com.bridevik.photobook.domain.ProductAttribute;
import com.bridevik.photobook.domain.Spine;
import com.bridevik.photobook.domain.TemplateLink;
import com.bridevik.photobook.domain.ThemeBackground;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.utils.ExportImportPackage;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.FlipImageOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.RedEyeReductionImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.datatransfer.Clipboard;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import org.apache.log4j.Logger;

public class PhotoBookApp {

	public static final String INTERNAL_APPLICATION_NAME = "PhotoBook";
	public static final String PROOFBOOK_APPLICATION_NAME = "ProofBook";
	public static final String PHOTOALBUM_APPLICATION_NAME = "PhotoAlbum";

	/**
	 * Stays null until setUserDir is called. Until then the TOC getters throw NullPointerException
	 * on userDir.toString(), and getUserLayoutsDir yields the relative path "layouts", because
	 * File treats a null parent as absent.
	 */
	private static File userDir = null;
	/**
	 * Leading and trailing separators let this be appended directly to the application root folder
	 * in getInternalBooksDir.
	 */
	private static String dataRoot = File.separator + "data"
			+ File.separator;

	/**
	 * A single InternalClipboard created at class load and shared by all instances through
	 * getClipboard.
	 */
	private static Clipboard clipboard = new InternalClipboard();

	/**
	 * Null until initDefaultWindow runs, so getMenuBar, getCurrentMenuBar and setMenuBar throw
	 * NullPointerException before then.
	 */
	protected MainWindow defaultWindow = null;

	// ------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------

	public PhotoBookApp() {
		super();
	}

	// ------------------------------------------------------------
	// initialization
	// ------------------------------------------------------------

	public void init() {
		// Translators are registered before any window code runs, and the content updaters are
		// registered only after the window has been built.
		initStorageTranslators();
		initDefaultWindow();
		initContentUpdater();
	}

	/**
	 * Static, so translators can be registered without creating an instance. Each call adds every
	 * translator below to MySettings once.
	 */
	public static void initStorageTranslators() {
		// Book Project Storage Translator
		MySettings.addTranslator(BookProjectDAO.TRANSLATOR);
		// Both the full project DAO and its summary get a translator, as do the templates further
		// down.
		MySettings.addTranslator(BookProjectSummary.TRANSLATOR);

		// Book Storage Translator
		MySettings.addTranslator(Book.TRANSLATOR);

		// Book Product Storage Translator
		MySettings.addTranslator(BookProduct.TRANSLATOR);

		// Book Types Storage Translator
		MySettings.addTranslator(BookTypesDAO.TRANSLATOR);

		// Page Storage Translator
		MySettings.addTranslator(Page.TRANSLATOR);

		// Page Storage Translator
		MySettings.addTranslator(Page.PTRANSLATOR);

		// Cover Type Translator
		MySettings.addTranslator(CoverType.TRANSLATOR);

		// First Page Type Translator
		MySettings.addTranslator(FirstPageType.TRANSLATOR);

		// Spine Translator
		MySettings.addTranslator(Spine.TRANSLATOR);

		// Picture Translator
		MySettings.addTranslator(PagePicture.TRANSLATOR);

		// Background Translator
		MySettings.addTranslator(PageBackground.TRANSLATOR);

		// Page Layout DAO translator
		MySettings.addTranslator(PageLayoutDAO.TRANSLATOR);

		// Picture Border DAO translator
		MySettings.addTranslator(PictureBorderDAO.TRANSLATOR);

		// Picture Holder Translator
		MySettings.addTranslator(PictureHolder.TRANSLATOR);
		// Each concrete holder shape registers its own translator in addition to the base
		// PictureHolder one.
		MySettings.addTranslator(PictureHolderRoundRectangle.TRANSLATOR);
		MySettings.addTranslator(PictureHolderRectangle.TRANSLATOR);
		MySettings.addTranslator(PictureHolderEllipse.TRANSLATOR);

		// Caption Translator
		MySettings.addTranslator(Caption.TRANSLATOR);

		// Book Template Storage Translator
		MySettings.addTranslator(BookTemplateDAO.TRANSLATOR);
		MySettings.addTranslator(BookTemplateSummary.TRANSLATOR);

		// Image Op Vector Translator
		MySettings.addTranslator(ImageColorOpsVector.TRANSLATOR);

		// Fade Op Translator
		MySettings.addTranslator(FadeOp.TRANSLATOR);

		// Image Flip Op Translator
		MySettings.addTranslator(FlipImageOp.TRANSLATOR);

		// Image Filter Op Translator
		MySettings.addTranslator(FilterOp.TRANSLATOR);

		// Perfectly Clear Image Color Op Translator
		MySettings.addTranslator(PerfectlyClearImageColorOp.TRANSLATOR);

		// Perfectly Clear Image Param Block
		MySettings.addTranslator(PerfectlyClearParamBlock.TRANSLATOR);

		// Red Eye Reduction Image Color Op Translator
		MySettings.addTranslator(RedEyeReductionImageColorOp.TRANSLATOR);

		// Book Theme translator
		MySettings.addTranslator(BookThemeDAO.TRANSLATOR);
		
		// Rotated File Translator
		MySettings.addTranslator(RotatedFile.TRANSLATOR);
		
		// Template Link Translator
		MySettings.addTranslator(TemplateLink.TRANSLATOR);
		
		// Product Family Translator
		MySettings.addTranslator(ProductFamilyDAO.TRANSLATOR);
		MySettings.addTranslator(ProductAttribute.TRANSLATOR);
		
		// ContentDef translator
		MySettings.addTranslator(ContentDef.TRANSLATOR);
		
		// Theme Background translator
		MySettings.addTranslator(ThemeBackground.TRANSLATOR);
		
		// Export Import Package translator
		MySettings.addTranslator(ExportImportPackage.TRANSLATOR);
	}

	/**
	 * The window is created on the Swing thread, and the call waits for it to finish. If the
	 * constructor or its init throws, the error is logged and rethrown here as an
	 * IllegalStateException, so startup stops instead of continuing without a usable window.
	 */
	private void initDefaultWindow() {
		// A one-element array lets the anonymous runnable, which can only capture effectively
		// final locals, pass its exception back to this thread.
		final Exception[] failure = new Exception[1];
		SwingRunnable r = new SwingRunnable() {
			@Override
			public void run() {
				try {
					// The field is assigned before init runs, so if init throws, defaultWindow
					// still refers to the constructed window even though an IllegalStateException
					// follows.
					defaultWindow = new MainWindow();
					defaultWindow.init();
				} catch (Exception e) {
					Debug.debug(e);
					// Only Exception subclasses are recorded here, so an Error thrown in run is
					// not turned into the IllegalStateException below.
					failure[0] = e;
				}
			}
		};
		SwingTools.safeInvokeAndWait(r);
		if (failure[0] != null) {
			throw new IllegalStateException("Main window could not be initialized", failure[0]);
		}
	}

	private void initContentUpdater() {

		ContentUpdater contentUpdater = ApplicationHost.getInstance()
				.getContentUpdater();

		// The legacy and root-migration updaters are added only when the current partner ID
		// matches the installed one, compared case-insensitively, so "abc" matches "ABC".
		if (PrivateLabelManager.getPartnerID().equalsIgnoreCase(
				PrivateLabelManager.getInstalledPartnerID())) {
			
			contentUpdater.registerOnInstallUpdater(new LegacyBookUpdater());

			contentUpdater.registerOnInstallUpdater(new RootMigrationUpdater());
		}
		// The referenced-content updater is registered for every partner, after the conditional
		// ones.
		contentUpdater.registerOnInstallUpdater(new ReferencedContentUpdater());

	}

	// ------------------------------------------------------------
	// UI
	// ------------------------------------------------------------

	public JComponent getMainWindow() {
		// Returns the same field as getDefaultWindow, so both are null before init.
		return defaultWindow;
	}

	public JComponent getDefaultWindow() {
		return defaultWindow;
	}

	/**
	 * Replaces the window that the menu methods delegate to from then on.
	 */
	public void setDefaultWindow(MainWindow defaultWindow) {
		this.defaultWindow = defaultWindow;
	}

	public JMenuBar getMenuBar(boolean fullMenuSet, int projecType) {
		// The project type is passed through unchanged to the window, which builds the bar.
		return defaultWindow.getMenuBar(fullMenuSet, projecType);
	}

	public JMenuBar getCurrentMenuBar() {
		return defaultWindow.getCurrentMenuBar();
	}

	protected void setMenuBar(JMenuBar menuBar) {
		defaultWindow.setMenuBar(menuBar);
	}

	public BaseClipboard getAppClipboard() {
		// Always returns null; the shared clipboard is reached through the static getClipboard
		// instead.
		return null;
	}

	public static Clipboard getClipboard() {
		return clipboard;
	}

	// ------------------------------------------------------------
	// special folders
	// ------------------------------------------------------------
	public static File getUserDir() {
		return userDir;
	}

	public void setUserDir(File userDir) {
		// An instance method that writes a static field, so the change affects every instance and
		// all of the static folder getters.
		PhotoBookApp.userDir = userDir;
	}

	public static File getUserLayoutsDir() {
		return new File(getUserDir(), "layouts");
	}

	public static File getUserLayoutsFile() {
		// With a user folder of /home/u/PhotoBook, this gives
		// /home/u/PhotoBook/layouts/layouts.xml.
		return new File(getUserLayoutsDir().toString() + File.separator
				+ "layouts.xml");
	}

	public static File getBooksTOC() {
		// Resolves to books/books.toc under the user folder; the proof book and album TOCs below
		// sit in subfolders of books.
		return new File(userDir.toString() + File.separator + "books"
				+ File.separator + "books.toc");
	}

	public static File getProofBooksTOC() {
		return new File(userDir.toString() + File.separator + "books"
				+ File.separator + "proofbooks" + File.separator
				+ "proofbooks.toc");
	}

	public static File getAlbumsTOC() {
		return new File(userDir.toString() + File.separator + "books"
				+ File.separator + "albums" + File.separator + "albums.toc");
	}

	public static File getLegacyBooksTOC() {
		// The legacy TOC sits directly in the user folder, one level above the current
		// books/books.toc.
		return new File(userDir.toString() + File.separator + "books.toc");
	}

	public static File getInternalBooksDir() {
		// With an application root of /app, this builds /app/data//internalbooks, which File
		// normalizes to /app/data/internalbooks.
		return new File(Porting.getPorting().getAppRootFolder().toString()
				+ dataRoot + File.separator + "internalbooks");
	}

	// The content folders follow the content policy in force (ContentManager); the resource and
	// temporary folders are the host's.

	public static File getResourceDir() {
		return ApplicationSupport.getResourceFolder();
	}

	public static File getTempDir() {
		File dir = ApplicationSupport.getTempFolder();
		// Creates the folder and any missing parents on every call, so callers can write into it
		// directly; if the folder already exists, the call changes nothing.
		dir.mkdirs();
		return dir;
	}

	public static File getLayoutsDir() {
		// Each content getter asks the ContentManager singleton on every call and caches nothing
		// here, so the returned paths always reflect that manager's current state.
		return ContentManager.getInstance().getLayoutsDir();
	}

	public static File getLayoutsFile() {
		return ContentManager.getInstance().getLayoutsFile();
	}

	public static File getGeneratedLayoutsFile() {
		return ContentManager.getInstance().getGeneratedLayoutsFile();
	}

	public static File getLayoutsTemplatesDir() {
		return ContentManager.getInstance().getLayoutsTemplatesDir();
	}

	public static File getLayoutsElementsDir() {
		return ContentManager.getInstance().getLayoutsElementsDir();
	}

	public static File getTemplatesDir() {
		return ContentManager.getInstance().getTemplatesDir();
	}

	public static File getTemplatesTOC() {
		return ContentManager.getInstance().getTemplatesTOC();
	}

	public static File getThemesDir() {
		return ContentManager.getInstance().getThemesDir();
	}

	public static File getThemesFile() {
		return ContentManager.getInstance().getThemesFile();
	}

	public static File getBackgroundsDir() {
		return ContentManager.getInstance().getBackgroundsDir();
	}

	public static File getBackgroundsThumbnailDir() {
		return ContentManager.getInstance().getBackgroundsThumbnailDir();
	}

	public static File getBordersDir() {
		return ContentManager.getInstance().getBordersDir();
	}

	public static File getBordersFile() {
		return ContentManager.getInstance().getBordersFile();
	}

	public static File getBookTypesDir() {
		return ContentManager.getInstance().getBookTypesDir();
	}

	public static File getBookTypesFile() {
		return ContentManager.getInstance().getBookTypesFile();
	}

	// ------------------------------------------------------------
	// debugging and logging
	// ------------------------------------------------------------

	public static Logger getLogger() {
		// The logger is taken from the host singleton on each call rather than held by this class.
		return ApplicationHost.getInstance().getLogger();
	}
}
