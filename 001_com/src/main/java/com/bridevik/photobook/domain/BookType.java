/*
 * Describes a kind of book: trim size, orientation, page-count limits, a size correction, scale,
 * cover type, a description and the product it maps to, all held in plain fields with getters and
 * setters. getCorrectedSize subtracts the size correction from width and height and truncates the
 * results to whole units. toString prefers the description and otherwise builds a summary from the
 * fields, and equals compares the products' ids.
 */
package com.bridevik.photobook.domain;

import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.Product;

import java.awt.Dimension;

public class BookType {
    
    /**
     * Orientation values read by toString. UNDEFINED, the field default, prints no orientation
     * word, so the summary then starts with a space.
     */
    public static final int UNDEFINED = 0;
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;
    public static final int SQUARE = 3;
    
    public static final int BASE = 0;
    public static final int DERIVED = 1;
    
    /**
     * Cover kinds. toString prints Custom or Fixed for these two values and no word for any other
     * value, giving "max.).cover." directly.
     */
    public static final int COVER_TYPE_CUSTOM = 0;
    public static final int COVER_TYPE_FIXED = 1;


    private float height;
    private float width;
    private int orientation = UNDEFINED;
    private int type;
    private int numOfPages;
    private int maxPages;
    private int minPages;
    private int pageIncrement;    
    private float sizeCorrection;
    private float scale;
    private int coverType = COVER_TYPE_CUSTOM;
    private String description;
    /**
     * Starts as a product constant from BridevikConstants, so getBookProduct and equals have a
     * product before setBookProduct is called.
     */
    private Product product = BridevikConstants.kProduct_PhotoBook_85x11_Portrait;
     
    public Product getBookProduct() { return product; }
    public void setBookProduct(Product p) { product = p; }
    
    public int getNumOfPages() {
        return numOfPages;
    }
    public void setNumOfPages(int number) {
        numOfPages = number;
    }
    public int getMaxPages() {
        return maxPages;
    }
    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }
    public int getMinPages() {
        return minPages;
    }
    public void setMinPages(int minPages) {
        this.minPages = minPages;
    }
    public int getPageIncrement() {
        return pageIncrement;
    }
    public void setPageIncrement(int pageIncrement) {
        this.pageIncrement = pageIncrement;
    }
    public float getHeight() {
        return height;
    }
    public void setHeight(float height) {
        this.height = height;
    }
    public float getWidth() {
        return width;
    }
    public void setWidth(float width) {
        this.width = width;
    }    
    public int getOrientation() {
        return orientation;
    }
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }    
    public float getSizeCorrection() {        
        return sizeCorrection;
    }
    public void setSizeCorrection(float correction) {
        this.sizeCorrection = correction;
    }
    
    public int getCoverType() {       
        return coverType;
    }
    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }
    
    public Dimension getCorrectedSize() {
        // Float.intValue truncates toward zero. A width of 8.5 with a correction of 0.25 gives
        // 8.25, and then 8.
        return new Dimension(new Float(getCorrectedWidth()).intValue(),new Float(getCorrectedHeight()).intValue());
    }
    
    public float getCorrectedWidth() {        
        return (width - sizeCorrection);
    }
    public float getCorrectedHeight() {
        return (height - sizeCorrection);
    }
    
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    public float getScale() {
        return scale;
    }
    public void setScale(float scale) {
        this.scale = scale;
    }

    
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public String toString() {
        String result = null;
        // A non-empty description wins. A null or empty one falls back to a summary such as:
        // Portrait 8.5" x 11.0", 20 pages (100 max.). Custom cover. The page count printed there
        // is minPages.
        if (description != null && description.length() != 0)
            result = description;
        else {
            StringBuffer sb = new StringBuffer();
            String t="";
            switch (orientation) {
                case PORTRAIT: t="Portrait"; break;
                case LANDSCAPE: t="Landscape"; break;
                case SQUARE: t="Square"; break;            
            }
            sb.append(t).append(" ")
                .append(getWidth()).append("\" x ")
                .append(getHeight()).append("\", ")
                .append(getMinPages()).append(" pages (").append(getMaxPages()).append(" max.).");
            
            if (coverType==COVER_TYPE_CUSTOM) {
                sb.append(" Custom ");
                
            } else if (coverType==COVER_TYPE_FIXED) {
                sb.append(" Fixed ");
          
            } 
            sb.append("cover.");
          
            result = sb.toString();
        }

        return result;
    }
    
    public boolean equals(BookType bookType)
    {
    	// This takes a BookType, not an Object, so it overloads equals instead of overriding it;
    	// equals(Object) calls and collections still compare by identity. Two types match when
    	// their products' product_id values are ==, and a null argument or product throws
    	// NullPointerException.
    	if (bookType.getBookProduct().product_id == this.getBookProduct().product_id)
    		return true;
    	else
    		return false;
    }
    
}
