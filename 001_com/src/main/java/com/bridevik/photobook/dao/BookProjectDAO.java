/*
 * Stores each book project in its own settings file, named after the project plus ".phb" and
 * placed in the project's location, and keeps a table-of-contents (TOC) file with a
 * name-and-location summary for each saved project. The summaries vector caches the TOC.
 * retrieveTOC reloads and sorts it, while save, delete and updateTOC change it and write it back
 * through saveTOC. The static TRANSLATOR turns a BookProject into the keyed map used by the
 * settings storage and back.
 */
package com.bridevik.photobook.dao;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.BookType;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class BookProjectDAO {

	private File toc;
	private File projectDirectory;
	private Vector summaries = new Vector();
	private final String projectFileExtension = ".phb";

	// ~--------------- Constructor
	public BookProjectDAO() {
		toc = PhotoBookApp.getBooksTOC();
		if (!toc.exists()) {
			// At this point summaries is still the empty vector, so a missing TOC is created as an
			// empty list that later loads can read.
			saveTOC();
		}
		// Project files are located from each project's own location, not from this field.
		projectDirectory = toc.getParentFile();
		Debug.debug("&&&&& Project directory: " + projectDirectory);
	}

	// ~---------------- saves a single project file
	public void save(BookProject project) {
		MySettings props = new MySettings1();
		props.put("BookProject", project);

		File name = prepareProjectFile(project);
		try {
			// updateTOC runs only after the write succeeds, so a failed save leaves the TOC
			// unchanged. The failure is only logged and the caller is not told.
			props.save(name);
			updateTOC(project);
		} catch (Exception e) {
			Debug.debug("Unable to save book project " + project.getName() + ". Reason: " + e.getLocalizedMessage());
		}
	}

	// ~---------------- delete a single project file
	public boolean delete(BookProjectSummary summary) throws Exception {
		boolean result = false;
		if (summary != null) {
			File name = prepareProjectFile(summary.getName(), summary.getLocation());
			// The TOC is touched only when the file was actually deleted. An empty cache is loaded
			// first so that rewriting the TOC does not drop the other entries.
			result = name.delete();
			if (result) { // update TOC
				if (summaries.isEmpty()) {
					retrieveTOC();
				}
				// Matching uses Vector.contains, so it depends on BookProjectSummary's equals.
				if (summaries.contains(summary)) {
					summaries.remove(summary);
				}
				saveTOC();
			}
		}
		return result;
	}

	// ~---------------- Save the current summaries vector as TOC
	public void saveTOC() {
		MySettings props = new MySettings1();
		props.put("BookProjects", summaries);
		try {
			// Writes whatever summaries holds, even an empty vector. Errors are logged and
			// swallowed.
			props.save(toc);
		} catch (Exception e) {
			Debug.debug("Unable to save book projects file " + toc + ". Reason: " + e.getLocalizedMessage());
		}
	}

	// ~---------------- Retrieve a single project file
	public BookProject retrieveProject(BookProjectSummary summary) {
		BookProject project = null;
		MySettings props = new MySettings1();
		File projectFile = prepareProjectFile(summary.getName(), summary.getLocation());
		if (projectFile != null) {
			// Returns null when the file cannot be loaded or read.
			try {
				props.load(projectFile);
				project = (BookProject) props.get("BookProject");
			} catch (Exception e) {
				// ignore
			}
		}
		return project;
	}

	// ~---------------- Retrieve table of contents
	public Vector retrieveTOC() {
		MySettings props = new MySettings1();
		try {
			props.load(toc);
			// This replaces the cache with the file's list. If loading fails, the earlier cached
			// vector is returned unchanged.
			summaries = (Vector) props.get("BookProjects");
			// sort the vector
			final Collator collator = Collator.getInstance(Locale.US);
			// The US Collator orders names by language rules instead of char codes.
			// String.compareTo puts "Banana" before "apple" because 'B' (66) is less than 'a'
			// (97), but the collator puts "apple" first.
			Collections.sort(summaries, new Comparator() {
				public int compare(Object a, Object b) {
					return collator.compare(((BookProjectSummary) a).getName(), ((BookProjectSummary) b).getName());
				}
			});
		} catch (Exception e) {
			// ignore
		}
		return summaries;
	}

	// ~---------------- Updates the TOC
	private void updateTOC(BookProject project) {
		// Reloads first so the list written back starts from the file and not from a stale cache.
		retrieveTOC();
		BookProjectSummary summary = prepareSummary(project);
		if (summaries != null) {
			if (!summaries.contains(summary)) { // does not have summary -> add
				// New summaries are appended at the end, and an existing one is replaced at its
				// index. The file may therefore be unsorted until the next retrieveTOC sorts it.
				summaries.add(summary);
			} else { // has -> replace
				summaries.set(summaries.indexOf(summary), summary);
			}
		} else { // no summary exists yet
			summaries = new Vector();
			summaries.add(summary);
		}
		saveTOC();
	}

	// ~------------------ Retrieve default book objects
	public Book retrieveInternalBook(BookType type) {
		Book book = new Book();
		File booksDirectory = PhotoBookApp.getInternalBooksDir();
		String bookName = null;
		int orientation = type.getOrientation();
		// Orientation 1, 2 and 3 select an internal book. For any other value bookName stays null,
		// and the file name is built with the text "null".
		switch (orientation) {
		case 1:
			bookName = "portrait";
			break;
		case 2:
			bookName = "landscape";
			break;
		case 3:
			bookName = "square";
			break;
		}

		// Internal books are read with the same project-file path. For example, orientation 2
		// reads landscape.phb from the internal books directory.
		BookProjectSummary summary = new BookProjectSummary();
		summary.setName(bookName);
		summary.setLocation(booksDirectory.toString());
		BookProject project = this.retrieveProject(summary);
		book = project.getBook();
		return book;
	}

	// ~---------------- Helper methods

	public BookProjectSummary prepareSummary(BookProject project) {
		// Only name and location are copied, since those two fields are what locate a project
		// file.
		BookProjectSummary summary = new BookProjectSummary();
		summary.setName(project.getName());
		summary.setLocation(project.getLocation());
		return summary;
	}

	private File prepareProjectFile(String name, String location) {
		// For example, location "/home/books" and name "Trip" give "/home/books/Trip.phb" where
		// the separator is "/".
		return new File(location + File.separator + name + projectFileExtension);
	}

	private File prepareProjectFile(BookProject project) {
		return prepareProjectFile(project.getName(), project.getLocation());
	}

	// ~---------------- Set / Get methods

	public void setTOC(String filename) {
		toc = new File(filename);
		// summaries is not reloaded here, so it keeps the old TOC's entries until retrieveTOC
		// runs.
		projectDirectory = toc.getParentFile();
	}

	public File getTOC() {
		return this.toc;
	}

	public Vector getSummaries() {
		// Returns the cached vector object itself, without reloading it.
		return summaries;
	}

	public HashMap getSummariesAsMap() {
		return getSummariesAsMap(false);
	}
	
	public HashMap getSummariesAsMap(boolean toLowerCase) {
		// Each call reloads and re-sorts the TOC and replaces the cache before building the map.
		HashMap result = new HashMap();
		Vector v = retrieveTOC();
		for (int i = 0; i < v.size(); i++) {
			BookProjectSummary p = (BookProjectSummary) v.elementAt(i);
			// Lowercasing applies to the map key only, so the cached summary objects keep their
			// names. If two entries share a name, the later one wins in the map.
			if (toLowerCase)
				result.put(p.getName().toLowerCase(), p);
			else
				result.put(p.getName(), p);
		}
		return result;
	}

	public void setSummaries(Vector summaries) {
		// The next saveTOC writes this vector as the TOC.
		this.summaries = summaries;
	}

	public File getProjectDirectory() {
		return projectDirectory;
	}

	public void setProjectDirectory(File projectDirectory) {
		this.projectDirectory = projectDirectory;
	}

	// ~----------------- serialization support -------------------

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature() {
			return "BookProject";
		}

		public boolean canEncode(Object object) {
			return object instanceof BookProject;
		}

		// The four keys written here must match the ones decode reads. The images entry is read
		// back with getVector.
		public Map encode(Object object) {
			MyMap map = new MyMap();
			BookProject project = (BookProject) object;
			map.put("name", project.getName());
			map.put("location", project.getLocation());
			map.put("book", project.getBook());
			map.put("images", project.getImages());
			return map;
		}

		public Object decode(MyMap map) {
			BookProject project = new BookProject();
			project.setName((String) map.get("name"));
			project.setLocation((String) map.get("location"));
			project.setBook((Book) map.get("book"));
			project.setImages(map.getVector("images"));
			return project;
		}
	};

}
