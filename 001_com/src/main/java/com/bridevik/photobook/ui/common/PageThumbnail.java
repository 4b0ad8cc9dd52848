package com.bridevik.photobook.ui.common;

import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.ui.PageEditPanel;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * A Thumbnailable utility that represents the PageEditPanel.
 */
public class PageThumbnail implements Thumbnailable {
    /**
     * Captured once in the constructor and never refreshed here, so later edits to the panel do
     * not show until a new PageThumbnail is made.
     */
    private BufferedImage thumbnail = null;

    private PageEditPanel panel;

    /**
     * Starts false; this class only stores the flag and never sets it by itself.
     */
    private boolean hasChanged;

    /**
     * Creates a new PageThumbnail instance.
     *
     * @param p
     *            a value of type 'PageEditPanel'
     * @param d
     *            a value of type 'Dimension'
     */
    public PageThumbnail(PageEditPanel p, Dimension d) {
        // p must not be null; the snapshot is rendered at size d straight away.
        thumbnail = p.getAsBufferedImage(d);
        panel = p;
    }

    /**
     * Get the image of the PageEditPanel, captured when this thumbnail was
     * created.
     *
     * @return a value of type 'BufferedImage'
     */
    public BufferedImage getThumbnail() {
        return thumbnail;
    }

    /**
     * Returns the same image as getThumbnail(); the requested size is not
     * applied.
     *
     * @param d
     *            a value of type 'Dimension'
     * @return a value of type 'BufferedImage'
     */
    public BufferedImage getThumbnail(Dimension d) {
        return thumbnail;
    }

    /**
     * A text representation of this page: its page number, or an empty
     * string if the panel has no page.
     *
     * @return a value of type 'String'
     */
    public String getText() {
        String result = "";
        // The page is read from the panel on each call, so the text follows the panel's current
        // page.
        Page p = panel.getPage();

        if (p != null) {
            result = new Integer(p.getNumber()).toString();
        }

        return result;
    }

    /**
     * Tell us if this page has changed.
     *
     * @return a value of type 'boolean'
     */
    public boolean hasChanged() {
        return hasChanged;
    }

    /**
     * Mark whether this page has changed and needs a new thumbnail.
     *
     * @param b a value of type 'boolean'
     */
    public void setHasChanged(boolean b) {
        hasChanged = b;
    }
}
