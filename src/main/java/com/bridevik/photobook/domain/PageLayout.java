/*
 * Holds a reusable page arrangement: a name, an orientation, picture and caption holders, a
 * background, a thumbnail, and flags for type, locking and change. copy gives the copy its own
 * holder objects. Equality, hashing and ordering all go by name alone. The LayoutKey field is
 * transient and is not carried by copy.
 */
package com.bridevik.photobook.domain;

import com.bridevik.photobook.helper.LayoutKey;
import com.bridevik.ui.Thumbnailable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Vector;

/**
 * PageLayout is a page template. 
 * It has no reference to any specific Page (i.e. Book). 
 */
public class PageLayout implements Comparable, Thumbnailable, Cloneable {
	
    /**
     * Same values as the orientation constants in BookType.
     */
    public static final int UNDEFINED = 0;
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;
    public static final int SQUARE = 3;
	
    private String name;
    private int orientation;
    /**
     * Both holder vectors stay null until set. copy checks for null and then leaves the copy's
     * vector null too.
     */
    private Vector pictureHolders = null;
    private Vector captionHolders = null;
    private PageBackground background;
    
    private BufferedImage thumbnail;
    
    private String thumbnailName;
    /**
     * Carried by copy along with the other plain fields. Nothing in this class sets it except
     * setHasChanged.
     */
    private boolean hasChanged;

    /**
     * Layout types: 1 installed (shared by all books, edited only as a copy), 2 made by the user.
     */
    public static final int SYSTEM = 1;
    public static final int USER = 2;
    /**
     * Starts at 0, which is neither SYSTEM nor USER, until setType is called.
     */
    private int type = 0;
    /**
     * A locked layout locks the page it is applied to.
     */
    private boolean locked = false;
    /**
     * transient keeps the key out of Java serialization, and copy does not set it, so a copy
     * starts with a null key.
     */
    private transient LayoutKey key = null;

    //////////////////////////////////////////////////////////////////////////////////////////
    public String getName() {
    	return name;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setName(String name) {
    	this.name = name;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public int getOrientation() {
    	return orientation;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setOrientation(int orientation) {
    	this.orientation = orientation;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public Vector getPictureHolders() {
        return pictureHolders;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setPictureHolders(Vector pictures) {
        pictureHolders = pictures;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public Vector getCaptionHolders() {
        return captionHolders;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setCaptionHolders(Vector captions) {
        captionHolders = captions;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public PageBackground getBackground() {
        return background;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setBackground(PageBackground background) {
        this.background = background;
    }
    
    public BufferedImage getThumbnail() {
        return thumbnail;
    }
    
    public BufferedImage getThumbnail(Dimension desiredSize) {
        // The size is not used: the same stored thumbnail comes back for any requested size.
        return thumbnail;
    }
    
    public String getText() {
        // Always the empty string, so nothing is shown as the layout's text.
        return "";
    }
    
    public boolean hasChanged() {
        return hasChanged;
    }
    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }
    
    public void setThumbnail(BufferedImage thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    public String getThumbnailName()
    {
    	return thumbnailName;
    }
    
    public void setThumbnailName(String thumbnailName)
    {
    	this.thumbnailName=thumbnailName;
    }
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public LayoutKey getKey() {
        return key;
    }

    public void setKey(LayoutKey key) {
        this.key = key;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public PageLayout copy() {
    	// Picture and caption holders are copied one by one, so editing the copy's holders leaves
    	// this layout unchanged. The thumbnail image and the background are shared.
    	PageLayout copy = new PageLayout();
    	copy.name = this.name;
    	copy.orientation = this.orientation;
    	copy.hasChanged = this.hasChanged;
    	copy.thumbnailName = this.thumbnailName;
    	copy.thumbnail = this.thumbnail;
    	copy.background = this.background;
    	copy.type = this.type;
    	copy.locked = this.locked;
    	if (this.pictureHolders != null) {
	    	Vector v = new Vector(pictureHolders.size());
	    	for (Iterator i = pictureHolders.iterator(); i.hasNext(); ) {
	    		PictureHolder pic = (PictureHolder) i.next();
	    		// PictureHolder.copy brings over position, size and rotation only, so each holder
	    		// in the copy has type UNDEFINED and a null border.
	    		v.add(pic.copy());
	    	}
	    	copy.pictureHolders = v;
    	}
    	if (this.captionHolders != null) {
	    	Vector v = new Vector(captionHolders.size());
	    	for (Iterator i = captionHolders.iterator(); i.hasNext(); ) {
	    		Caption cap = (Caption) i.next();
	    		v.add(cap.copy());
	    	}
	    	copy.captionHolders = v;
    	}
    	return copy;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public boolean equals(Object obj) {
        // Layouts are equal when their names match. The cast throws ClassCastException for
        // anything that is not a PageLayout, and a null argument or a null name on the argument
        // throws NullPointerException.
        return (((PageLayout)obj).getName().equals(this.getName()));
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public int hashCode() {
        // By name, as equals is.
        return getName() != null ? getName().hashCode() : 0;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public int compareTo(Object obj) {
        // The argument's name is compared with this one's, not the other way round, so the order
        // is by name descending. With this named B and obj named A, "A".compareTo("B") is
        // negative, so B sorts before A.
        return (((PageLayout)obj).getName().compareTo(this.getName()));
    }

}
