/*
 * Holds the listing data for a book template: a name, a description, a SYSTEM or USER type, an
 * orientation and a thumbnail image that can be returned rescaled. Equality, hashing and ordering
 * use the name alone. TRANSLATOR turns a summary into a map for the settings store and back. It
 * carries the thumbnail's name but not the image, and it does not carry the hasChanged flag, so a
 * decoded summary has no image and hasChanged is false until set.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.ui.Thumbnailable;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

public class BookTemplateSummary implements Thumbnailable, Comparable {

	/**
	 * These are the values for type. SYSTEM is also the default, because the int field starts at
	 * 0.
	 */
	public static final int SYSTEM = 0;
	public static final int USER = 1;

	private String name;
	private String description;
	private BufferedImage thumbnail;
	private String thumbnailName;
	private int type; // User, System
	private int orientation;
	private boolean hasChanged = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BufferedImage getThumbnail() {
		return thumbnail;
	}

	public BufferedImage getThumbnail(Dimension d) {
		try {
			// If rescaling throws an IOException, the unscaled image is returned instead, so a
			// rescale failure still yields the original image.
			return ImageUtils.getRescaledBufferedImage(thumbnail, d);
		} catch (IOException e) {
			return thumbnail;
		}
	}

	public BufferedImage getThumbnail(float scale) {
		// Unlike the Dimension variant, this one falls back to the original image on any
		// Exception, not just an IOException.
		try {
			return ImageUtils.getRescaledBufferedImage(thumbnail, scale);
		} catch (Exception e) {
		}

		return thumbnail;
	}

	public void setThumbnail(BufferedImage thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnailName() {
		return thumbnailName;
	}

	public void setThumbnailName(String thumbnailName) {
		this.thumbnailName = thumbnailName;
	}

	/**
	 * The description doubles as the display text.
	 */
	public String getText() {
		return description;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public boolean equals(Object o) {
		return ((BookTemplateSummary) o).getName().equals(getName());
	}

	public int hashCode() {
		return getName() == null ? 0 : getName().hashCode();
	}

	public int compareTo(Object o) {
		// The other name is compared against this one, which reverses the natural order: sorting
		// "A" and "B" puts "B" first.
		return ((BookTemplateSummary) o).getName().compareTo(getName());
	}

	/* ------------------- INNER CLASSES ------------------- */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature() {
			return "BookTemplateSummary";
		}

		public boolean canEncode(Object o) {
			return (o instanceof BookTemplateSummary);
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();

			BookTemplateSummary summary = (BookTemplateSummary) o;
			map.put("name", summary.getName());
			map.put("description", summary.getDescription());
			map.put("thumbnailName", summary.getThumbnailName());
			map.put("type", summary.getType());
			map.put("orientation", summary.getOrientation());

			return map;
		}

		public Object decode(MyMap map) {
			BookTemplateSummary summary = new BookTemplateSummary();

			summary.setName((String) map.get("name"));
			summary.setDescription((String) map.get("description"));
			summary.setThumbnailName((String) map.get("thumbnailName"));
			summary.setType(map.getInteger("type"));
			summary.setOrientation(map.getInteger("orientation"));

			return summary;
		}
	};

	public boolean hasChanged() {
		return hasChanged;
	}

	public void setHasChanged(boolean hasChanged) {
		this.hasChanged = hasChanged;
	}
}
