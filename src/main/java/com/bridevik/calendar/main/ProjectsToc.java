/*
 * Keeps the user's list of calendar and card projects in memory and in the toc.xml settings file,
 * and stores page thumbnails as PNG files in a folder per project. The constructor calls reload,
 * which fills fItems from that file; updateTOC, removeFile and rebuildToc change the list and then
 * call save, which writes the whole list back. The list methods are synchronized on the instance
 * because they replace or edit fItems, while the thumbnail methods only touch files. getProducts
 * filters the list by the family that family derives from each product ID, and readProductID finds
 * that ID inside a project file.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.utils.BridevikUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * The list of the calendar and card projects of the user (toc.xml in the user's calendars
 * folder) and their page thumbnails (thumbnails/&lt;project&gt;/page_&lt;n&gt;.png).
 */
public class ProjectsToc
{
    /**
     * Replaced by a new list, not cleared, in reload and rebuildToc; getItem matches entries by
     * absolute file.
     */
    List<CalTocItem> fItems = new ArrayList<CalTocItem>();

    public ProjectsToc()
    {
        reload();
    }

    static File getUserFolder()
    {
        // Creating the folder here lets toc.xml and thumbnail writes go ahead without their own
        // checks.
        File folder = BridevikUtils.getUserAppFolder("calendars");
        folder.mkdirs();
        return folder;
    }

    public static File getProjectsFolder()
    {
        File folder = new File(getUserFolder(), "Projects");
        folder.mkdirs();
        return folder;
    }

    static File getTocFile()
    {
        return new File(getUserFolder(), "toc.xml");
    }

    /** The thumbnail folder of a project. */
    static File getThumbnailFolder(File project)
    {
        // The file name with dots turned to underscores, plus the hex hash of the absolute path;
        // Trip.cal in two folders gives Trip_cal_ with two different suffixes unless the hashes
        // match, so same-named projects keep separate thumbnails.
        String name = project.getName().replace('.', '_') + "_" + Integer.toHexString(project.getAbsolutePath().hashCode());
        return new File(new File(getUserFolder(), "thumbnails"), name);
    }

    /** Reads the list again; entries whose file is gone are dropped. */
    public synchronized void reload()
    {
        // Emptied first, so a missing or unreadable toc.xml leaves no projects.
        fItems = new ArrayList<CalTocItem>();
        File toc = getTocFile();
        if (!toc.exists())
            return;
        try
        {
            MySettings settings = MySettings.factoryMethod();
            settings.load(toc);
            List list = settings.getList("projects");
            if (list != null)
                for (Object o : list)
                {
                    // Each entry is a map with file, name, date in milliseconds and pid; a missing
                    // date or pid makes the cast or unboxing throw, and the catch ends the read
                    // with only the earlier entries kept.
                    Map m = (Map) o;
                    File file = new File((String) m.get("file"));
                    if (!file.exists())
                        continue;
                    // The thumbnail always points at page_0.png of the project's folder, whether
                    // or not it exists yet.
                    fItems.add(new CalTocItem(file, (String) m.get("name"), new Date(((Number) m.get("date")).longValue()),
                        new File(getThumbnailFolder(file), "page_0.png"), ((Number) m.get("pid")).intValue()));
                }
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
    }

    synchronized void save()
    {
        try
        {
            // The date is stored as a Long and the product as an Integer, the types that reload
            // reads back through Number.
            Vector list = new Vector();
            for (CalTocItem item : fItems)
            {
                MyMap m = new MyMap();
                m.put("file", item.getFile().getAbsolutePath());
                m.put("name", item.getName());
                m.put("date", new Long(item.getLongDate()));
                m.put("pid", new Integer(item.getProductID()));
                list.add(m);
            }
            MySettings settings = MySettings.factoryMethod();
            settings.put("projects", list);
            settings.save(getTocFile());
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
    }

    /** Lists the project files of the projects folder again, reading each file's product. */
    public synchronized void rebuildToc()
    {
        // Only .cal and .cld files directly in the projects folder are listed; names and dates
        // come from newItem, so names stored before are replaced by file names.
        fItems = new ArrayList<CalTocItem>();
        File[] files = getProjectsFolder().listFiles();
        if (files != null)
            for (File f : files)
                if (f.getName().endsWith(".cal") || f.getName().endsWith(".cld"))
                    fItems.add(newItem(f, readProductID(f)));
        save();
    }

    public static int readProductID(File f)
    {
        try
        {
            MySettings settings = MySettings.factoryMethod();
            settings.load(f);
            // A calendar file keeps its canvas under the MonthCanvas key and a card under the
            // CardsCanvas key; 0 comes back when neither holds a DrawingPane or the load throws.
            Object canvas = settings.get(MonthCanvas.kFileKey);
            if (canvas == null)
                canvas = settings.get(CardsCanvas.kFileKey);
            if (canvas instanceof DrawingPane)
                return ((DrawingPane) canvas).GetTemplate().getProductID().intValue();
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
        return 0;
    }

    static CalTocItem newItem(File file, int pid)
    {
        String name = file.getName();
        // Cuts the last extension only when the dot is not the first character: Trip.v2.cal gives
        // Trip.v2, while .cal stays .cal.
        if (name.lastIndexOf('.') > 0)
            name = name.substring(0, name.lastIndexOf('.'));
        // A file that does not exist is dated now, since lastModified would give 0 for it.
        return new CalTocItem(file, name, new Date(file.exists() ? file.lastModified() : System.currentTimeMillis()),
            new File(getThumbnailFolder(file), "page_0.png"), pid);
    }

    /** The family of a product: 1 calendars, else the card family. */
    static int family(int pid)
    {
        // Any ID known as a calendar product is family 1; otherwise the card's family type, or -1
        // when the ID is neither.
        if (CalTemplate.getProduct(pid) != null)
            return 1;
        CardInfo info = CardInfo.getCardInfo(pid);
        return info != null ? info.getFamilyType() : -1;
    }

    /** The projects of a family (1 calendars, 2-6 the card families), newest first. */
    public synchronized List<CalTocItem> getProducts(int family)
    {
        List<CalTocItem> result = new ArrayList<CalTocItem>();
        for (CalTocItem item : fItems)
            if (family(item.getProductID()) == family)
                result.add(item);
        // Descending by date: b is compared with a, so the project dated later comes first.
        java.util.Collections.sort(result, new java.util.Comparator<CalTocItem>()
        {
            public int compare(CalTocItem a, CalTocItem b)
            {
                return Long.valueOf(b.getLongDate()).compareTo(Long.valueOf(a.getLongDate()));
            }
        });
        return result;
    }

    /** Adds a project file, or dates it anew. */
    public synchronized void updateTOC(File file, int pid)
    {
        // An existing entry is replaced in place, keeping its position but taking name and date
        // again from the file name and its modification time.
        CalTocItem item = getItem(file);
        if (item == null)
            fItems.add(newItem(file, pid));
        else
        {
            fItems.set(fItems.indexOf(item), newItem(file, pid));
        }
        save();
    }

    public synchronized CalTocItem getItem(File file)
    {
        for (CalTocItem item : fItems)
            if (item.getFile().getAbsoluteFile().equals(file.getAbsoluteFile()))
                return item;
        return null;
    }

    public synchronized void removeFile(File file)
    {
        CalTocItem item = getItem(file);
        if (item != null)
        {
            fItems.remove(item);
            save();
        }
        // The thumbnail folder is deleted even when the file was not in the list.
        MyFileSystem.delete(getThumbnailFolder(file));
    }

    public File getProjectTN(File file)
    {
        File tn = new File(getThumbnailFolder(file), "page_0.png");
        return tn.exists() ? tn : null;
    }

    /** Stores the thumbnail of a page of a project. */
    public void setThumbnail(File file, int productId, BufferedImage image, int page)
    {
        // A null image writes nothing; the page number names the file, e.g. page 3 is page_3.png,
        // and page 0 is the one list entries point to.
        if (image == null)
            return;
        try
        {
            File folder = getThumbnailFolder(file);
            folder.mkdirs();
            ImageIO.write(image, "png", new File(folder, "page_" + page + ".png"));
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
    }

    public BufferedImage getThumbnail(File file, int page)
    {
        File tn = new File(getThumbnailFolder(file), "page_" + page + ".png");
        try
        {
            // A missing file gives null, as does a read that throws.
            return tn.exists() ? ImageIO.read(tn) : null;
        }
        catch (Exception e)
        {
            Debug.debug(e);
            return null;
        }
    }
}
