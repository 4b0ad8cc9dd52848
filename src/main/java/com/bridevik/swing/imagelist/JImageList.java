/*
 * Shows each entry of a list model as a fixed-size cell with a thumbnail and its name beneath. The
 * renderer asks getThumbnail for every cell: ImageFilter items supply their own thumbnail, and
 * plain files load through the shared image loader and are then rotated. The list passes itself as
 * the LoaderNotifier, so when a load finishes, updateImage repaints and the renderer runs again,
 * this time finding the image. Cells also show the selection colour while visual feedback is on,
 * and a blue bar where ListDndFeedback marks the drop point.
 */
package com.bridevik.swing.imagelist;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

/**
 * A list of image files (or ImageFilter items) shown as thumbnails with their names; thumbnails
 * load in the background and the list repaints when they arrive.
 */
public class JImageList extends JList implements LoaderNotifier
{
    /**
     * Base side of a cell in pixels, before it is scaled by the ImagePanel factor.
     */
    public static final int kCellSize = 120;

    private boolean fShowVisualFeedback = true;

    public JImageList(ListModel model)
    {
        super(model);
        // The cell width is the base side times the factor, e.g. 120 × 1.5 = 180, and the height
        // adds 20 pixels for the name label, giving 200. The factor is read only here, so a later
        // setScreenSize does not resize a list that already exists.
        int size = (int) (kCellSize * ImagePanel.getScreenSize());
        setFixedCellWidth(size);
        setFixedCellHeight(size + 20);
        setCellRenderer(new Renderer());
    }

    /** The sort order of image lists (ImageUtils.getComparator). */
    /** The list's items in order (a copy). */
    public java.util.Vector getList()
    {
        // The entries are gathered into a new Vector in model order, so adding to or removing from
        // the result leaves the model unchanged.
        java.util.Vector result = new java.util.Vector(getModel().getSize());
        for (int i = 0; i < getModel().getSize(); i++)
            result.add(getModel().getElementAt(i));
        return result;
    }

    public static Comparator getComparator(int sortOrder)
    {
        return ImageUtils.getComparator(sortOrder);
    }

    /**
     * When false, selected cells are drawn without the selection background (see the renderer's
     * setOpaque).
     */
    public void setShowVisualFeedback(boolean show)
    {
        fShowVisualFeedback = show;
    }

    /**
     * LoaderNotifier callback: every arrival repaints the whole list whatever its arguments, so
     * each visible cell asks for its thumbnail again.
     */
    public void updateImage(int progressValue, String message, File file)
    {
        repaint();
    }

    /**
     * Does nothing, so the list shows no busy state of its own.
     */
    public void setBusy(boolean busy)
    {
    }

    /**
     * Returns null for values that are neither ImageFilter nor File, and while a file is still
     * loading; the cell then shows only the name.
     */
    private BufferedImage getThumbnail(Object value, Dimension size)
    {
        if (value instanceof ImageFilter)
            return ((ImageFilter) value).getThumbnail(size, this);
        if (!(value instanceof File))
            return null;
        // the file's rotation (EXIF, or the one a RotatedFile carries), as the choosers show it
        BufferedImage image = MemoryManager.getImageLoader().loadImage((File) value, size, this);
        int rotation = value instanceof RotatedFile ? ((RotatedFile) value).getRotation()
            : MemoryManager.getImageMetadataCache().getRotation((File) value);
        // A null image means the load has not finished yet. The rotation is applied on each render
        // of the cell, to the loaded image.
        return image == null ? null : BaseImageTransforms.RotateImage(image, rotation);
    }

    /**
     * A single instance paints every cell, so the icon, text and drop mark set in
     * getListCellRendererComponent hold only for the cell being painted at that moment.
     */
    private class Renderer extends JPanel implements ListCellRenderer
    {
        private final JLabel fImage = new JLabel("", SwingConstants.CENTER);
        private final JLabel fName = new JLabel("", SwingConstants.CENTER);
        private boolean fDropMark = false;

        Renderer()
        {
            super(new BorderLayout());
            add(fImage, BorderLayout.CENTER);
            add(fName, BorderLayout.SOUTH);
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
        {
            // The thumbnail is requested 8 pixels smaller than the cell width, leaving room for
            // the 2-pixel border; a 120-wide cell asks for 112×112.
            int size = list.getFixedCellWidth() - 8;
            BufferedImage tn = getThumbnail(value, new Dimension(size, size));
            // The longer side is scaled to the size and -1 is passed for the other, so
            // getScaledInstance keeps the aspect ratio: a 400×300 image at 112 becomes 112×84. A
            // square image takes the width branch.
            fImage.setIcon(tn == null ? null : new ImageIcon(tn.getScaledInstance(
                tn.getWidth() >= tn.getHeight() ? size : -1, tn.getWidth() >= tn.getHeight() ? -1 : size, java.awt.Image.SCALE_FAST)));
            // A file shows its bare name without the path; any other value shows its toString, or
            // "null" for a null value.
            fName.setText(value instanceof File ? ((File) value).getName() : String.valueOf(value));
            // The panel paints its background only when it is opaque, so the list shows through
            // unless the cell is selected and feedback is on. The background can therefore always
            // be set to the selection colour.
            setOpaque(selected && fShowVisualFeedback);
            setBackground(list.getSelectionBackground());
            fDropMark = ListDndFeedback.isFeedbackAt(list, index);
            return this;
        }

        public void paint(Graphics g)
        {
            // The bar is drawn after the children, so it lies on top of the thumbnail: 3 pixels
            // wide along the left edge, at full height.
            super.paint(g);
            if (fDropMark)
            {
                g.setColor(Color.BLUE);
                g.fillRect(0, 0, 3, getHeight());
            }
        }
    }
}
