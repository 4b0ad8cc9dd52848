/*
 * Stores each book project as a settings file <name>.phb in its location folder, with page
 * thumbnails in a sibling <name>_tn folder. A TOC file lists one BookProjectSummary per project.
 * The summaries vector is shared state: retrieveTOC reloads and sorts it from disk, updateTOC and
 * delete change it, and saveTOC writes it back. Saving writes the project file, then its
 * thumbnails, then its TOC entry. Loading reads a project by summary and attaches cached
 * thumbnails. Built-in books are loaded by orientation and get their caption keys replaced from a
 * language bundle.
 */
package com.bridevik.photobook.dao;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.utils.UnicodeProperties;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

public class BookProjectDAO
{
	/**
	 * The constructors and setTOC always set projectDirectory to this file's parent folder.
	 */
	private File toc;
	private File projectDirectory;
	/**
	 * In-memory TOC entries. The vector starts empty and is replaced wholesale by retrieveTOC;
	 * contains and indexOf on it decide whether updateTOC adds or replaces an entry.
	 */
	private Vector summaries = new Vector();

	private final String projectFileExtension = ".phb";
	private final String thumbnailDirSuffix = "_tn";
	private final String thumbnailExtension = ".jpg";
	private final LocalImageCache cache = new LocalImageCache (getClass ().getName (), 120);
	/**
	 * Size used as part of every cache lookup when thumbnails are read back.
	 */
	private Dimension thumbnailSize = new Dimension(144,144);

	/**
	 * Loaded on the first internal book load, then reused for the life of this DAO instance.
	 */
	private Properties bundle = null;	// internal nls bundle


	/**
	 * When the books TOC file does not exist yet, an empty TOC is written at once, so later loads
	 * find a file.
	 */
	public BookProjectDAO () 
	{
		this.toc = PhotoBookApp.getBooksTOC ();
		if (!toc.exists ())
		{
			saveTOC ();
		}

		this.projectDirectory = toc.getParentFile ();
	}

	public BookProjectDAO (File toc) 
	{
		this.toc = toc;
		if (!toc.exists ())
		{
			saveTOC ();
		}

		this.projectDirectory = toc.getParentFile ();
	}

	/**
	 * Writes the project under the key BookProject into <location>/<name>.phb. Any exception is
	 * logged, not thrown, and skips the steps after it, so a failed file write leaves thumbnails
	 * and the TOC untouched.
	 */
	public void save (BookProject project)
	{
		MySettings props = new MySettings1();
		props.put("BookProject", project);
		
		File name = prepareProjectFile (project);
		
		try
		{
			props.save(name);

			// Save thumbnails
			saveThumbnails (project);

			// Update TOC
			updateTOC (project);
		}
		catch (Exception e)
		{
			PhotoBookApp.getLogger ().error ("Unable to save book project " + project.getName (), e);
		};
	}
	
	/**
	 * Deletes the .phb file; only when that succeeds are the TOC entry and the thumbnail folder
	 * removed. Returns false for a null summary or a failed delete.
	 */
	public boolean delete (BookProjectSummary summary) throws Exception
	{
		boolean success = false;

		if ( summary != null )
		{
			File file = prepareProjectFile (summary.getName (), summary.getLocation ());

			success = file.delete ();

			// If the project could be deleted, delete thumbnails

			if (success)
			{
				// Remove project from summaries vector
				if (summaries.isEmpty())
				{
					// An empty vector is filled from disk first, so the TOC written back keeps the
					// other projects.
					retrieveTOC ();
				}
				
				if (summaries.contains (summary))
				{
					summaries.remove (summary);
				}

				// The TOC is rewritten even when the summary was not listed in it.
				saveTOC ();
				File thumbnailDir = new File (summary.getLocation () + File.separator + summary.getName () + thumbnailDirSuffix);
				removeThumbnails (thumbnailDir, true);				 
			} 
		}

		return success;
	}

	/**
	 * Writes the whole summaries vector under the key BookProjects; a failure is logged, not
	 * thrown.
	 */
	public void saveTOC ()
	{
		MySettings props = new MySettings1();
		props.put("BookProjects", summaries);

		try
		{
			props.save(toc);
		}
		catch (Exception e)
		{
			PhotoBookApp.getLogger ().error ("Unable to save book projects TOC file " + toc, e);
		}
	}

	/**
	 * Returns null when the file cannot be read or holds no project, because load exceptions are
	 * swallowed.
	 */
	public BookProject retrieveProject (BookProjectSummary summary)
	{
		BookProject project = null;
		MySettings props = new MySettings1();
		File projectFile = prepareProjectFile (summary.getName (), summary.getLocation ());

		if (projectFile != null)
		{
			try
			{
				props.load(projectFile);
				project = (BookProject)props.get("BookProject");
				if (project != null)
				{
					// Load thumbnails, from beside the file under its name: a book imported under a
					// new name still holds the exported name.
					project.setName (summary.getName ());
					project.setLocation (summary.getLocation ());
					loadPageThumbnails (project);
				}
			}
			catch (Exception e)
			{
			}
		}

		return project;
	}

	/**
	 * Replaces summaries with the stored vector, sorted by name with a US collator. For example,
	 * "apple" sorts before "Banana", although plain String order puts capitals first. If props.get
	 * returns null, summaries becomes null and the sort throws, which is caught here.
	 */
	public Vector retrieveTOC ()
	{
		MySettings props = new MySettings1();

		try
		{
			props.load(toc);
			summaries = (Vector)props.get("BookProjects");
			final Collator collator = Collator.getInstance (Locale.US);
			Collections.sort (summaries, new Comparator ()
			{
				public int compare (Object a, Object b)
				{
					return collator.compare (((BookProjectSummary)a).getName (), ((BookProjectSummary)b).getName ());
				}
			});
		}
		catch (Exception e)
		{
			// summaries never initialized ? update vector with next project
		}

		return summaries;
	}

	/**
	 * Reloads the TOC first so the list written back holds what is on disk. The project's summary
	 * is then added, or replaces the equal entry at its index.
	 */
	private void updateTOC (BookProject project)
	{
		retrieveTOC ();

		BookProjectSummary summary = prepareSummary (project);

		// A null vector after a failed load is replaced by a new one holding only this summary.
		if (summaries != null)
		{
			if (!summaries.contains (summary))
			{
				summaries.add (summary);
			}
			else
			{
				summaries.set (summaries.indexOf (summary), summary);
			}
		}
		else
		{
			summaries = new Vector ();
			summaries.add (summary);
		}

		saveTOC ();
	}

	/**
	 * Orientation 1, 2 or 3 picks the portrait, landscape or square project in the internal books
	 * folder. Its caption keys are localized before the book is returned.
	 */
	public Book retrieveInternalBook (BookType type)
	{
		Book result = null;

		File booksDirectory = PhotoBookApp.getInternalBooksDir ();
		String bookName = null;

		int orientation = type.getOrientation ();

		switch (orientation)
		{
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

		BookProjectSummary summary = new BookProjectSummary ();
		summary.setName (bookName);
		summary.setLocation (booksDirectory.toString ());

		BookProject project = retrieveProject (summary);
		result = project.getBook ();

		// replace all caption keys with the corresponding nls string
		nlsInternalBook (result);

		return result;
	}

	/**
	 * The summary of the project file of that name in this DAO's project folder (e.g. a book file
	 * just imported there).
	 */
	public BookProjectSummary getBookFile (String name)
	{
		return new BookProjectSummary (projectDirectory.toString (), name);
	}

	/**
	 * The name a new project of the project's category gets before the user names it.
	 */
	public static String getDefaultProjectName (BookProject project)
	{
		switch (project.getCategory ())
		{
		case 1:
			return Messages.getString ("WIZARD_ALBUM_DEFAULT_PROJECT_NAME");
		case 2:
			return Messages.getString ("WIZARD_PROOFBOOK_DEFAULT_PROJECT_NAME");
		default:
			return Messages.getString ("WIZARD_DEFAULT_PROJECT_NAME");
		}
	}

	/**
	 * The TOC of the project's category: 1 albums, 2 proof books, else books.
	 */
	public static File getBooksTOC (BookProjectSummary summary)
	{
		switch (summary.getCategory ())
		{
		case 1:
			return PhotoBookApp.getAlbumsTOC ();
		case 2:
			return PhotoBookApp.getProofBooksTOC ();
		default:
			return PhotoBookApp.getBooksTOC ();
		}
	}

	/**
	 * The saved thumbnail of the project's first page.
	 */
	public File retrieveProjectThumbnail (BookProjectSummary summary)
	{
		// Resolves to <location>/<name>_tn/1.jpg, the file savePageThumbnail writes for page
		// number 1.
		return new File (summary.getLocation () + File.separator + summary.getName () + thumbnailDirSuffix, "1" + thumbnailExtension);
	}

	/**
	 * Copies name, location, description, category and creation date into a new summary; the book
	 * itself is not included.
	 */
	public BookProjectSummary prepareSummary (BookProject project)
	{
		BookProjectSummary summary = new BookProjectSummary ();
		summary.setName (project.getName ());
		summary.setLocation (project.getLocation ());
		summary.setDescription (project.getDescription ());
		summary.setCategory (project.getCategory ());
		summary.setCreationDate (project.getCreationDate ());
		return summary;
	}

	//////////////////////////////// Private helpers //////////////////////

	private File prepareProjectFile (String name, String dir)
	{
		// For example, name "Trip" in dir "/books" gives /books/Trip.phb, using the platform
		// separator.
		return new File (dir + File.separator + name + projectFileExtension);
	}

	private File prepareProjectFile (BookProject project)
	{
		return prepareProjectFile (project.getName (), project.getLocation ());
	}

	/**
	 * The folder is created, or an existing one is emptied so thumbnails of removed pages do not
	 * linger. If mkdir fails, no thumbnail is written.
	 */
	private void saveThumbnails (BookProject project)
	{
		File thumbnailDir = new File (project.getLocation () + File.separator + project.getName () + thumbnailDirSuffix);
		boolean success = true;

		if (!thumbnailDir.exists ())
		{
			success = thumbnailDir.mkdir ();
		} else
		{
			// clean target directory
			removeThumbnails (thumbnailDir, false);
		}

		if (success)
		{
			Iterator pageIterator = project.getBook ().getPages ().iterator ();
			while (pageIterator.hasNext ())
			{
				Page page = (Page) pageIterator.next ();
				// Files are named by page number, e.g. page 3 gives 3.jpg; pages without a
				// thumbnail are skipped.
				savePageThumbnail (page, thumbnailDir);
			}
		}
	}

	/**
	 * Returns whether the JPEG was written; write errors are swallowed.
	 */
	private boolean savePageThumbnail (Page page, File directory)
	{
		boolean success = false;

		if (page.getThumbnail() != null)
		{
			File destination = new File (directory + File.separator + page.getNumber () + thumbnailExtension);

			try
			{
				Imaging.writeImageToJPEG (page.getThumbnail(), destination);
				success = true;

			} catch (Exception e)
			{
			}
		}

		return success;
	}	

	/**
	 * When the folder is missing, every page keeps the thumbnail it was loaded with.
	 */
	private void loadPageThumbnails (BookProject project)
	{
		File thumbnailDir = new File (project.getLocation () + File.separator + project.getName () + thumbnailDirSuffix);

		if (thumbnailDir.exists ())
		{
			Iterator pageIterator = project.getBook ().getPages ().iterator ();
			while (pageIterator.hasNext ())
			{
				Page page = (Page) pageIterator.next ();
				loadPageThumbnail (page, thumbnailDir);
			}
		}
	}

	private void loadPageThumbnail (Page page, File directory)
	{
		File thumbnail = new File (directory + File.separator + page.getNumber () + thumbnailExtension);

		if (thumbnail.exists ())
		{
			// An image not yet cached at 144 by 144 is loaded first; the next loadImage call
			// supplies the page's thumbnail.
			if (!cache.hasImage (thumbnail, thumbnailSize))
			{
				cache.loadImage (thumbnail, thumbnailSize);
			}
			page.setThumbnail (cache.loadImage (thumbnail, thumbnailSize));
		}

	}

	/**
	 * Deletes each file directly inside the folder; File.delete fails on a non-empty subfolder.
	 * With removeDir set, the folder itself is deleted last.
	 */
	private void removeThumbnails (File directory, boolean removeDir)
	{
		if (directory != null)
		{
			if (directory.exists ())
			{
				File[] files = directory.listFiles ();
				if (files.length > 0)
				{
					for (int i=0;i<files.length;i++)
					{
						files[i].delete ();
					}
				}

				if (removeDir)
				{
					directory.delete ();
				}
			}
		}
	}

	/**
	 * Only the paths change; summaries keeps the entries of the previous TOC until retrieveTOC
	 * runs.
	 */
	public void setTOC(String toc)
	{
		this.toc = new File(toc);
		this.projectDirectory = this.toc.getParentFile();
	}

	public File getTOC()
	{
		return toc;	
	}

	public Vector getSummaries()
	{
		return summaries;
	}

	public HashMap getSummariesAsMap()
	{
		return getSummariesAsMap(false);
	}

	/**
	 * Reads the TOC from disk on each call. When two names collide, including names equal apart
	 * from case when lowercasing, the later entry in sorted order wins.
	 */
	public HashMap getSummariesAsMap(boolean convertToLowerCase)
	{
		HashMap summaries = new HashMap();
		Vector v = retrieveTOC();
		for(int i=0; i<v.size(); i++)
		{
			BookProjectSummary summary = (BookProjectSummary) v.elementAt(i);		
			// Lowercasing applies to the map key only; the summary objects, which are the same
			// instances held in the summaries field, keep their names.
			if ( convertToLowerCase )
				summaries.put(summary.getName().toLowerCase(), summary);
			else
				summaries.put(summary.getName(), summary);
		}
		
		return summaries;
	}

	public void setSummaries(Vector summaries)
	{
		this.summaries = summaries;
	}

	public File getProjectDirectory()
	{
		return this.projectDirectory;
	}

	public void setProjectDirectory(File projectDirectory)
	{
		this.projectDirectory = projectDirectory;
	}

	/**
	 * Each caption's current text is treated as a bundle key and replaced by its localized string.
	 */
	private void nlsInternalBook (Book book)
	{
		if (bundle == null)
		{
			bundle = loadBundle (getBundleName ());
		}

		Iterator pageIterator = book.getPages ().iterator ();
		while (pageIterator.hasNext ())
		{
			Page page = (Page) pageIterator.next ();
			Iterator captionIterator = page.getCaptions ().iterator ();
			while (captionIterator.hasNext ())
			{
				Caption caption = (Caption) captionIterator.next ();
				caption.setText (nlsCaption (caption.getText()));
			}
		}
	}

	private String nlsCaption (String key)
	{
		// A key missing from the bundle comes back wrapped in exclamation marks, e.g. TITLE
		// becomes !TITLE!.
		String result = '!' + key + '!';
		try
		{
			result = bundle.getProperty (key, result);
		} catch (MissingResourceException e) {}

		return result;
	}

	/**
	 * Reads the file as UTF-8 into UnicodeProperties. A missing or unreadable file gives an empty
	 * set, so every caption then shows its marked key.
	 */
	private Properties loadBundle (String bundleName)
	{
		Properties props = new UnicodeProperties();

		FileInputStream inStream = null;
		InputStreamReader in = null;

		try
		{
			inStream = new FileInputStream (bundleName);
			in = new InputStreamReader(inStream, "UTF8");
			props.load (in);
		} catch (IOException e) {
		} finally
		{
			// close input stream
			if (inStream != null)
			{
				try {inStream.close ();in.close ();} catch (IOException e) {}
			}
		}

		return props;
	}

	/**
	 * For example, language de gives captions_de.properties in the internal books folder. Both en
	 * and a language without its own file give captions.properties.
	 */
	private static String getBundleName ()
	{
		String lang = Environment.getUserPreferences ().getUserLang (); // locale-specific suffix
		String suffix = (lang.equalsIgnoreCase ("en") ? "" : lang); // English captions are in default bundle
		if (suffix.length () != 0) suffix = '_' + suffix;
		File file = new File (PhotoBookApp.getInternalBooksDir() + File.separator + "captions" + suffix + ".properties");
		if (!file.exists ())
		{
			suffix = ""; // for such locale file does not exist, default bundle will be used (English)
		}
		return PhotoBookApp.getInternalBooksDir() + File.separator + "captions" + suffix + ".properties"; 
	}

	/**
	 * Settings codec for the BookProject signature. Only name, location, book and images are
	 * stored, so description, category and creation date are not written to the project file.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "BookProject";
		}

		public boolean canEncode(Object o)
		{
			return (o instanceof BookProject);
		}

		public Map encode(Object o)
		{
			MyMap map = new MyMap();
			
			BookProject project = (BookProject)o;
			
			map.put("name",     project.getName());
			map.put("location", project.getLocation());
			map.put("book",     project.getBook());
			map.put("images",   project.getImages());
			
			return map;
		}

		public Object decode(MyMap map)
		{
			BookProject project = new BookProject();
			project.setName((String)map.get("name"));
			project.setLocation((String)map.get("location"));
			project.setBook((Book)map.get("book"));
			// getVector reads the stored images list back as a Vector.
			project.setImages(map.getVector("images"));

			return project;
		}
	};

}
