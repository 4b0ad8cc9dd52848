/*
 * Collects every background image referenced by themes and by template pages. It queues a download
 * for each one that is missing locally both under its own name and with an "x" suffix, then
 * downloads and registers the queue. If notifyRemoteAvailable(true) was not called first, update
 * does nothing, returns false and leaves wasExecuted false.
 */
package com.bridevik.photobook.content;

import com.bridevik.content.AppUpdater;
import com.bridevik.content.ContentUpdater;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookTemplate;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.ThemeBackground;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class ReferencedContentUpdater implements AppUpdater {
	Set<String> updates = new HashSet<String>();
	ContentUpdater updater = null;
	boolean remoteAvailable=false;
	boolean executed=false;

	public ReferencedContentUpdater() {
	}

	public String getDomain() {
		return null;
	}
	
	public boolean update(ContentUpdater updater) {
		boolean result = false;
		if (remoteAvailable) {
			this.updater = updater;
			
			// A set of File objects, so a background shared by several themes or pages is checked
			// once.
			Set<File> backgroundFiles = new HashSet<File>();	
			// Collect backgrounds referenced by themes
		    BookThemeDAO themeDAO = new BookThemeDAO();
		    Vector<BookTheme> themes = themeDAO.retrieveThemes();
		    for (BookTheme theme : themes) {
		    	Vector<ThemeBackground> backgrounds = theme.getBackgrounds();
		    	if (backgrounds != null) {
			    	for (ThemeBackground bkg : backgrounds) {
			    		backgroundFiles.add(bkg.getFile());
			    	}			    		
		    	}

		    }
		    
			// Collect backgrounds referenced by template pages
		    BookTemplateDAO templatesDAO = new BookTemplateDAO();	
			Vector summaries = templatesDAO.retrieveTOC();
			for (Iterator i = summaries.iterator(); i.hasNext(); ) {
				BookTemplateSummary summary = (BookTemplateSummary)i.next();
				BookTemplate template = templatesDAO.retrieveTemplate(summary);
				Book book = template.getBook();
				Vector<Page> pages = book.getPages();
				for (Page page : pages) {
					if (page.getBackground() != null && page.getBackground().getImage() != null) {
						PageBackground background = page.getBackground();
						// Template backgrounds are reduced to their bare file name, while theme
						// backgrounds are added as given. Both are resolved through
						// PageBackgroundDAO.getBackground before checking.
						backgroundFiles.add( new File(background.getImage().getName()) );
					}
				}
			}
			updateBackgrounds(backgroundFiles);
			// Downloading comes before registering, and both use the same key set.
			updater.downloadUpdates(updates);
			updater.registerUpdates(updates);
			executed = true;
			result = true;
		}
		return result;
	}


	private void updateBackgrounds(Set<File> bkgFiles) {
		// Queue a download for each background that is not available locally
		PageBackgroundDAO pbd = new PageBackgroundDAO();
		for (Iterator i = bkgFiles.iterator(); i.hasNext(); ) {
			File background = pbd.getBackground((File)i.next());
			// A background counts as present if either the plain file or the "x"-suffixed one is
			// local. When both are missing, keys for both are queued; for example, ".../sea.jpg"
			// queues ".../sea.jpg" and ".../sea.jpgx".
			if (!pbd.isLocalBackground(background) && !pbd.isLocalBackground(new File(background.getParent(),background.getName()+"x"))) {
				updates.add(updater.getUpdateKeyFromPath(background.getAbsolutePath()));
				updates.add(updater.getUpdateKeyFromPath(background.getAbsolutePath()+"x"));
			}
		}
	}

	public String notifyRemoteAvailable(boolean isAvailable) {
		remoteAvailable = isAvailable;
		return null;
	}

	public boolean needsRemote() {
		return true;
	}

	public boolean wasExecuted() {
		return executed;
	}
}
