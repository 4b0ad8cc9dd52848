/*
 * Holds the lightweight description of a book template (name, description, thumbnail, type,
 * orientation and the products it fits) and stores it through the TRANSLATOR map codec. Thumbnails
 * are loaded on request from the thumbnail file through the shared image loader. The full template
 * is fetched through BookTemplateDAO only when the remote-content checks need its pages. Product
 * compatibility is kept both as a raw string of IDs separated by spaces or commas and as a parsed
 * token list; decode fills both, and isCompatible prefers the list when it is present. Equality,
 * hashing and ordering rest on the name alone.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.content.SupportsRemoteContent;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.builder.BookFormattingSource;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.ui.Thumbnailable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class BookTemplateSummary implements BookFormattingSource, SupportsRemoteContent, Thumbnailable, Comparable {
    public static final int SYSTEM = 0;
    public static final int USER = 1;
    public static final String ALL_TYPES = "all";
    private String name;
    private String description;
    private File thumbnail;
    private String thumbnailName;
    /**
     * Starts as 0, the SYSTEM value, until setType or TRANSLATOR.decode overwrites it.
     */
    private int type = 0;
    private int orientation;
    private boolean hasChanged = false;
    /**
     * The ALL_TYPES default makes isCompatible accept every product until a narrower list is set.
     */
    private String compatibility = ALL_TYPES;
    /**
     * Stays null until setCompatibleProducts or TRANSLATOR.decode fills it. While it is null,
     * isCompatible parses compatibility instead.
     */
    private transient List<String> compatibleProducts;
    /**
     * Defaults to true here, and decode also falls back to true when the stored map has no
     * canScale key.
     */
    private boolean canScale = true;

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
        return MemoryManager.getImageLoader().loadImage(thumbnail);
    }

    public BufferedImage getThumbnail(Dimension size) {
        return MemoryManager.getImageLoader().loadImage(thumbnail, size, true);
    }

    /**
     * Scales the thumbnail file's own pixel size, so 400x300 at scale 0.5 asks the loader for
     * 200x150.
     */
    public BufferedImage getThumbnail(float scale) {
        Dimension size;
        try {
            size = Imaging.getImageSize(thumbnail);
        } catch (Exception e) {
            // If the size can't be read, the scale is applied to 256x256 instead, giving 128x128
            // at scale 0.5.
            size = new Dimension(256, 256);
            Debug.debug(e);
        }
        // Dimension.setSize(double, double) rounds each side up, so 301 wide at 0.5 becomes 151,
        // not 150.
        size.setSize(size.width * scale, size.height * scale);
        return getThumbnail(size);
    }

    public void setThumbnail(File thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public String getText() {
        return description;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    public String getCompatibility() {
        return compatibility;
    }

    public void setCompatibility(String compatibility) {
        this.compatibility = compatibility;
    }


    public List<String> getCompatibleProducts() {
        return compatibleProducts;
    }

    /**
     * Once this list is non-null, isCompatible reads only the list, so a later setCompatibility
     * has no effect on matching unless the list is also replaced or reset to null.
     */
    public void setCompatibleProducts(List<String> compatibleProducts) {
        this.compatibleProducts = compatibleProducts;
    }

    public boolean canScale() {
        return canScale;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    /**
     * Retrieves the full template through a new DAO on every call and reports true only if every
     * page of its book has its content locally.
     */
    public boolean isLocalContentAvailable() {
        boolean result = true;
        BookTemplateDAO templatesDAO = new BookTemplateDAO();
        BookTemplate template = templatesDAO.retrieveTemplate(this);
        Book book = template.getBook();
        for (Page page : book.getPages()) {
            // After the first page reports false, the && skips the remaining pages' checks.
            result = result && page.isLocalContentAvailable();
        }
        return result;
    }

    /**
     * Returns an empty set when all content is local; otherwise the template is retrieved a second
     * time, after the availability check, and each page's remote names are merged.
     */
    public Set<String> listRemoteContent() {
        Set<String> result = new HashSet<>();
        if (!isLocalContentAvailable()) {
            BookTemplateDAO templatesDAO = new BookTemplateDAO();
            BookTemplate template = templatesDAO.retrieveTemplate(this);
            Book book = template.getBook();
            Set<String> updates = null;
            for (Page page : book.getPages()) {
                updates = page.listRemoteContent();
                // A page may return null rather than an empty set, so null results are skipped.
                if (updates != null) {
                    result.addAll(updates);
                }
            }
        }
        return result;
    }

    public String toString() {
        return description;
    }

    public void configForLeftStart() {
    }

    /**
     * For compatibility "12, 15" the tokens are "12" and "15", so a product whose ID is 15 matches
     * and one with ID 7 doesn't. Any "all" token matches every product.
     */
    public boolean isCompatible(BookProduct product) {
        boolean result = false;
        List<String> products = compatibleProducts;
        if (products == null) {
            products = new ArrayList<>();
            // Spaces and commas both act as separators and runs of them produce no empty tokens.
            // An empty or blank string yields no tokens, so the result is false.
            StringTokenizer tokenizer = new StringTokenizer(compatibility, " ,");
            while (tokenizer.hasMoreTokens()) {
                products.add(tokenizer.nextToken());
            }
        }
        if ((products.contains("all")) || (products.contains(String.valueOf(product.getProductID())))) {
            result = true;
        }
        return result;
    }

    public boolean equals(Object other) {
        // Two summaries are equal when their names are equal, which keeps equals consistent with
        // hashCode.
        return ((BookTemplateSummary) other).getName().equals(getName());
    }

    public int hashCode() {
        return getName() == null ? 0 : getName().hashCode();
    }

    public int compareTo(Object other) {
        // Compares the other name against this one, so sorting puts names in reverse alphabetical
        // order, for example "Wedding" before "Travel".
        return ((BookTemplateSummary) other).getName().compareTo(getName());
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature() {
            return "BookTemplateSummary";
        }

        public boolean canEncode(Object o) {
            return (o instanceof BookTemplateSummary);
        }

        // Writes seven keys. The thumbnail File, hasChanged and compatibleProducts are not stored;
        // decode rebuilds the product list from compatibility.
        public Map encode(Object o) {
            MyMap map = new MyMap();
            BookTemplateSummary summary = (BookTemplateSummary) o;
            map.put("name", summary.getName());
            map.put("description", summary.getDescription());
            map.put("thumbnailName", summary.getThumbnailName());
            map.put("type", summary.getType());
            map.put("orientation", summary.getOrientation());
            map.put("compatibility", summary.getCompatibility());
            map.put("canScale", summary.canScale());
            return map;
        }

        public Object decode(MyMap map) {
            BookTemplateSummary summary = new BookTemplateSummary();
            summary.setName((String) map.get("name"));
            summary.setDescription((String) map.get("description"));
            summary.setThumbnailName((String) map.get("thumbnailName"));
            summary.setType(map.getInteger("type"));
            summary.setOrientation(map.getInteger("orientation"));
            // A map written without canScale or compatibility still decodes, with true and "all"
            // as the defaults.
            summary.setCanScale(map.getBoolean("canScale", Boolean.TRUE));
            summary.setCompatibility(map.getString("compatibility", ALL_TYPES));
            // Parses the product list once at load time so later isCompatible calls don't
            // re-tokenize the string.
            processCompatibility(summary);
            return summary;
        }

        private void processCompatibility(BookTemplateSummary summary) {
            List<String> ids = new ArrayList<>();
            StringTokenizer tokenizer = new StringTokenizer(summary.getCompatibility(), " ,");
            while (tokenizer.hasMoreTokens()) {
                ids.add(tokenizer.nextToken());
            }
            summary.setCompatibleProducts(ids);
        }
    };
}
