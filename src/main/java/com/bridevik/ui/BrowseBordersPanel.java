/*
 * Fills the CategoryBrowsePanel's category map with the DAO's PictureBorders, keyed by category
 * message key, and adds to the filter combo the translated names of the categories that have
 * borders. filter then fills the list model with the borders of the category that matches a name.
 * The renderer draws each border's thumbnail scaled to fit screenSize, or its name when it has no
 * thumbnail.
 */
package com.bridevik.ui;

import com.bridevik.Messages;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.swing.dlborders.PictureBorder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Browses the picture borders of the catalogue that belong to some categories (e.g. the shape
 * categories), one category at a time as chosen in the filter combo. Items are PictureBorder
 * objects shown by their thumbnails and dragged onto pictures.
 */
public class BrowseBordersPanel extends CategoryBrowsePanel<PictureBorder>
{
    private final PictureBorderDAO fDAO;

    public BrowseBordersPanel(PictureBorderDAO dao, int layoutOrientation)
    {
        super(layoutOrientation);
        fDAO = dao;
        setRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
            {
                // Passing "" to super gives the label the list's colours and selection look
                // without toString text; the icon and text are set below.
                JLabel label = (JLabel) super.getListCellRendererComponent(list, "", index, selected, focus);
                PictureBorder border = (PictureBorder) value;
                BufferedImage tn = border.getThumbnail();
                // The longer side is scaled, the width to screenSize.width or the height to
                // screenSize.height, and -1 keeps the aspect ratio: a 200×100 thumbnail with an
                // 80-pixel width becomes 80×40.
                label.setIcon(tn == null ? null : new ImageIcon(tn.getScaledInstance(
                    tn.getWidth() >= tn.getHeight() ? screenSize.width : -1,
                    tn.getWidth() >= tn.getHeight() ? -1 : screenSize.height, Image.SCALE_SMOOTH)));
                // The name appears as text only when there is no thumbnail; the tooltip always
                // shows it.
                label.setText(tn == null ? border.getName() : "");
                label.setToolTipText(border.getName());
                label.setHorizontalAlignment(SwingConstants.CENTER);
                // The preferred size is 8 pixels larger than screenSize each way, as padding
                // around the icon.
                label.setPreferredSize(new Dimension(screenSize.width + 8, screenSize.height + 8));
                return label;
            }
        });
    }

    /** Shows the borders of the catalogue in these categories (message keys). */
    public void loadBorders(Vector<String> categories)
    {
        // Clearing first means a null read from the DAO leaves the panel empty rather than still
        // showing the previous borders.
        fCategories.clear();
        fFilterCombo.removeAllItems();
        resetList();
        Vector borders = fDAO.retrieveBorders();
        if (borders == null)
            return;
        // Only the given categories get lists, and a repeated category keeps a single list. Null
        // borders and borders of other categories are skipped.
        for (String category : categories)
            fCategories.put(category, new Vector<PictureBorder>());
        for (Object o : borders)
        {
            PictureBorder border = (PictureBorder) o;
            if (border != null && fCategories.containsKey(border.getCategory()))
                fCategories.get(border.getCategory()).add(border);
        }
        // Categories without borders get no combo entry. The combo follows the iteration order of
        // fCategories.
        for (Map.Entry<String, List<PictureBorder>> e : fCategories.entrySet())
            if (!e.getValue().isEmpty())
                fFilterCombo.addItem(Messages.getString(e.getKey()));
        // When no category has borders, both the combo and the list stay empty.
        if (fFilterCombo.getItemCount() > 0)
            fFilterCombo.setSelectedIndex(0);
    }

    public void filter(String categoryName)
    {
        resetList();
        for (Map.Entry<String, List<PictureBorder>> e : fCategories.entrySet())
            if (e.getKey().equals(categoryName) || Messages.getString(e.getKey()).equals(categoryName))
                for (PictureBorder border : e.getValue())
                    listModel.addElement(border);
        resetListSize();
    }
}
