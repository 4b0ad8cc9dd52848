/*
 * Builds the category map from a clip-art folder. Each sub-folder becomes a category named after
 * it, holding its images, and a same-named file in its "thumbnails" folder, where one exists,
 * serves as the thumbnail. Images directly in the folder go to kGeneralCategory. The combo shows
 * the category names, with the general key translated, and filter maps a choice back to its key
 * and fills the list model. setClipartDirectory must come before loadClipart, or the panel stays
 * empty.
 */
package com.bridevik.ui;

import com.bridevik.Messages;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.imagebrowse.ClipArt;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

/**
 * Browses the clip art of a folder: each sub-folder is a category chosen in the filter combo
 * (images directly in the folder form the category "ClipArt.General"). Items are ClipArt objects
 * shown by their thumbnails and dragged onto the pages.
 */
public class BrowseClipartPanel extends CategoryBrowsePanel<ClipArt>
{
    /**
     * The message key of the general category, also used as its key in fCategories.
     */
    public static final String kGeneralCategory = "ClipArt.General";

    private File fClipartDirectory = null;

    public BrowseClipartPanel()
    {
        this(JList.HORIZONTAL_WRAP);
    }

    public BrowseClipartPanel(int layoutOrientation)
    {
        super(layoutOrientation);
        ImageListCellRenderer renderer = new ImageListCellRenderer(new ListCellValueProvider()
        {
            public File getDisplayFile(Object value)
            {
                // A ClipArt is drawn from its thumbnail file; any other value is cast to File and
                // drawn itself.
                return (value instanceof ClipArt) ? ((ClipArt) value).getTNFile() : (File) value;
            }
        });
        // The renderer shares the panel's cache and screenSize.
        renderer.setCache(getCache());
        renderer.setScreenSize(screenSize);
        setRenderer(renderer);
    }

    public void setClipartDirectory(File directory)
    {
        fClipartDirectory = directory;
    }

    /** Reads the clip art of the folder and shows the first category. */
    public void loadClipart()
    {
        fCategories.clear();
        fFilterCombo.removeAllItems();
        resetList();
        if (fClipartDirectory == null)
            return;
        // listFiles returns null when the path is not a readable folder; the panel then stays
        // empty.
        File[] files = fClipartDirectory.listFiles();
        if (files == null)
            return;
        // Sorting by File's natural path order adds categories and items in name order, with case
        // handled as the platform compares paths.
        java.util.Arrays.sort(files);
        for (File f : files)
        {
            // A sub-folder with no supported images adds no category, because a list is created
            // only when its first image is added.
            if (f.isDirectory())
                addCategory(f.getName(), f);
            else if (Imaging.isSupportedImageType(f))
                categoryList(kGeneralCategory).add(new ClipArt(f, f));
        }
        // The combo order is the key order of fCategories.
        for (String category : fCategories.keySet())
            fFilterCombo.addItem(category.equals(kGeneralCategory) ? Messages.getString(kGeneralCategory) : category);
        if (fFilterCombo.getItemCount() > 0)
            fFilterCombo.setSelectedIndex(0);
    }

    /**
     * Gets the category's list, creating and storing an empty one on first use.
     */
    private List<ClipArt> categoryList(String name)
    {
        List<ClipArt> list = fCategories.get(name);
        if (list == null)
        {
            list = new ArrayList<ClipArt>();
            fCategories.put(name, list);
        }
        return list;
    }

    private void addCategory(String name, File folder)
    {
        File[] files = folder.listFiles();
        if (files == null)
            return;
        java.util.Arrays.sort(files);
        File thumbnails = new File(folder, "thumbnails");
        for (File f : files)
            if (f.isFile() && Imaging.isSupportedImageType(f))
            {
                File tn = new File(thumbnails, f.getName());
                // For example, Flowers/rose.png uses Flowers/thumbnails/rose.png when that file
                // exists, and rose.png itself otherwise.
                categoryList(name).add(new ClipArt(f, tn.isFile() ? tn : f));
            }
    }

    public void filter(String categoryName)
    {
        resetList();
        // The translated general name maps back to its key; every other combo name is itself a
        // key.
        String key = categoryName.equals(Messages.getString(kGeneralCategory)) ? kGeneralCategory : categoryName;
        List<ClipArt> items = fCategories.get(key);
        // An unknown name leaves the list empty.
        if (items != null)
            for (ClipArt item : items)
                listModel.addElement(item);
        resetListSize();
    }
}
