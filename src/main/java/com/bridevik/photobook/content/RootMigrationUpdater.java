/*
 * Migrates data from a stand-alone photo book user folder into the current layout. It copies the
 * preferences file and re-saves every old book project under the current books TOC, rewriting
 * background and element image paths to the per-user folders and queueing missing files for
 * download. The checks in update run in a set order: with no old preferences there is nothing to
 * do, and with new preferences already present the migration is recorded as complete. Otherwise
 * the preferences are copied, and the config's completion flag decides whether the books are
 * moved. Old projects are left in place, and remote access is optional.
 */
package com.bridevik.photobook.content;

import com.dordefen.shared.util.StringUtils;
import com.bridevik.Messages;
import com.bridevik.content.AppUpdater;
import com.bridevik.content.ContentUpdater;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ProgressReporter;
import com.bridevik.utils.BridevikUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class RootMigrationUpdater implements AppUpdater {
	String oldBooksTOC = null;
	String oldUserPrefs = null;
	String newUserPrefs = null;
	String oldBkgDir = null;
	/**
	 * Target folders come from the active content policy when the object is built, and the old
	 * source folders from init.
	 */
	String newBkgDir = ContentManager.getInstance().getBackgroundsDir().getAbsolutePath();
	String oldElementsDir = null;
	String newElementsDir = ContentManager.getInstance().getLayoutsElementsDir().getAbsolutePath();
	Set<String> updates = new HashSet<String>();
	ContentUpdater updater = null;
	ProgressReporter reporter = null;
	private boolean remoteAvailable = false;
	private boolean executed = false;;
	public RootMigrationUpdater() { 
		init();
	}
	
	/**
	 * Old locations all hang off the user folder of the stand-alone photo book: books/books.toc,
	 * phbkuserprefs.xml, data/backgrounds and data/layouts/templates/elements. The preferences go
	 * where Environment reads them.
	 */
	private void init() {
		String oldUserDir = Porting.getPorting().getUserPrefsFolder("PhotoBook", new File(".PhotoBook")).getAbsolutePath();
		oldBooksTOC = oldUserDir+File.separator+"books"+File.separator+"books.toc";
		oldUserPrefs = oldUserDir+File.separator+"phbkuserprefs.xml";
		newUserPrefs = BridevikUtils.getUserPrefsFolder()+File.separator+"phbkuserprefs.xml"; 
		oldBkgDir = oldUserDir+File.separator+"data"+File.separator+"backgrounds"; 
		oldElementsDir = oldUserDir+File.separator+"data"+File.separator+"layouts"+File.separator+"templates"+File.separator+"elements";
	}
	
	public String getDomain() {
		return null;
	}
	
	public boolean update(ContentUpdater updater) {
		// Without an old preferences file there is no stand-alone install to migrate, so the
		// method counts as run.
		if (!new File(oldUserPrefs).exists()) {
			// Migration not necessary
			executed = true;
			return true;
		}
		if (!new File(newUserPrefs).exists()) {
			// A failed copy is only logged inside copyPreferences, and the migration continues
			// without the preferences.
			copyPreferences();
		} else {
			// If pref file already in new location, we are effectively done.
			executed = true;
			// New preferences already in place are treated as a finished migration: the flag is
			// set and no books are moved.
			ApplicationHost.getInstance().getContentUpdater().getConfig().setRootMigrationComplete(true);
			return true;
		}
		// A completion flag recorded earlier still stops the book transfer, even though the
		// preferences were just copied.
		if (ApplicationHost.getInstance().getContentUpdater().getConfig().isRootMigrationComplete()) {
			executed = true;
			return true;
		}
		this.updater = updater;
		reporter = updater.getReporter();
		BookProjectDAO oldLocation = new BookProjectDAO(new File(oldBooksTOC));
		BookProjectDAO newLocation = new BookProjectDAO(PhotoBookApp.getBooksTOC());
	
		Vector<BookProjectSummary> oldBooks = new Vector<BookProjectSummary>(oldLocation.retrieveTOC());
		// Unlike the legacy updater, projects are never deleted from the old location; they are
		// only copied forward.
		for( BookProjectSummary summary : oldBooks ){
			PhotoBookApp.getLogger().info("Processing legacy book "+summary.getName());
			if (reporter != null) reporter.setMessage(MessageFormat.format(Messages.getString("BOOK_PROCESSING"),summary.getName()));
			BookProject project = oldLocation.retrieveProject(summary);
			if (project != null) {
				updateContentLocations(project.getBook());
				project.setLocation(PhotoBookApp.getBooksTOC().getParent());
				newLocation.save(project);
			}//~ if (project != null) ...
			PhotoBookApp.getLogger().info("Finished processing legacy book "+summary.getName());

		}
		// The flag is set once all books are saved and before any download, so a later download
		// failure does not make the books migrate again.
		ApplicationHost.getInstance().getContentUpdater().getConfig().setRootMigrationComplete(true);
		
		// Downloads need a prior notifyRemoteAvailable(true); since needsRemote returns false,
		// update may run with no remote at all.
		if (remoteAvailable) {
			updater.downloadUpdates(updates);
			updater.registerUpdates(updates);
		}
		
		executed = true;
		return true;
	}
	

	private void updateContentLocations(Book book) {
		Vector<Page> pages = book.getPages();
		for (Page page : pages) {
			if (page.getBackground() != null) {
				PageBackground background = page.getBackground();
				updateBackground(background);
				if (background.getOverlay() != null) {
					updateBackground(background.getOverlay());
				}
			}
            Vector<PagePicture> pagePictures = page.getPictures();            
            for (PagePicture pic : pagePictures){
            	updatePicture(pic);
            	
            }
		}
	}
	
	private void updateBackground(PageBackground background) {
		if (background.getImage() != null) {
			String oldPath = background.getImage().getAbsolutePath();
			String newPath = new String(oldPath);
			// For example, with oldBkgDir "/home/u/.PhotoBook/data/backgrounds" and newBkgDir
			// "/u/shared/backgrounds", ".../data/backgrounds/sea.jpg" becomes
			// "/u/shared/backgrounds/sea.jpg". Paths outside both old folders stay as they are.
			if (oldPath.startsWith(oldBkgDir)) {
				newPath = StringUtils.replaceAll(oldPath,oldBkgDir,newBkgDir);
			} else if (oldPath.startsWith(oldElementsDir)) {
				newPath = StringUtils.replaceAll(oldPath,oldElementsDir,newElementsDir);
			}
			File newFile = new File(newPath);
			background.setImage(newFile);
			// The reference is always rewritten. A key is queued only if the file is absent at its
			// new path.
			if (!newFile.exists()) updates.add(updater.getUpdateKeyFromPath(newPath));
		}
	}

	private void updatePicture(PagePicture pic) {
		if (pic.getImage() != null) {
			String oldPath = pic.getImage().getAbsolutePath();
			String newPath = new String(oldPath);
			// Only the elements folder is remapped for pictures.
			if (oldPath.startsWith(oldElementsDir)) {
				newPath = StringUtils.replaceAll(oldPath,oldElementsDir,newElementsDir);
			}
			File newFile = new File(newPath);
			pic.setImage(newFile);
			if (!newFile.exists()) updates.add(updater.getUpdateKeyFromPath(newPath));
		}	
	}
	
	private void copyPreferences() {
        FileInputStream fin = null;
        FileOutputStream fout = null;
		try {
			fin = new FileInputStream(oldUserPrefs);
			FileChannel in =fin.getChannel();
			fout = new FileOutputStream(newUserPrefs);
			WritableByteChannel out =fout.getChannel();
            // The whole file is copied from position 0, using the size read before the transfer
            // starts.
            long numbytes = in.size();
            in.transferTo(0, numbytes, out);
		} catch (IOException x) {
			// The IOException is logged and not rethrown, so update cannot tell that the copy
			// failed.
			PhotoBookApp.getLogger().error("",x);
		} finally {
			try {
				if (fin != null) fin.close();
				if (fout != null) fout.close();
			} catch (IOException ignore) {}
		}		
	}

	public String notifyRemoteAvailable(boolean isAvailable) {
		remoteAvailable = isAvailable;
		return null;
	}

	public boolean needsRemote() {
		// The migration can run offline; downloads simply happen only when remote was reported
		// available.
		return false;
	}

	@Override
	public boolean wasExecuted() {
		return executed;
	}
}
