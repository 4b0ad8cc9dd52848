/*
 * Moves book projects from the legacy books TOC to the current one. Image paths that pointed into
 * the installed backgrounds or layout-elements folders are rewritten to the matching per-user
 * folders, and each rewritten file that is not on disk is queued for download. The migration runs
 * only while the current TOC does not yet exist. Each project is saved to the new location before
 * it is deleted from the old one. Queued files are downloaded only if notifyRemoteAvailable(true)
 * was called before update, and the legacy TOC is marked for deletion when the JVM exits.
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
import com.bridevik.swing.ProgressReporter;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class LegacyBookUpdater implements AppUpdater {
	/**
	 * These paths are fixed when the object is built. The user ones come from the active content
	 * policy, which getInstance loads as "default" if none is loaded yet.
	 */
	String appBkgDir = ContentDef.getApplicationDataRoot()+"backgrounds";
	String userBkgDir = ContentManager.getInstance().getBackgroundsDir().getAbsolutePath();
	String appElementsDir = ContentDef.getApplicationDataRoot()+"layouts"+File.separator+"templates"+File.separator+"elements";
	String userElementsDir = ContentManager.getInstance().getLayoutsElementsDir().getAbsolutePath();
	/**
	 * Update keys from all books go into one set, so an image used on many pages is downloaded
	 * once.
	 */
	Set<String> updates = new HashSet<String>();
	ContentUpdater updater = null;
	ProgressReporter reporter = null;
	private boolean remoteAvailable = false;
	private boolean executed = false;;
	public LegacyBookUpdater() { }
	
	public String getDomain() {
		return null;
	}
	
	public boolean update(ContentUpdater updater) {
		// An existing current TOC counts as proof that migration already happened; nothing is read
		// or moved.
		if (PhotoBookApp.getBooksTOC().exists()) {
			executed = true;
			return true;
		}
		this.updater = updater;
		reporter = updater.getReporter();
		BookProjectDAO oldLocation = new BookProjectDAO(PhotoBookApp.getLegacyBooksTOC());
		BookProjectDAO newLocation = new BookProjectDAO(PhotoBookApp.getBooksTOC());
	
		// The loop runs over a copy, so deleting entries from the old location during the loop
		// does not alter the list being iterated.
		Vector<BookProjectSummary> oldBooks = new Vector<BookProjectSummary>(oldLocation.retrieveTOC());
		for( BookProjectSummary summary : oldBooks ){
			PhotoBookApp.getLogger().info("Processing legacy book "+summary.getName());
			if (reporter != null) reporter.setMessage(MessageFormat.format(Messages.getString("BOOK_PROCESSING"),summary.getName()));
			BookProject project = oldLocation.retrieveProject(summary);
			// A project that cannot be retrieved is skipped and stays in the old location.
			if (project != null) {
				updateContentLocations(project.getBook());
				// The project is pointed at the directory holding the new TOC before saving, so it
				// is stored beside that TOC.
				project.setLocation(PhotoBookApp.getBooksTOC().getParent());
				newLocation.save(project);
				boolean success = false;
				try {
					// Deletion happens only after the save. A failure or exception is logged and
					// the loop goes on with the next book.
					success = oldLocation.delete(summary);
				} catch (Exception x) {
					PhotoBookApp.getLogger().error("Unable to delete old book project "+summary.getName(),x);
				}
				if (success) {
					PhotoBookApp.getLogger().info("Book "+summary.getName()+" successfully deleted.");
				} else {
					PhotoBookApp.getLogger().error("Unable to delete old book project "+summary.getName());
				}
			}//~ if (project != null) ...
			PhotoBookApp.getLogger().info("Finished processing legacy book "+summary.getName());

		}
		
		// Without a prior notifyRemoteAvailable(true), the collected keys are dropped, but the
		// path rewrites are still saved.
		if (remoteAvailable) {
			updater.downloadUpdates(updates);
			updater.registerUpdates(updates);
		}
		PhotoBookApp.getLegacyBooksTOC().deleteOnExit();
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
			// Backgrounds may live in either folder. For example, with appBkgDir
			// "/app/shared/backgrounds" and userBkgDir "/u/shared/backgrounds",
			// "/app/shared/backgrounds/sea.jpg" becomes "/u/shared/backgrounds/sea.jpg". Paths
			// outside both folders stay unchanged.
			if (oldPath.startsWith(appBkgDir)) {
				newPath = StringUtils.replaceAll(oldPath,appBkgDir,userBkgDir);
			} else if (oldPath.startsWith(appElementsDir)) {
				newPath = StringUtils.replaceAll(oldPath,appElementsDir,userElementsDir);
			}
			File newFile = new File(newPath);
			background.setImage(newFile);
			// The image reference is always updated. A key is queued only when the target file is
			// absent, whatever folder the path is in.
			if (!newFile.exists()) updates.add(updater.getUpdateKeyFromPath(newPath));
		}
	}

	private void updatePicture(PagePicture pic) {
		if (pic.getImage() != null) {
			String oldPath = pic.getImage().getAbsolutePath();
			String newPath = new String(oldPath);
			// Pictures are only matched against the elements folder, not the backgrounds folder.
			if (oldPath.startsWith(appElementsDir)) {
				newPath = StringUtils.replaceAll(oldPath,appElementsDir,userElementsDir);
			}
			File newFile = new File(newPath);
			pic.setImage(newFile);
			if (!newFile.exists()) updates.add(updater.getUpdateKeyFromPath(newPath));
		}
	}
	
	public String notifyRemoteAvailable(boolean isAvailable) {
		remoteAvailable = isAvailable;
		return null;
	}

	public boolean needsRemote() {
		// Declaring that remote access is needed tells the caller to report availability through
		// notifyRemoteAvailable.
		return true;
	}

	public boolean wasExecuted() {
		return executed;
	}
}
