/*
 * Models one page of a book: its number and kind, size, layout, pictures, captions, background,
 * thumbnail, edit flags and an optional proof-book grid. Beyond the accessors, it reports which
 * user image files it holds, whether every image file is on disk and which paths are not. It can
 * also put a folder in front of relative image paths. Book uses the numbers as positions,
 * reserving 0 and 1000 for the covers and reading 1001 to 1004 specially. The static TRANSLATOR
 * stores every field except layout and thumbnail.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import com.bridevik.content.SupportsRemoteContent;
import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class Page implements SupportsRemoteContent {
    
	// page types
    public static final int UNDEFINED = 0;
    /**
     * Page kinds held in type. isCover is true only for FRONT_COVER and BACK_COVER.
     */
    public static final int REGULAR = 1;
    public static final int FRONT_COVER = 2;
    public static final int BACK_COVER = 3;
    public static final int INTERNAL = 4;
    
    // special page numbers
    public static final int BOOK_START = 1001;
    /**
     * Pseudo page numbers that Book.getPage turns into indexes 0 to 3 instead of using them as
     * positions.
     */
    public static final int BOOK_END = 1002;
    public static final int FRONT_COVER_REVERSE = 1003;
    public static final int BACK_COVER_REVERSE = 1004;
    
    /**
     * Numbers that Book.setFrontCover and setBackCover assign. The front cover is also placed at
     * index 0, while the back cover is appended at the end whatever its number.
     */
    public static final int FRONT_COVER_NUMBER = 0;
    public static final int BACK_COVER_NUMBER = 1000;

    private int number;
    private int type = UNDEFINED;
    private int height;
    private int width;
    private boolean isSpread;
    private PageLayout layout;
    /**
     * Holds PagePicture objects. getUserPictureFiles, prefixImagePaths and the remote-content
     * methods cast every element to PagePicture, so any other element makes them throw
     * ClassCastException.
     */
    private Vector pictures = new Vector();
    private Vector captions = new Vector();
    private PageBackground background;
    
    private BufferedImage thumbnail;

    /**
     * These field defaults equal the defaults decode passes for the flags: editing allowed, layout
     * not locked, background removable.
     */
    private boolean editingAllowed = true;
    private boolean layoutLocked = false;
    private boolean backgroundRemovable = true;
    /**
     * 1 fills the page with a summary of the pictures by day when the book is filled.
     */
    private int autoFillType = 0;
    /**
     * Columns and rows of the pictures on a proof book page; null on other pages.
     */
    private Dimension proofBookGrid = null;

    
    //////////////////////////////////////////////////////////////////////////////////////////
    public int getNumber() {
        return number;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setNumber(int printNumber) {
        this.number = printNumber;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public int getHeight() {
        return height;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setHeight(int height) {
        this.height = height;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public int getWidth() {
        return width;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setWidth(int width) {
        this.width = width;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public PageLayout getLayout() {
        return layout;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setLayout(PageLayout layout) {
        this.layout = layout;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public Vector getPictures() {
        return pictures;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setPictures(Vector pictures) {
        this.pictures = pictures;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public Vector getCaptions() {
        return captions;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setCaptions(Vector captions) {
        this.captions = captions;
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
    public void setThumbnail(BufferedImage thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public int getType() {
        return type;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setType(int type) {
        this.type = type;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public boolean isSpread() {
        return isSpread;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setSpread(boolean isSpread) {
        this.isSpread = isSpread;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public boolean isCover() {
        return (type==FRONT_COVER || type==BACK_COVER);
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void addPicture(PagePicture pic) {
        pictures.add(pic);
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void removePicture(PagePicture pic) {
        // Vector.remove(Object) drops only the first element equal to pic, and it does nothing if
        // there is none.
        pictures.remove(pic);
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void addCaption(Caption caption) {
        captions.add(caption);
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void removeCaption(Caption caption) {
        captions.remove(caption);
    }

    public boolean isEditingAllowed() {
        return editingAllowed;
    }

    public void setEditingAllowed(boolean editingAllowed) {
        this.editingAllowed = editingAllowed;
    }

    public boolean isLayoutLocked() {
        return layoutLocked;
    }

    public void setLayoutLocked(boolean layoutLocked) {
        this.layoutLocked = layoutLocked;
    }

    public boolean isBackgroundRemovable() {
        return backgroundRemovable;
    }

    public void setBackgroundRemovable(boolean backgroundRemovable) {
        this.backgroundRemovable = backgroundRemovable;
    }

    public int getAutoFillType() {
        return autoFillType;
    }

    public void setAutoFillType(int autoFillType) {
        this.autoFillType = autoFillType;
    }

    public Dimension getProofBookGrid() {
        return proofBookGrid;
    }

    public void setProofBookGrid(Dimension proofBookGrid) {
        this.proofBookGrid = proofBookGrid;
    }

    public boolean hasProofBookGrid() {
        return proofBookGrid != null;
    }

    /**
     * The pictures of the user (not template elements or placeholders) placed on this page.
     */
    public Set<File> getUserPictureFiles() {
        // A HashSet is used, so a file placed by several pictures appears once. Pictures without
        // an image file are skipped.
        Set<File> result = new HashSet<File>();
        for (Object o : pictures) {
            PagePicture pic = (PagePicture) o;
            if (pic.getImage() != null && pic.isUserPicture()) {
                result.add(pic.getImage());
            }
        }
        return result;
    }

    /**
     * Template pages keep relative image names; this puts the given folder in front of them.
     */
    public void prefixImagePaths(String path) {
        // Covers every picture, the background, and the background's own overlay, one level deep.
        // An overlay of that overlay is not reached.
        for (Object o : pictures) {
            ((PagePicture) o).prefixImagePath(path);
        }
        prefixImagePath(background, path);
        if (background != null) {
            prefixImagePath(background.getOverlay(), path);
        }
    }

    private void prefixImagePath(PageBackground bkg, String path) {
        // Only relative paths change. With path templates/a and image bg.jpg the result is
        // templates/a/bg.jpg, while an absolute image stays as it is. A relative folder gives a
        // relative result, which a second call would prefix again.
        if (bkg != null && bkg.getImage() != null && !bkg.getImage().isAbsolute()) {
            bkg.setImage(new File(path, bkg.getImage().getPath()));
        }
    }

    public boolean isLocalContentAvailable() {
        // The result starts as true, so a page with no pictures and no background counts as fully
        // available.
        boolean result = true;
        for (Object o : pictures) {
            // Because of &&, once one picture reports false, the later pictures are not asked.
            result = result && ((PagePicture) o).isLocalContentAvailable();
        }
        if (background != null) {
            // The background must pass isLocal, and so must its overlay when there is one.
            result = result && isLocal(background) && (background.getOverlay() == null || isLocal(background.getOverlay()));
        }
        return result;
    }

    private static boolean isLocal(PageBackground bkg) {
        File f = bkg.getImage();
        // A background with no image file counts as local. Otherwise the file must exist, or a
        // file at the same path with x appended, such as bg.jpgx for bg.jpg.
        return f == null || f.exists() || new File(f.getPath() + "x").exists();
    }

    public Set<String> listRemoteContent() {
        // Collects the paths reported by every picture, plus the background and overlay images
        // that fail isLocal. Because isLocal accepts a missing image, a failing background always
        // has a file, so getPath is only called on a file.
        Set<String> result = new HashSet<String>();
        for (Object o : pictures) {
            result.addAll(((PagePicture) o).listRemoteContent());
        }
        if (background != null) {
            if (!isLocal(background)) {
                result.add(background.getImage().getPath());
            }
            if (background.getOverlay() != null && !isLocal(background.getOverlay())) {
                result.add(background.getOverlay().getImage().getPath());
            }
        }
        return result;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public Page copy() {
    	// A shallow copy: the pictures and captions vectors, the background and the layout are the
    	// same objects, so adding a picture to the copy also adds it to this page. The thumbnail
    	// is not carried over.
    	Page copy = new Page();
    	copy.setBackground(this.getBackground());
    	copy.setCaptions(this.getCaptions());
    	copy.setHeight(this.getHeight());
    	copy.setLayout(this.getLayout());
    	copy.setNumber(this.getNumber());
    	copy.setPictures(this.getPictures());
    	copy.setSpread(this.isSpread());
    	copy.setType(this.getType());
    	copy.setWidth(this.getWidth());
    	copy.setEditingAllowed(this.isEditingAllowed());
    	copy.setLayoutLocked(this.isLayoutLocked());
    	copy.setBackgroundRemovable(this.isBackgroundRemovable());
    	copy.setAutoFillType(this.getAutoFillType());
    	copy.setProofBookGrid(this.getProofBookGrid());
    	return copy;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature() {
            return "Page";
        }

        public boolean canEncode(Object obj) {        	
            return obj instanceof Page;
        }

        public Map encode(Object obj) {
            MyMap result = new MyMap();
            Page page = (Page)obj;
            result.put("number", page.getNumber());
            result.put("type", page.getType());
            result.put("isSpread", page.isSpread());
            result.put("pictures", page.getPictures());
            result.put("captions", page.getCaptions());
            result.put("background", page.getBackground());
            result.put("width", page.getWidth());
            result.put("height", page.getHeight());
            result.put("editingAllowed", page.isEditingAllowed());
            result.put("layoutLocked", page.isLayoutLocked());
            result.put("backgroundRemovable", page.isBackgroundRemovable());
            result.put("autoFillType", page.getAutoFillType());
            // The grid key is written only when a grid is set, so a page without one stores no
            // proofBookGrid entry.
            if (page.hasProofBookGrid())
                result.put("proofBookGrid", page.getProofBookGrid());
            return result;
        }

        public Object decode(MyMap map) {
            Page page = new Page();
            page.setNumber((Integer) map.get("number"));
            page.setType((Integer) map.get("type"));
            	            
            // A null isSpread value leaves the page unspread. A present one is unboxed by the ==
            // true comparison.
            if ( map.getBoolean("isSpread")!=null)
                page.setSpread(map.getBoolean("isSpread") == true);
            else
                page.setSpread(false);
                
            // The vectors are used as decoded, with no check of their element types, so the later
            // PagePicture casts depend on what was stored.
            page.setPictures(map.getVector("pictures"));
            page.setCaptions(map.getVector("captions"));
            page.setBackground( (PageBackground) map.get("background"));                

            page.setWidth((Integer) map.get("width"));
            page.setHeight((Integer) map.get("height"));
            // The second arguments match the field initialisers, so the flags and autoFillType
            // decode to the same values a new Page starts with.
            page.setEditingAllowed(map.getBoolean("editingAllowed", Boolean.TRUE));
            page.setLayoutLocked(map.getBoolean("layoutLocked", Boolean.FALSE));
            page.setBackgroundRemovable(map.getBoolean("backgroundRemovable", Boolean.TRUE));
            page.setAutoFillType(map.getInteger("autoFillType", Integer.valueOf(0)));
            page.setProofBookGrid((Dimension) map.get("proofBookGrid"));
            return page;
        }
    };

    /**
     * The page translator under the second name the hosted application registers; the proof book
     * grid (a Dimension) is stored by the settings themselves.
     */
    public static MySettingsTranslator PTRANSLATOR = TRANSLATOR;

}
