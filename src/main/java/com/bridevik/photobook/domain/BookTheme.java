/*
 * Describes a book theme: per-orientation layout lists and cover template references, the borders
 * and backgrounds it offers, caption styling, and where it sits in listings by category and
 * display order. Callers choose the orientation through a BookType. getLayouts,
 * getFrontCoverTemplateRef and getBackCoverTemplateRef map orientation 1 to the P fields, 2 to the
 * L fields and 3 to the S fields, and return null for any other value. Cover pages are loaded on
 * demand through PageTemplateHelper from those references. Remote-content checks look only at
 * backgrounds and borders, and configForLeftStart permanently removes order-1 backgrounds from the
 * theme's own list.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.bridevik.content.SupportsRemoteContent;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.builder.BookFormattingSource;
import com.bridevik.photobook.helper.PageTemplateHelper;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.ui.Thumbnailable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class BookTheme implements BookFormattingSource, SupportsRemoteContent, Thumbnailable, Comparable {
    public final static String EMPTY_BACKGROUNF_FINE_NAME = "dlnobackground.jpg";
    public final static String UNDEFINED_CATEGORY = "Undefined";

    // LAYOUTS
    public final static int REGULAR_LAYOUT = 0;
    public final static int STRAP_LAYOUT = 1;

    private String id;
    private String name;
    private int type = 0;
    /**
     * Raw layout lists, one per orientation; getLayouts picks between them and returns null for a
     * list that was never set.
     */
    private Vector l_layouts;
    private Vector p_layouts;
    private Vector s_layouts;
    private Vector<PictureBorder> borders;
    private Vector<ThemeBackground> backgrounds;
    private Color captionColor = null;
    private boolean useDropShadows = false;

    private String thumbnailName;
    private File thumbnail;
    private boolean hasChanged;

    /**
     * Cover references, one pair per orientation letter. Each stays null until set, and the cover
     * getters then pass that null on to PageTemplateHelper.
     */
    private String frontCoverLTemplateRef = null;
    private String backCoverLTemplateRef = null;
    private String frontCoverPTemplateRef = null;
    private String backCoverPTemplateRef = null;
    private String frontCoverSTemplateRef = null;
    private String backCoverSTemplateRef = null;

    private transient Page frontCoverTemplate = null;
    private transient Page backCoverTemplate = null;

    /**
     * The default of -1 sorts a theme with no assigned order ahead of every theme with a
     * non-negative order.
     */
    private int displayOrder = -1;
    private String category = UNDEFINED_CATEGORY;
    private int layoutType = REGULAR_LAYOUT;

    public BookTheme() {
    }

    public BookTheme(String name) {
        this.name = name;
    }

    /**
     * For a BookType whose orientation is 2 this returns l_layouts. An orientation outside 1 to 3
     * matches no case and gives null.
     */
    public Vector getLayouts(BookType bookType) {
        Vector result = null;
        switch (bookType.getOrientation()) {
            case 1:
                result = getP_layouts();
                break;
            case 2:
                result = getL_layouts();
                break;
            case 3:
                result = getS_layouts();
                break;
        }
        return result;
    }

    public Vector getL_layouts() {
        return l_layouts;
    }

    public void setL_layouts(Vector l_layouts) {
        this.l_layouts = l_layouts;
    }

    public Vector getP_layouts() {
        return p_layouts;
    }

    public void setP_layouts(Vector p_layouts) {
        this.p_layouts = p_layouts;
    }

    public Vector getS_layouts() {
        return s_layouts;
    }

    public void setS_layouts(Vector s_layouts) {
        this.s_layouts = s_layouts;
    }

    public Vector<PictureBorder> getBorders() {
        return borders;
    }

    public void setBorders(Vector borders) {
        this.borders = borders;
    }

    public Vector<ThemeBackground> getBackgrounds() {
        return backgrounds;
    }

    public void setBackgrounds(Vector<ThemeBackground> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public BufferedImage getThumbnail() {
        return MemoryManager.getImageLoader().loadImage(thumbnail);
    }

    public void setThumbnail(File thumbnail) {
        this.thumbnail = thumbnail;
    }

    public BufferedImage getThumbnail(Dimension size) {
        return MemoryManager.getImageLoader().loadImage(thumbnail, size, true);
    }

    /**
     * Scales the thumbnail file's pixel size: 640x480 at scale 0.25 gives 160x120, and an
     * unreadable file falls back to 256x256 before scaling. Dimension.setSize rounds each scaled
     * side up.
     */
    public BufferedImage getThumbnail(float scale) {
        Dimension size;
        try {
            size = Imaging.getImageSize(thumbnail);
        } catch (Exception e) {
            size = new Dimension(256, 256);
            Debug.debug(e);
        }
        size.setSize(size.width * scale, size.height * scale);
        return getThumbnail(size);
    }

    public String getText() {
        return name;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    public void setHasChanged(boolean value) {
        hasChanged = value;
    }


    /**
     * Resolves the reference for the book's orientation, then loads the page through
     * PageTemplateHelper on every call rather than keeping the result.
     */
    public Page getFrontCoverTemplate(BookType bookType) {
        return PageTemplateHelper.loadTemplate(getFrontCoverTemplateRef(bookType));
    }

    /**
     * The orientation mapping matches getLayouts, so for a given BookType the layouts and covers
     * come from the same letter.
     */
    public String getFrontCoverTemplateRef(BookType bookType) {
        String templateRef = null;
        switch (bookType.getOrientation()) {
            case 1:
                templateRef = getFrontCoverPTemplateRef();
                break;
            case 2:
                templateRef = getFrontCoverLTemplateRef();
                break;
            case 3:
                templateRef = getFrontCoverSTemplateRef();
                break;
        }
        return templateRef;
    }

    public void setFrontCoverTemplate(Page frontCover) {
        this.frontCoverTemplate = frontCover;
    }

    public Page getBackCoverTemplate(BookType bookType) {
        return PageTemplateHelper.loadTemplate(getBackCoverTemplateRef(bookType));
    }

    /**
     * Same orientation mapping as the front cover: 1 gives P, 2 gives L, 3 gives S, and anything
     * else gives null.
     */
    public String getBackCoverTemplateRef(BookType bookType) {
        String templateRef = null;
        switch (bookType.getOrientation()) {
            case 1:
                templateRef = getBackCoverPTemplateRef();
                break;
            case 2:
                templateRef = getBackCoverLTemplateRef();
                break;
            case 3:
                templateRef = getBackCoverSTemplateRef();
                break;
        }
        return templateRef;
    }

    public void setBackCoverTemplate(Page backCover) {
        this.backCoverTemplate = backCover;
    }

    public String getFrontCoverLTemplateRef() {
        return frontCoverLTemplateRef;
    }

    public void setFrontCoverLTemplateRef(String frontCoverLTemplateRef) {
        this.frontCoverLTemplateRef = frontCoverLTemplateRef;
    }

    public String getBackCoverLTemplateRef() {
        return backCoverLTemplateRef;
    }

    public void setBackCoverLTemplateRef(String backCoverLTemplateRef) {
        this.backCoverLTemplateRef = backCoverLTemplateRef;
    }

    public String getFrontCoverPTemplateRef() {
        return frontCoverPTemplateRef;
    }

    public void setFrontCoverPTemplateRef(String frontCoverPTemplateRef) {
        this.frontCoverPTemplateRef = frontCoverPTemplateRef;
    }

    public String getBackCoverPTemplateRef() {
        return backCoverPTemplateRef;
    }

    public void setBackCoverPTemplateRef(String backCoverPTemplateRef) {
        this.backCoverPTemplateRef = backCoverPTemplateRef;
    }

    public String getFrontCoverSTemplateRef() {
        return frontCoverSTemplateRef;
    }

    public void setFrontCoverSTemplateRef(String frontCoverSTemplateRef) {
        this.frontCoverSTemplateRef = frontCoverSTemplateRef;
    }

    public String getBackCoverSTemplateRef() {
        return backCoverSTemplateRef;
    }

    public void setBackCoverSTemplateRef(String backCoverSTemplateRef) {
        this.backCoverSTemplateRef = backCoverSTemplateRef;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isUseDropShadows() {
        return useDropShadows;
    }

    public void setUseDropShadows(boolean useDropShadows) {
        this.useDropShadows = useDropShadows;
    }

    public Color getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(Color captionColor) {
        this.captionColor = captionColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Equality depends on the name alone, matching hashCode, while compareTo uses displayOrder
     * instead.
     */
    public boolean equals(Object other) {
        return ((BookTheme) other).getName().equals(getName());
    }

    public int hashCode() {
        // A null name hashes to 0, so a theme without a name can still be placed in a hash set.
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Orders themes by ascending displayOrder: themes with orders 5, -1 and 2 sort as -1, 2, 5.
     * Themes that share an order compare as 0 even when their names differ, so a sorted set keeps
     * only one of them.
     */
    public int compareTo(Object other) {
        Integer order1 = new Integer(displayOrder);
        Integer order2 = new Integer(((BookTheme) other).getDisplayOrder());
        return order1.compareTo(order2);
    }

    public String toString() {
        return name;
    }

    /**
     * A background or border list that was never set counts as available. After the first false,
     * the && skips the remaining checks.
     */
    public boolean isLocalContentAvailable() {
        boolean result = true;
        if (backgrounds != null) {
            for (ThemeBackground bkg : backgrounds) {
                result = result && bkg.isLocalContentAvailable();
            }
        }
        if (borders != null) {
            for (PictureBorder border : borders) {
                result = result && border.isLocalContentAvailable();
            }
        }
        return result;
    }

    /**
     * Unlike the summary class, this collects remote names without first checking local
     * availability. Null results from an item are skipped, and the set merges names that appear
     * more than once.
     */
    public Set<String> listRemoteContent() {
        Set<String> result = new HashSet<>();
        Set<String> updates = null;
        if (backgrounds != null) {
            for (ThemeBackground bkg : backgrounds) {
                updates = bkg.listRemoteContent();
                if (updates != null) {
                    result.addAll(updates);
                }
            }
        }
        if (borders != null) {
            for (PictureBorder border : borders) {
                updates = border.listRemoteContent();
                if (updates != null) {
                    result.addAll(updates);
                }
            }
        }
        return result;
    }

    /**
     * Changes the theme's own background list in place, so the removal lasts for every later user
     * of this theme and a second call finds nothing more to remove.
     */
    public void configForLeftStart() {
        if (backgrounds != null && !backgrounds.isEmpty()) {
            // drop the backgrounds whose order is 1
            for (Iterator<ThemeBackground> iterator = backgrounds.iterator(); iterator.hasNext(); ) {
                ThemeBackground background = iterator.next();
                // A background with order 1 is removed and every other order stays; for orders 0,
                // 1, 2, 1 the list keeps the backgrounds with 0 and 2.
                if (background.getOrder() == 1) {
                    iterator.remove();
                }
            }
        }
    }

}
