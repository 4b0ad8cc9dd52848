/*
 * Reads and writes the list of BookTheme objects stored under the key "BookThemes" in the themes
 * file, using MySettings1 for storage and TRANSLATOR to turn each theme into a map of fields and
 * back. retrieveThemes loads and sorts the list, attaches each theme's thumbnail file and replaces
 * each name with the result of Messages.getString. The lookups by id and by type are built on
 * retrieveThemes, so every call rereads the file. save(BookTheme) reads the stored list itself,
 * appends the theme and writes the whole list back through save(Vector), which sorts before
 * writing.
 */
package com.bridevik.photobook.dao;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.ThemeBackground;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class BookThemeDAO {

	private File file;
	private String thumbnailDirectory;
	/**
	 * Default 64 by 40 size used as the key for thumbnail cache lookups.
	 */
	private Dimension thumbnailSize = new Dimension(64,40);
	private final LocalImageCache cache = new LocalImageCache (this.getClass().getName(), 50);

	public BookThemeDAO() {
		file = PhotoBookApp.getThemesFile();
		thumbnailDirectory = PhotoBookApp.getThemesDir().toString();
	}

	public void save (BookTheme theme) {
		// Saving one theme rewrites the list as stored in the themes file, with names not passed
		// through Messages.getString. No duplicate check is made.
		Vector themes = null;
		MySettings props = new MySettings1 ();
		try {
			props.load(file);
			themes = (Vector)props.get("BookThemes");
		} catch (Exception e){
			// A file that exists but cannot be read makes the method return without writing, so
			// the stored list is not overwritten; when the file is missing, the load fails and a
			// new list is started.
			if (file.exists()) {
				PhotoBookApp.getLogger().error("Unable to retrieve book themes", e);
				return;
			}
		}
		if (themes == null) {
			themes = new Vector();
		}
		themes.add(theme);
		save (themes);
	}

	public void save (Vector themes) {
		MySettings props = new MySettings1 ();

		themes.trimToSize ();
		// Sorting requires every element to be Comparable, and it reorders the caller's own
		// Vector.
		Collections.sort(themes);
		props.put ("BookThemes", themes);
	    try {
	    	props.save(file);
	    } catch (Exception e){
	    	PhotoBookApp.getLogger().error("Unable to save book themes", e);
	    }
	}

	/**
	 * Returns null when the key is absent. Errors are logged rather than thrown, so a failure
	 * after the list is read still returns it, with the later themes not updated.
	 */
	public Vector retrieveThemes() {
		Vector themes = null;

		MySettings props = new MySettings1 ();

		try {
			props.load(file);
			themes = (Vector)props.get("BookThemes");
			if (themes != null) {
				themes.trimToSize ();
				Collections.sort(themes);
				Iterator iter = themes.iterator();
				while (iter.hasNext()) {
					BookTheme theme = (BookTheme)iter.next();
					theme.setThumbnail(getThumbnailFile (theme.getThumbnailName()));
					theme.setName(Messages.getString(theme.getName()));
				}
			}
	    } catch (Exception e){
	    	PhotoBookApp.getLogger().error("Unable to retrieve book themes", e);
	    }

		return themes;
	}

	/**
	 * Older theme files list plain background files; they become theme backgrounds in that order.
	 */
	private static Vector toThemeBackgrounds(Vector backgrounds) {
		// Only File elements are replaced, each keeping its index: for a File, a ThemeBackground
		// and another File, positions 0 and 2 become ThemeBackgrounds with orders 0 and 2.
		if (backgrounds != null) {
			for (int i = 0; i < backgrounds.size(); i++) {
				if (backgrounds.get(i) instanceof File) {
					backgrounds.set(i, new ThemeBackground((File) backgrounds.get(i), false, i));
				}
			}
		}
		return backgrounds;
	}

	/**
	 * The theme with that id, or null.
	 */
	public BookTheme retrieveTheme(String id) {
		Vector themes = retrieveThemes();
		if (themes != null && id != null) {
			for (Iterator iter = themes.iterator(); iter.hasNext();) {
				BookTheme theme = (BookTheme) iter.next();
				// Ids match without regard to case, and the first match in sorted order wins.
				if (id.equalsIgnoreCase(theme.getId()))
					return theme;
			}
		}
		return null;
	}

	/**
	 * The themes made for books of a category (0 books, 2 proof books); empty when none.
	 */
	public Vector<BookTheme> retrieveThemes(int category) {
		Vector<BookTheme> result = new Vector<BookTheme>();
		Vector themes = retrieveThemes();
		if (themes != null) {
			for (Iterator iter = themes.iterator(); iter.hasNext();) {
				BookTheme theme = (BookTheme) iter.next();
				// Compares getType(), which decode reads from "type" with a default of 0.
				if (theme.getType() == category)
					result.add(theme);
			}
		}
		return result;
	}

	/**
	 * For the thumbnail name "classic" this is classic_tn.jpg in the themes directory.
	 */
	private File getThumbnailFile(String thumbnailName) {
		return new File(thumbnailDirectory + File.separator + thumbnailName + "_tn.jpg");
	}

	private BufferedImage loadThumbnail(String thumbnailName) {
		String tn = thumbnailDirectory + File.separator + thumbnailName + "_tn.jpg";
		File thumbnailFile = new File (tn);
		if (thumbnailFile.exists() && !cache.hasImage (thumbnailFile, getThumbnailSize())) {
			cache.loadImage (thumbnailFile, getThumbnailSize());
		}
		return cache.loadImage (thumbnailFile, getThumbnailSize());
	}
	/**
	 * @return Returns the thumbnailSize.
	 */
	public Dimension getThumbnailSize() {
		return thumbnailSize;
	}
	/**
	 * @param thumbnailSize The thumbnailSize to set.
	 */
	public void setThumbnailSize(Dimension thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
	}

	/**
	 * Encode and decode must use the same keys; the signature tags the stored entries as themes.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator () {
		public String getSignature() { return "BookTheme"; }
		public boolean canEncode(Object o) { return o instanceof BookTheme; }
		public Map encode(Object o) {
			MyMap map = new MyMap ();
			BookTheme theme = (BookTheme)o;
			map.put("name", theme.getName());
			map.put("thumbnailName", theme.getThumbnailName());
			map.put("l_layouts", theme.getL_layouts());
			map.put("p_layouts", theme.getP_layouts());
			map.put("s_layouts", theme.getS_layouts());
			map.put("borders", theme.getBorders());
			map.put("backgrounds", theme.getBackgrounds());
			map.put("id", theme.getId());
			map.put("type", theme.getType());
			map.put("category", theme.getCategory());
			map.put("displayOrder", theme.getDisplayOrder());
			map.put("layoutType", theme.getLayoutType());
			map.put("captionColor", theme.getCaptionColor());
			map.put("useDropShadows", theme.isUseDropShadows());
			map.put("frontCoverLTemplateRef", theme.getFrontCoverLTemplateRef());
			map.put("backCoverLTemplateRef", theme.getBackCoverLTemplateRef());
			map.put("frontCoverPTemplateRef", theme.getFrontCoverPTemplateRef());
			map.put("backCoverPTemplateRef", theme.getBackCoverPTemplateRef());
			map.put("frontCoverSTemplateRef", theme.getFrontCoverSTemplateRef());
			map.put("backCoverSTemplateRef", theme.getBackCoverSTemplateRef());
			return map;
		}
		public Object decode(MyMap map) {
			BookTheme theme = new BookTheme ();
			theme.setName ((String)map.get("name"));
			theme.setThumbnailName ((String)map.get("thumbnailName"));
			theme.setL_layouts (map.getVector("l_layouts"));
			theme.setP_layouts (map.getVector("p_layouts"));
			theme.setS_layouts (map.getVector("s_layouts"));
			theme.setBorders (map.getVector("borders"));
			// Older File lists are converted here, so a theme always holds ThemeBackground entries
			// for its File backgrounds.
			theme.setBackgrounds (toThemeBackgrounds(map.getVector("backgrounds")));
			// A theme without an id is known by its name.
			theme.setId (map.getString("id", theme.getName()));
			// Missing keys get defaults: type 0, an undefined category, display order -1, the
			// regular layout type and no drop shadows.
			theme.setType (map.getInteger("type", 0));
			theme.setCategory (map.getString("category", BookTheme.UNDEFINED_CATEGORY));
			theme.setDisplayOrder (map.getInteger("displayOrder", -1));
			theme.setLayoutType (map.getInteger("layoutType", BookTheme.REGULAR_LAYOUT));
			// Cast directly, so a theme saved without a caption color decodes with null.
			theme.setCaptionColor ((Color) map.get("captionColor"));
			theme.setUseDropShadows (map.getBoolean("useDropShadows", false));
			theme.setFrontCoverLTemplateRef (map.getString("frontCoverLTemplateRef"));
			theme.setBackCoverLTemplateRef (map.getString("backCoverLTemplateRef"));
			theme.setFrontCoverPTemplateRef (map.getString("frontCoverPTemplateRef"));
			theme.setBackCoverPTemplateRef (map.getString("backCoverPTemplateRef"));
			theme.setFrontCoverSTemplateRef (map.getString("frontCoverSTemplateRef"));
			theme.setBackCoverSTemplateRef (map.getString("backCoverSTemplateRef"));
			return theme;
		}
	};

}
