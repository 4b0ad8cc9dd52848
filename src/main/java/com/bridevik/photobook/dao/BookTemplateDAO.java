/*
 * Keeps each book template in its own ".pht" settings file inside a template directory, plus a
 * table-of-contents file listing one BookTemplateSummary per template. Saving first swaps picture
 * images for placeholders and cuts type-0 backgrounds to bare file names. It then writes the
 * template file, reloads the table of contents, merges in the template's summary and rewrites it.
 * Loading reverses this: pictures get default images from their holders, and type-0 backgrounds
 * are re-rooted under the backgrounds directory. The summaries field is shared state that every
 * retrieveTOC variant overwrites and that saveTOC writes out whole.
 */
package com.bridevik.photobook.dao;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookTemplate;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.util.ImageUtil;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class BookTemplateDAO {

	private File toc;
	
    private File templateDirectory;

    private Vector summaries = new Vector();
    
    private final String templateFileExtension = ".pht";
    
	/**
	 * Only loadThumbnail reads through this cache.
	 */
	private final LocalImageCache cache = new LocalImageCache(getClass().getName(), 250);
    
    /**
     * Set from the template directory in both constructors; setTOC and setTemplateDirectory do not
     * update it, so thumbnails keep being looked up where it first pointed.
     */
    private String thumbnailDirectory;
    
    private String thumbnailSuffix = "_tn.jpg";
    
    private Dimension thumbnailSize = new Dimension(72, 72);
    
    /**
     * Sorts summaries by name with a US-locale Collator, which puts "apple" before "Banana", where
     * String.compareTo would put the capitalised name first.
     */
    private static final Comparator NAME_ORDER = new Comparator() {
    	private final Collator collator = Collator.getInstance(Locale.US);
    	public int compare(Object a, Object b) {
    		return collator.compare(((BookTemplateSummary)a).getName(),
    				((BookTemplateSummary)b).getName());
    	}
    };
    
    public BookTemplateDAO() {
    	this.templateDirectory = PhotoBookApp.getTemplatesDir();
    	this.toc = PhotoBookApp.getTemplatesTOC();
    	thumbnailDirectory = templateDirectory.toString();
    }
    
    /**
     * This constructor derives the template directory from the table-of-contents file's parent;
     * thumbnails are looked up in that directory.
     */
    public BookTemplateDAO(String toc) {
    	setTOC(toc);
    	this.templateDirectory = this.toc.getParentFile();
    	thumbnailDirectory = templateDirectory.toString();
    	Debug.debug("&&&&& Template directory: " + templateDirectory);
    }
    
    /**
     * Mutates the given template in place before writing, so afterwards its pictures point at the
     * "default" placeholder and its type-0 backgrounds hold bare names. The table of contents is
     * updated only if the template file was written. Any failure is logged, not thrown.
     */
    public void save(BookTemplate template) {
    	setPlaceholders(template);
    	MySettings props = new MySettings1();
    	props.put("BookTemplate", template);
    	File name = prepareTemplateFile(template);
    	try {
            props.save(name);
    	    updateTOC(template);
        } catch (Exception ex) {
            Debug.debug("Unable to save book template " + template.getName()
                    + ". Reason: " + ex.getLocalizedMessage());
            Debug.debug(ex);
        }
    }
    
    /**
     * Writes the summaries field as it stands, whatever the last retrieveTOC or setSummaries left
     * in it; a failure is only logged.
     */
    public void saveTOC() {
    	MySettings props = new MySettings1();
    	props.put("BookTemplates", summaries);
    	try {
            props.save(toc);
        } catch (Exception ex) {
            Debug.debug("Unable to save book templates file " + toc
                    + ". Reason: " + ex.getLocalizedMessage());
        }
    }
    
    /**
     * Returns null when the file cannot be read or holds no template, since exceptions are
     * swallowed; placeholders are replaced only after a successful load.
     */
    public BookTemplate retrieveTemplate(BookTemplateSummary summary) {
    	BookTemplate template = null;
    	MySettings props = new MySettings1();
    	File templateFile = prepareTemplateFile(summary.getName());
    	if (templateFile != null) {
    		try {
    			props.load(templateFile);
    		    template = (BookTemplate)props.get("BookTemplate");
    		    fixPlaceholders(template);
    		} catch (Exception ex) {}
    	}
    	return template;
    }
    
    /**
     * Every page's layout is scaled by the same factor through LayoutHelper; a null template
     * passes through unscaled.
     */
    public BookTemplate retrieveTemplate(BookTemplateSummary summary, float scale) {
    	BookTemplate template = retrieveTemplate(summary);
    	if (template != null) {
    		Vector pages = template.getBook().getPages();
    		Iterator i = pages.iterator();
    		while (i.hasNext()) {
    			LayoutHelper.scaleLayout((Page)i.next(), scale);
    		}
    	}
    	return template;
    }

    /**
     * Replaces the summaries field with the vector read from disk and points each summary at its
     * thumbnail file. If loading throws, the previous summaries are returned. If the file lacks
     * "BookTemplates", summaries becomes null, the sort throws on it and null is returned.
     */
    public Vector retrieveTOC() {
    	MySettings props = new MySettings1();
    	try {
    		props.load(toc);
    		summaries = (Vector)props.get("BookTemplates");
    		if (summaries != null) {
    		    Iterator i = summaries.iterator();
    		    while (i.hasNext()) {
    		    	BookTemplateSummary summary = (BookTemplateSummary)i.next();
    		    	summary.setThumbnail(getThumbnailFile(summary.getThumbnailName()));
    		    }
    		}
    		Collections.sort(summaries, NAME_ORDER);
    	} catch (Exception ex) {}
    	return summaries;
    }
    
    /**
     * The templates made for the product (the summaries whose compatibility names it or "all").
     */
    public Vector retrieveTOC(BookProduct product) {
    	Vector result = new Vector();
    	// This call also overwrites the summaries field with the full sorted list; the filtered
    	// result is a separate vector.
    	Vector all = retrieveTOC();
    	if (all != null) {
    		for (Iterator i = all.iterator(); i.hasNext();) {
    			BookTemplateSummary summary = (BookTemplateSummary)i.next();
    			if (summary.isCompatible(product)) {
    				result.add(summary);
    			}
    		}
    	}
    	return result;
    }
    
    /**
     * Leaves only summaries of the given orientation in the summaries field and sets thumbnails
     * just for those. If loading throws or the file has no list, the previous summaries are
     * returned unchanged.
     */
    public Vector retrieveTOC(int orientation) {
    	Vector allSummaries = null;
    	MySettings props = new MySettings1();
    	try {
    		props.load(toc);
    		allSummaries = (Vector)props.get("BookTemplates");
    		if (allSummaries != null) {
    			// This is a fresh vector, so a saveTOC made now without a full retrieveTOC first
    			// would write only this filtered subset.
    			summaries = new Vector();
    		    Iterator i = allSummaries.iterator();
    		    while (i.hasNext()) {
    		    	BookTemplateSummary summary = (BookTemplateSummary)i.next();
    		    	if (summary.getOrientation() == orientation) {
	        			summary.setThumbnail(getThumbnailFile(summary.getThumbnailName()));
	    		    	summaries.add(summary);
    		    	}
    		    }
    		}
    		if (summaries != null && !summaries.isEmpty()) {
    			summaries.trimToSize();
    			Collections.sort(summaries, NAME_ORDER);
    		}
    	} catch (Exception ex) {}
    	return summaries;
    }
    
    private void updateTOC(BookTemplate template) {
    	// Reloads the full list first, so a filtered list left by retrieveTOC(int) is not what
    	// gets saved.
    	retrieveTOC();
    	BookTemplateSummary summary = prepareSummary(template);
    	if (summaries != null) {
    		// Finding an existing entry relies on BookTemplateSummary equality: a match is
    		// replaced, anything else is appended. The new summary has no thumbnail until the
    		// table of contents is read again.
    		if (!summaries.contains(summary)) {
    			summaries.add(summary);
    		} else {
    			summaries.set(summaries.indexOf(summary), summary);
    		}
    	} else {
    		// Reached when the file had no list; the table of contents then starts with just this
    		// summary.
    		summaries = new Vector();
    		summaries.add(summary);
    	}
    	saveTOC();
    }
    
    /**
     * Name, thumbnail name and orientation are copied (the TOC is listed by orientation); no
     * thumbnail image is set.
     */
    public BookTemplateSummary prepareSummary(BookTemplate template) {
    	BookTemplateSummary summary = new BookTemplateSummary();
    	summary.setName(template.getName());
    	summary.setThumbnailName(template.getThumbnailName());
    	summary.setOrientation(template.getOrientation());
    	return summary;
    }
    
    private File prepareTemplateFile(String name) {
    	return prepareTemplateFile(name, this.templateDirectory.toString());
    }
    
    private File prepareTemplateFile(String name, String dir) {
    	// Plain string join: directory "templates" and name "Trip" give "templates/Trip.pht" where
    	// the separator is '/'.
    	return new File(dir + File.separator + name + templateFileExtension);
    }
    
    private File prepareTemplateFile(BookTemplate template) {
    	return prepareTemplateFile(template.getName());
    }

	public File getTOC() {
		return toc;
	}

	public void setTOC(String fileName) {
		// Also moves templateDirectory to the TOC file's parent, so template files are then read
		// and written beside it.
		this.toc = new File(fileName);
        this.templateDirectory = this.toc.getParentFile();
	}

	public Vector getSummaries() {
		return summaries;
	}

	public void setSummaries(Vector summaries) {
		this.summaries = summaries;
	}

	public File getTemplateDirectory() {
		return templateDirectory;
	}

	public void setTemplateDirectory(File templateDirectory) {
		this.templateDirectory = templateDirectory;
	}

	public Dimension getThumbnailSize() {
		return thumbnailSize;
	}

	public void setThumbnailSize(Dimension thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
	}
	
	/**
	 * "<dir>/<name>_tn.jpg"; the summary loads it when shown.
	 */
	private File getThumbnailFile(String thumbnailName) {
		return new File(thumbnailDirectory + File.separator + thumbnailName + thumbnailSuffix);
	}

	private BufferedImage loadThumbnail(String thumbnailName) {
		// Loads the image into the cache at thumbnailSize when the file exists and is not yet
		// cached, then returns the cache's image for that file and size.
		String tn = thumbnailDirectory + File.separator + thumbnailName + thumbnailSuffix;
		File thumbnailFile = new File(tn);
		if (thumbnailFile.exists() && !cache.hasImage(thumbnailFile, getThumbnailSize())) {
			cache.loadImage(thumbnailFile, getThumbnailSize());
		}
		return cache.loadImage(thumbnailFile, getThumbnailSize());
	}
	
	/**
	 * Called right after loading; backgrounds are re-rooted only for type-0 templates whose
	 * background has an image.
	 */
	private void fixPlaceholders(BookTemplate template) {
		Vector pages = template.getBook().getPages();
		Iterator i = pages.iterator();
		while (i.hasNext()) {
			Page page = (Page)i.next();
			fixPlaceholders(page);
			if (page.getBackground() != null && page.getBackground().getImage() != null && template.getType() == 0) {
			    fixBackground(page);
			}
		}
	}
	
	private void fixPlaceholders(Page page) {
		Vector pics = page.getPictures();
		Iterator i = pics.iterator();
		while (i.hasNext()) {
			PagePicture picture = (PagePicture)i.next();
			// Each picture gets the default image for its holder, replacing the "default"
			// placeholder written by setPlaceholders.
			picture.setImage(ImageUtil.getDefaultImage(picture.getHolder()));
		}
	}
	
	private void fixBackground(Page page) {
    	// Keeps only the stored file name, so "beach.jpg" becomes "<backgrounds dir>/beach.jpg"
    	// whatever directory it was saved from.
    	File background = new File(PhotoBookApp.getBackgroundsDir() + File.separator + page.getBackground().getImage().getName());
    	page.getBackground().setImage(background);
	}
	
	private void setPlaceholders(BookTemplate template) {
		Vector pages = template.getBook().getPages();
		Iterator i = pages.iterator();
		while (i.hasNext()) {
			Page page = (Page)i.next();
			setPlaceholders(page);
			// Limited to type-0 templates, matching the condition in fixPlaceholders so that
			// saving and loading mirror each other.
			if (page.getBackground() != null && template.getType() == 0) {
			    setBackground(page);
			}
		}
	}
	
	private void setPlaceholders(Page page) {
		Vector pics = page.getPictures();
		Iterator i = pics.iterator();
		while (i.hasNext()) {
			PagePicture picture = (PagePicture)i.next();
			// Every picture is saved pointing at this placeholder rather than at the photo it
			// held.
			picture.setImage(new File("default"));
		}
	}
	
	private void setBackground(Page page) {
		if (page.getBackground() != null && page.getBackground().getImage() != null) {
	       	// Drops the directory, so "/a/bg/beach.jpg" is stored as "beach.jpg", which
	       	// fixBackground resolves again on load.
	       	File background = new File(page.getBackground().getImage().getName());
	    	page.getBackground().setImage(background);
		}
	}
	
    /**
     * Name, description, book, thumbnail name and orientation are persisted; type is not. A file
     * without the last two takes the template's name and its book's orientation, as a saved
     * template has them.
     */
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

        public String getSignature() {
            return "BookTemplate";
        }

        public boolean canEncode(Object obj) {
            return obj instanceof BookTemplate;
        }

        public Map encode(Object obj) {
            MyMap map = new MyMap();
            BookTemplate template = (BookTemplate) obj;
            map.put("name", template.getName());
            map.put("description", template.getDescription());
            map.put("book", template.getBook());
            map.put("thumbnailName", template.getThumbnailName());
            map.put("orientation", template.getOrientation());
            return map;
        }

        public Object decode(MyMap map) {
            BookTemplate template = new BookTemplate();
            template.setName((String) map.get("name"));
            template.setDescription((String)map.get("description"));
            template.setBook((Book) map.get("book"));
            // The name is set first, so a missing "thumbnailName" falls back to it.
            template.setThumbnailName(map.getString("thumbnailName", template.getName()));
            // The fallback argument is evaluated before the lookup, so the book and its type must
            // be non-null even when "orientation" is present.
            template.setOrientation(map.getInteger("orientation", template.getBook().getType().getOrientation()));
            return template;
        }
    };

}
