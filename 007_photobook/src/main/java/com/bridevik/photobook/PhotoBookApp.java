/*
 * Sets up the photo book application and holds its shared state. init registers settings
 * translators with MySettings, builds the MainWindow through a Swing runnable, and registers
 * install-time content updaters with the host, in that order. The user folder and clipboard are
 * static, so every instance and every static path helper sees the same values. The path helpers
 * build files under the user folder, set through setUserDir, or under the application root folder.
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
import com.bridevik.porting.Porting;
import com.bridevik.utils.ExportImportPackage;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.datatransfer.Clipboard;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import org.apache.log4j.Logger;

public class PhotoBookApp {
	
	/**
	 * These names serve as application IDs: PhotoBookAppDescriptor returns
	 * INTERNAL_APPLICATION_NAME and PhotoAlbumAppDescriptor returns PHOTOALBUM_APPLICATION_NAME.
	 */
	public static final String INTERNAL_APPLICATION_NAME = "PhotoBook";
	public static final String PROOFBOOK_APPLICATION_NAME = "ProofBook";
    public static final String PHOTOALBUM_APPLICATION_NAME = "PhotoAlbum";
	/**
	 * Stays null until setUserDir runs; the TOC helpers call toString on it and then throw
	 * NullPointerException.
	 */
	private static File userDir = null;
	/**
	 * Separator-wrapped folder name, for example "/data/" on Unix, joined after the application
	 * root in getInternalBooksDir.
	 */
	private static String dataRoot = File.separator + "data" + File.separator;
	/**
	 * A single InternalClipboard, created at class load and returned by getClipboard to all
	 * callers.
	 */
	private static Clipboard clipboard = new InternalClipboard();

	/**
	 * Initializes the application, immediately after calling the default(no-parameters)
	 * constructor.
	 */
	public void init() {
		// A failure in window creation throws out of init before the content updaters are
		// registered.
		initStorageTranslators();
		initDefaultWindow();
		initContentUpdater();
	}

	/** 
	 * Initialize storage translators for preferences / settings 
	 */
	private void initStorageTranslators() {
		MySettings.addTranslator(BookProjectDAO.TRANSLATOR);
		MySettings.addTranslator(BookProjectSummary.TRANSLATOR);
		MySettings.addTranslator(Book.TRANSLATOR);
		MySettings.addTranslator(BookProduct.TRANSLATOR);
		MySettings.addTranslator(BookTypesDAO.TRANSLATOR);
		MySettings.addTranslator(Page.TRANSLATOR);
		MySettings.addTranslator(CoverType.TRANSLATOR);
		MySettings.addTranslator(FirstPageType.TRANSLATOR);
		MySettings.addTranslator(Spine.TRANSLATOR);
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
		MySettings.addTranslator(TemplateLink.TRANSLATOR);
		MySettings.addTranslator(ProductFamilyDAO.TRANSLATOR);
		MySettings.addTranslator(ProductAttribute.TRANSLATOR);
		MySettings.addTranslator(ContentDef.TRANSLATOR);
		MySettings.addTranslator(ThemeBackground.TRANSLATOR);
		MySettings.addTranslator(ExportImportPackage.TRANSLATOR);
	}

	/** Define the MainWindow, this is used for a variety of classes */
	protected MainWindow defaultWindow = null;

	private void initDefaultWindow() {
		// A one-element array lets the anonymous runnable hand its exception back, because it
		// cannot assign a local variable of the enclosing method.
		final Exception[] failure = new Exception[1];
		SwingRunnable runnable = new SwingRunnable() {
			public void run() {
				try {
					// A failing constructor or init() is logged and rethrown below, so startup
					// stops instead of going on without a usable window.
					defaultWindow = new MainWindow();
				    defaultWindow.init();
				    
				} catch (Exception e) {
					Debug.debug(e);
					failure[0] = e;
				}
			}
		};
		// The check that follows reads whatever run() stored in failure[0] during this call.
		SwingTools.safeInvokeAndWait(runnable);
		if (failure[0] != null) {
			// Wraps the original exception as the cause, so the host sees why the window failed.
			throw new IllegalStateException("Main window could not be initialized", failure[0]);
		}
	}
	
	private void initContentUpdater() {
		ContentUpdater contentUpdater = ApplicationHost.getInstance().getContentUpdater();
		/* The legacy and root migration updaters are only registered when the
		   running partner id matches the installed partner id. */
		if (PrivateLabelManager.getPartnerID().equalsIgnoreCase(PrivateLabelManager.getInstalledPartnerID())) {
			contentUpdater.registerOnInstallUpdater(new LegacyBookUpdater());
			contentUpdater.registerOnInstallUpdater(new RootMigrationUpdater());
		}
		// Registered whatever the partner IDs are, after the two conditional updaters when those
		// are added.
		contentUpdater.registerOnInstallUpdater(new ReferencedContentUpdater());
	}

	/**
	 * Get a handle to the main panel of the application.
	 */
	public JComponent getMainWindow() {
		// Returns the same field as getDefaultWindow: null before init succeeds, or whatever
		// setDefaultWindow last stored.
		return defaultWindow;
	}

	/**
	 * Get the System default Window for this application.
	 */
	public JComponent getDefaultWindow() {
		return defaultWindow;
	}

	/**
	 * Set the System default Window for this application.
	 */
	public void setDefaultWindow(MainWindow w) {
		// Replacing the window also changes what getMainWindow, getMenuBar and setMenuBar work on.
		defaultWindow = w;
	}

	/**
	 * Get the application MenuBar installed on the default window.
	 */
	public JMenuBar getMenuBar(boolean fullMenuSet, int projectType) {
		// Delegates to the current window, so this throws NullPointerException if no window has
		// been set yet.
		return defaultWindow.getMenuBar(fullMenuSet, projectType);
	}
	
	protected void setMenuBar(JMenuBar menuBar) {
		defaultWindow.setMenuBar(menuBar);
	}

	/**
	 * Get the application's clipboard implementation.
	 */
	public BaseClipboard getAppClipboard() {
		return null;
	}

	public static Clipboard getClipboard() {
		return clipboard;
	}

	public static File getUserDir() {
		return userDir;
	}

    public void setUserDir(File dir) {
        // An instance method that writes a static field, so it changes the folder seen by every
        // instance and by all static path getters.
        userDir = dir;
    }

	public static File getUserLayoutsDir() {
		// With a user folder of /home/u/PhotoBook this yields /home/u/PhotoBook/layouts.
		return new File(getUserDir(), "layouts");
	}

	public static File getUserLayoutsFile() {
		// Continuing that example: /home/u/PhotoBook/layouts/layouts.xml.
		return new File(getUserLayoutsDir().toString() + File.separator + "layouts.xml");
	}

	public static File getBooksTOC() {
		// With a user folder of /home/u/PhotoBook this yields /home/u/PhotoBook/books/books.toc.
		return new File(userDir.toString() + File.separator + "books" + File.separator + "books.toc");
	}

	public static File getProofBooksTOC() {
		// The proof book TOC lives one level deeper than the main books TOC, under
		// books/proofbooks.
		return new File(userDir.toString() + File.separator + "books" 
                + File.separator + "proofbooks" + File.separator + "proofbooks.toc");
	}

	public static File getAlbumsTOC() {
		return new File(userDir.toString() + File.separator + "books" 
		        + File.separator + "albums" + File.separator + "albums.toc");
	}
	
	public static File getLegacyBooksTOC() {
		// Unlike getBooksTOC, this file sits directly in the user folder rather than under books.
		return new File(userDir.toString() + File.separator + "books.toc");
	}
		
	public static File getInternalBooksDir() {
		return new File(Porting.getPorting().getAppRootFolder().toString() + dataRoot + File.separator + "internalbooks");
	}
	
	public static Logger getLogger() {
		// Looked up from the host singleton on every call, not cached.
		return ApplicationHost.getInstance().getLogger();
	}
}
