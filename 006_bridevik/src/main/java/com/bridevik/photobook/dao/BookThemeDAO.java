package com.bridevik.photobook.dao;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.BookTheme;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Stores all themes as one sorted vector under "BookThemes" in the themes file.
 */
public class BookThemeDAO {

	private File file;
	private String thumbnailDirectory;
	private Dimension thumbnailSize = new Dimension(64,40);
	private final LocalImageCache cache = new LocalImageCache (this.getClass().getName(), 50);

	public BookThemeDAO() {
		file = PhotoBookApp.getThemesFile();
		thumbnailDirectory = PhotoBookApp.getThemesDir().toString();
	}

	public void save (BookTheme theme) {
		// Saving one theme rewrites the list read back by retrieveThemes, whose names have already
		// gone through Messages.getString. No duplicate check is made.
		Vector themes = retrieveThemes();
		if (themes == null) {
			themes = new Vector();
		}
		themes.add(theme);
		save (themes);
	}

	public void save (Vector themes) {
		MySettings props = new MySettings1 ();

		themes.trimToSize ();
		// Sorting needs BookTheme elements that are mutually comparable.
		Collections.sort(themes);
		props.put ("BookThemes", themes);
	    try {
	    	props.save(file);
	    } catch (Exception e){
	    	// Save failures are only logged; the caller is not told.
	    	PhotoBookApp.getLogger().error("Unable to save book themes", e);
	    }
	}

	public Vector retrieveThemes() {
		Vector themes = null;

		MySettings props = new MySettings1 ();

		try {
			// A failure before the vector is read returns null. A failure inside the loop returns
			// the list with only the earlier themes updated.
			props.load(file);
			themes = (Vector)props.get("BookThemes");
			if (themes != null) {
				themes.trimToSize ();
				Collections.sort(themes);
				Iterator iter = themes.iterator();
				while (iter.hasNext()) {
					BookTheme theme = (BookTheme)iter.next();
					theme.setThumbnail(loadThumbnail (theme.getThumbnailName()));
					theme.setName(Messages.getString(theme.getName()));
				}
			}
	    } catch (Exception e){
	    	PhotoBookApp.getLogger().error("Unable to retrieve book themes", e);
	    }

		return themes;
	}

	private BufferedImage loadThumbnail(String thumbnailName) {
		// For the thumbnail name "classic" this reads classic_tn.jpg in the themes directory.
		String tn = thumbnailDirectory + File.separator + thumbnailName + "_tn.jpg";
		File thumbnailFile = new File (tn);
		// Loads into the cache only when the file exists and that size is not cached yet.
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
	 * Encode and decode keys must match. The thumbnail image is not stored; retrieveThemes reloads
	 * it.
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
			theme.setBackgrounds (map.getVector("backgrounds"));
			return theme;
		}
	};

}
