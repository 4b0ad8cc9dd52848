package com.bridevik.photobook.domain;

import com.bridevik.photobook.ui.common.Thumbnailable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Defines a theme which can be used to create a book.
 */
public class BookTheme implements Comparable, Thumbnailable {
	
	/** The layouts for landscape oriented books. */
	private Vector l_layouts;
	/** The layouts for portrait oriented books. */
	private Vector p_layouts;
	/** The layouts for square oriented books. */
	private Vector s_layouts;
	/** The available borders for the theme when creating a book. */
	private Vector borders;
	/** The available backgrounds for the theme when creating a book. */
	private Vector backgrounds;
	/** The themes name. */
	private String name;
	/** The name of the thumbnail resource associated to this theme. */
	private String thumbnailName;
	/** The thumbnail image for the theme. */
	private BufferedImage thumbnail;
	/** <code>true</code> if the content of this theme has changed, <code>false</code> otherwise. */
	private boolean hasChanged;
	
	
	
	public BookTheme() {
	}
	
	public BookTheme(final String name) {
		this.name = name;
	}
	
	/**
	 * Retrieves the layouts appropriate for the book type.
	 * 
	 * @param bookType the book type.
	 * @return the layouts appropriate for the book type.
	 * 
	 */
	public Vector getLayouts(final BookType bookType) {
		// Returns null when the orientation is UNDEFINED or any value other than the three
		// handled. Otherwise it returns whichever list was set for that orientation, which may
		// itself be null.
		Vector result = null;
		switch (bookType.getOrientation()) {
			case BookType.PORTRAIT:
				result = getP_layouts();
			break;
				case BookType.LANDSCAPE:
					result = getL_layouts();
				break;
					case BookType.SQUARE:
						result = getS_layouts();
					break;
					
					default:
			break;
		}
		return result;
	}
	
	/**
	 * @return Returns the l_layouts.
	 */
	public Vector getL_layouts() {
		return l_layouts;
	}
	/**
	 * @param l_layouts The l_layouts to set.
	 */
	public void setL_layouts(Vector l_layouts) {
		this.l_layouts = l_layouts;
	}
	/**
	 * @return Returns the p_layouts.
	 */
	public Vector getP_layouts() {
		return p_layouts;
	}
	/**
	 * @param p_layouts The p_layouts to set.
	 */
	public void setP_layouts(Vector p_layouts) {
		this.p_layouts = p_layouts;
	}
	/**
	 * @return Returns the s_layouts.
	 */
	public Vector getS_layouts() {
		return s_layouts;
	}
	/**
	 * @param sLayouts The s_layouts to set.
	 */
	public void setS_layouts(Vector sLayouts) {
		s_layouts = sLayouts;
	}
	/**
	 * @return Returns the borders.
	 */
	public Vector getBorders() {
		return borders;
	}
	/**
	 * @param borders The borders to set.
	 */
	public void setBorders(Vector borders) {
		this.borders = borders;
	}
	/**
	 * @return the backgrounds
	 */
	public Vector getBackgrounds() {
		return backgrounds;
	}

	/**
	 * @param backgrounds the backgrounds to set
	 */
	public void setBackgrounds(final Vector backgrounds) {
		this.backgrounds = backgrounds;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the thumbnailName
	 */
	public String getThumbnailName() {
		return thumbnailName;
	}

	/**
	 * @param thumbnailName the thumbnailName to set
	 */
	public void setThumbnailName(String thumbnailName) {
		this.thumbnailName = thumbnailName;
	}

	/**
	 * @return the thumbnail
	 */
	public BufferedImage getThumbnail() {
		return thumbnail;
	}

	/**
	 * @param thumbnail the thumbnail to set
	 */
	public void setThumbnail(BufferedImage thumbnail) {
		this.thumbnail = thumbnail;
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.ui.common.Thumbnailable#getThumbnail(java.awt.Dimension)
	 */
	public BufferedImage getThumbnail(Dimension d) {
		// The requested size is ignored, so callers get the stored image as is and must scale it
		// themselves.
		return thumbnail;
	}

	public String getText() {
		return name;
	}
	
	public boolean hasChanged() {
		return hasChanged;
	}
	
	public void setHasChanged(final boolean value) {
		// No setter in this class raises the flag; only this method changes it.
		hasChanged = value;
	}
	
	
	public boolean equals(final Object o) {
		// Expects a BookTheme whose name is set; a null argument or another type throws instead of
		// returning false. Equality rests on the name alone.
		return ((BookTheme)o).getName().equals(getName());
	}
	
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
	
	public int compareTo(final Object o) {
		// Compares the other name against this one, the reverse of natural order, so sorting
		// themes yields names in descending order. Like equals, it looks only at the name.
		return ((BookTheme)o).getName().compareTo(getName());
	}
	public String toString() {
		return name;
	}
	
}
