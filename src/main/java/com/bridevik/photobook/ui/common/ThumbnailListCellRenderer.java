package com.bridevik.photobook.ui.common;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.ui.Thumbnailable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renders Thumbnailable list values as thumbnail images.
 */
public class ThumbnailListCellRenderer implements ListCellRenderer {
    /**
     * One view is shared by every cell and set up again on each call, so its state belongs to the
     * last rendered cell.
     */
    private ImageListCellView iv = new ImageListCellView();

    /**
     * Stays null until setBorder() is called; once set, nothing here clears it.
     */
    private javax.swing.border.Border border = null;

    private Dimension dimension = new Dimension(72, 72);

    /**
     * Creates an instance of the ThumbNailListCellRenderer class.
     */
    public ThumbnailListCellRenderer() {
    }

    /**
     * Method getListCellRendererComponent.
     *
     * @param list a value of type 'JList'
     * @param value a value of type 'Object'
     * @param index a value of type 'int'
     * @param isSelected a value of type 'boolean'
     * @param cellHasFocus a value of type 'boolean'
     * @return Component
     */
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // Null values, values that are not Thumbnailable and thumbnails with no image all fall
        // through to the "No thumbnail" label.
        if ((value != null) && (value instanceof Thumbnailable)) {
            Thumbnailable p = (Thumbnailable) value;
            BufferedImage image = p.getThumbnail();
            iv.setScreenSize(dimension);

            if (image != null) {
                iv.setImage(image);

                if (border != null) {
                    iv.setBorder(border);
                }

                // A new panel is built on each call around the shared view, with a 4-pixel margin
                // on every side.
                JPanel contentpanel = new SafeJPanel();
                contentpanel.setLayout(new BorderLayout());
                contentpanel.setBorder(new EmptyBorder(4, 4, 4, 4));

                contentpanel.add(iv, BorderLayout.CENTER);
                contentpanel.setBackground(isSelected
                        ? list.getSelectionBackground() : Color.white);

                return contentpanel;
            }
        }
        return JFactory.newJLabel("No thumbnail");
    }

    /**
     * Method setBorder.
     */
    public void setBorder() {
        border = BorderFactory.createLineBorder(Color.BLACK);
    }

    /**
     * Method getDimension.
     *
     * @return Dimension
     */
    public Dimension getDimension() {
        return dimension;
    }

    /**
     * Method setDimension.
     *
     * @param dimension a value of type 'Dimension'
     */
    public void setDimension(Dimension dimension) {
        // The reference is kept, not copied, so later changes to this Dimension apply to the next
        // rendered cells.
        this.dimension = dimension;
    }
}
