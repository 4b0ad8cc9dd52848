/*
 * Describes one theme background: a file that may be null, a spread flag, an ordering number and
 * an optional overlay PageBackground. When PageBackgroundDAO reports a sibling file whose name
 * adds "x" as local, getFile returns that sibling instead of the stored file. Local availability
 * accepts either the plain file or the "x" sibling. listRemoteContent names the path to fetch when
 * neither is local. Backgrounds sort by order, and TRANSLATOR stores the fields in a MyMap.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.content.SupportsRemoteContent;
import com.bridevik.photobook.dao.PageBackgroundDAO;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ThemeBackground implements SupportsRemoteContent, Comparable {

    private File file = null;
    private boolean isSpread = false;
    private int order = 1;
    private PageBackground overlay = null;

    public ThemeBackground() {
    }

    public ThemeBackground(int order) {
        this(null, false, order);
    }

    public ThemeBackground(File file, boolean isSpread, int order) {
        this.file = file;
        this.isSpread = isSpread;
        this.order = order;
    }

    /**
     * Example: a stored "/themes/a.jpg" is returned as "/themes/a.jpgx" when the DAO reports that
     * file local, and unchanged otherwise. A null file returns null without calling the DAO.
     */
    public File getFile() {
        File result = file;
        if (file != null) {
            PageBackgroundDAO dao = PageBackgroundDAO.getInstance();
            boolean encryptedExists = dao.isLocalBackground(new File(file.getParentFile(), file.getName() + "x"));
            if (encryptedExists) {
                result = new File(file.getParentFile(), file.getName() + "x");
            }
        }
        return result;
    }

    public void setFile(File file) {
        {
            this.file = file;
        }
    }

    public boolean isSpread() {
        return isSpread;
    }

    public void setSpread(boolean isSpread) {
        this.isSpread = isSpread;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public PageBackground getOverlay() {
        return overlay;
    }

    public void setOverlay(PageBackground overlay) {
        this.overlay = overlay;
    }

    /**
     * Checks the stored field, not the resolved file from getFile.
     */
    public boolean isEmptyBackground() {
        return (file == null);
    }

    public boolean isLocalContentAvailable() {
        // A background with no file has nothing to fetch, so it counts as available.
        boolean result = true;
        if (file != null) {
            PageBackgroundDAO dao = new PageBackgroundDAO();
            // The plain file is checked first; the "x" sibling is tried only when the plain one is
            // not local.
            boolean unencryptedExists = dao.isLocalBackground(file);
            if (!unencryptedExists) {
                File encrypted = new File(file.getParentFile(), file.getName() + "x");
                result = dao.isLocalBackground(encrypted);
            }
        }
        return result;
    }

    public Set<String> listRemoteContent() {

        Set<String> result = new HashSet<String>();
        if (!isLocalContentAvailable()) {
            PageBackgroundDAO dao = new PageBackgroundDAO();
            // The path is built from the stored file, not the "x" sibling.
            result.add(dao.getBackgroundFilePath(file));
        }
        return result;
    }

    public boolean equals(Object o) {
        // Compares the resolved files. Two backgrounds without a file are equal; any other type is not.
        return o instanceof ThemeBackground && Objects.equals(getFile(), ((ThemeBackground) o).getFile());
    }

    /**
     * Sorts ascending by order; for example order 2 against 5 gives a negative result. A
     * non-ThemeBackground argument throws ClassCastException from the cast.
     */
    public int compareTo(Object o) {
        Integer thisOrder = new Integer(order);
        Integer otherOrder = new Integer(((ThemeBackground) o).getOrder());

        return thisOrder.compareTo(otherOrder);
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

        public String getSignature() {
            return "ThemeBackground";
        }

        public boolean canEncode(Object o) {
            return (o instanceof ThemeBackground);
        }

        public Map encode(Object o) {
            MyMap map = new MyMap();
            ThemeBackground bkg = (ThemeBackground) o;

            // Leaves out the "file" key for an empty background; decode then reads null back.
            if(bkg.getFile() != null)
            {
                // Writes the resolved file from getFile, so the "x" sibling is stored when it was
                // local at encode time.
                map.put("file", bkg.getFile());
            }

            map.put("isSpread", bkg.isSpread());
            map.put("order", bkg.getOrder());
            map.put("overlay", bkg.getOverlay());

            return map;
        }

        public Object decode(MyMap map) {
            ThemeBackground bkg = new ThemeBackground();
            bkg.setFile((File) map.get("file"));
            // Defaults of false and 1 match the field initializers, so maps without these keys
            // decode like a new instance.
            bkg.setSpread(map.getBoolean("isSpread", Boolean.FALSE));
            bkg.setOrder(map.getInteger("order", 1));
            bkg.setOverlay((PageBackground) map.get("overlay"));

            return bkg;
        }
    };
}
