package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncDay;
import com.bridevik.swing.MyJFileChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The template of a calendar or card: its pages (each a vector of template objects, back to
 * front), the day grid style and its layer on each page, the page size and the product.
 */
public abstract class TemplateCommands
{
    protected TreeMap<Integer, TemplateObjectVector> fPages = new TreeMap<Integer, TemplateObjectVector>();
    protected HashMap<Integer, Integer> fDayLayers = new HashMap<Integer, Integer>();
    protected TemplateDay fDayInfo = new TemplateDay();
    /** Page size in points. */
    protected Dimension fPageSize = new Dimension(612, 792);
    protected int fPagesPerSheet = 1;
    protected Integer fProductID = new Integer(0);
    protected File fFileName = null;
    protected PageFormat fPageFormat = null;
    protected boolean fBackgroundLocked = false;
    protected DrawingPane fCanvas;
    PropertyChangeSupport fListeners = new PropertyChangeSupport(this);

    public abstract String GetProductName();

    /** Page type code sent with an order. */
    public abstract String GetPageTypeCode();

    /** Number of sides of a card, or of pages of a calendar. */
    public abstract int GetTemplateDocType();

    /** True when the lab prints this product at this size. */
    public abstract boolean CanPrintAtBrideVik();

    /** 0 no spiral, 1 spiral image, other a grey bar. */
    public abstract int drawSpiralType();

    /** The MySettings key a saved template is stored under. */
    protected abstract String getTemplateKey();

    public CalendarMgr GetCalendar()
    {
        return null;
    }

    public DrawingPane GetCanvas()
    {
        return fCanvas;
    }

    public void SetCanvas(DrawingPane canvas)
    {
        fCanvas = canvas;
    }

    public Integer getProductID()
    {
        return fProductID;
    }

    public File GetFileName()
    {
        return fFileName;
    }

    public int GetPagesPerSheet()
    {
        return fPagesPerSheet;
    }

    public Dimension GetPageSize()
    {
        return new Dimension(fPageSize);
    }

    /** The page indexes of the template in order. */
    public List<Integer> GetPageIndexes()
    {
        return new ArrayList<Integer>(fPages.keySet());
    }

    public TemplateObjectVector GetPageTemplates(int page)
    {
        TemplateObjectVector v = fPages.get(new Integer(page));
        if (v == null)
        {
            v = new TemplateObjectVector(10, 5);
            fPages.put(new Integer(page), v);
        }
        return v;
    }

    public void SetPageTemplates(int page, TemplateObjectVector objects)
    {
        fPages.put(new Integer(page), objects);
        ImagesChanged();
    }

    /** The z-index of the day grid among the page's objects (clamped to the page). */
    public int GetDayInfoLayer(int page)
    {
        Integer layer = fDayLayers.get(new Integer(page));
        int size = GetPageTemplates(page).size();
        return layer == null ? size : Math.max(0, Math.min(size, layer.intValue()));
    }

    public void SetDayInfoLayer(int page, int layer)
    {
        fDayLayers.put(new Integer(page), new Integer(layer));
    }

    public TemplateDay GetDayInfo()
    {
        return fDayInfo;
    }

    public void SetDayInfo(TemplateDay day)
    {
        fDayInfo = day;
    }

    /** Whether a page shows the day grid. */
    public boolean HasDayGrid(int page)
    {
        return false;
    }

    // ------------------------------------------------------------ day cells

    /**
     * A day cell of the grid. Slots 28-34 share their cell with slots 35-41 when the month needs
     * a sixth week: the upper half holds the fifth week, the lower half the sixth.
     */
    public Drawabale CreateDay(int slot, int date, int monthIdx)
    {
        Rectangle grid = fDayInfo.GetGridLocation();
        Dimension day = fDayInfo.GetDaySize();
        int column = slot % 7;
        int row = Math.min(4, slot / 7);
        Rectangle cell = new Rectangle(grid.x + column * day.width, grid.y + fDayInfo.GetHeaderHighet() + row * day.height, day.width,
            day.height);
        int dual = 0;
        CalendarMgr calendar = GetCalendar();
        if (slot >= 35)
            dual = 2;
        else if (slot >= 28 && calendar != null && calendar.Cell2Date(monthIdx, slot + 7) > 0)
            dual = 1;
        if (dual == 1)
            cell.height = day.height / 2;
        else if (dual == 2)
        {
            cell.y += day.height / 2;
            cell.height = day.height - day.height / 2;
        }
        return new SyncDay(cell, fCanvas, fDayInfo, monthIdx, date, dual, 0);
    }

    /** Appends the seven weekday header cells. */
    public void CreateDaysHeader(Vector days)
    {
        Rectangle grid = fDayInfo.GetGridLocation();
        Dimension day = fDayInfo.GetDaySize();
        CalendarMgr calendar = GetCalendar();
        for (int column = 0; column < 7; column++)
        {
            Rectangle cell = new Rectangle(grid.x + column * day.width, grid.y, day.width, fDayInfo.GetHeaderHighet());
            int weekday = calendar != null ? calendar.ColumnDay(column) : column + 1;
            days.addElement(new SyncDay(cell, fCanvas, fDayInfo, -1, -1, 0, weekday));
        }
    }

    // ------------------------------------------------------------ content

    /** Files of all pictures; with noDefaults the placeholder picture is left out. */
    public List GetAllImageFiles(boolean noDefaults)
    {
        List result = new ArrayList();
        for (Object o : GetAllTemplateImages(noDefaults))
        {
            File f = ((TemplateImage) o).GetImagePath();
            if (!result.contains(f))
                result.add(f);
        }
        return result;
    }

    /** All picture objects of all pages; with noDefaults the placeholders are left out. */
    public List GetAllTemplateImages(boolean noDefaults)
    {
        List result = new ArrayList();
        for (TemplateObjectVector v : fPages.values())
            for (int i = 0; i < v.size(); i++)
                if (v.get(i) instanceof TemplateImage && !(noDefaults && ((TemplateImage) v.get(i)).isDefaultImage()))
                    result.add(v.get(i));
        return result;
    }

    /** Sheet numbers (1-based) of pages with faded pictures, for the lab. */
    public String getTransparencyPagesList()
    {
        StringBuffer sb = new StringBuffer();
        int sheet = 1;
        for (Integer page : fPages.keySet())
        {
            TemplateObjectVector v = fPages.get(page);
            for (int i = 0; i < v.size(); i++)
                if (v.get(i) instanceof TemplateImage && ((TemplateImage) v.get(i)).getFading() > 0)
                {
                    sb.append(sheet).append(' ');
                    break;
                }
            sheet++;
        }
        return sb.toString();
    }

    public void registerToListen(PropertyChangeListener listener)
    {
        fListeners.addPropertyChangeListener(listener);
    }

    /** Tells the listeners that the pictures of the template changed. */
    public void ImagesChanged()
    {
        fListeners.firePropertyChange("images", null, this);
    }

    public boolean isBackgroundLocked()
    {
        return fBackgroundLocked;
    }

    public void setBackgroundLocked(boolean locked)
    {
        fBackgroundLocked = locked;
    }

    // ------------------------------------------------------------ page format

    public PageFormat GetDefaultPageFormat()
    {
        PageFormat format = new PageFormat();
        Paper paper = new Paper();
        int w = Math.min(fPageSize.width, fPageSize.height), h = Math.max(fPageSize.width, fPageSize.height);
        paper.setSize(w, h);
        paper.setImageableArea(0, 0, w, h);
        format.setPaper(paper);
        format.setOrientation(fPageSize.width > fPageSize.height ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        return format;
    }

    public PageFormat GetPageFormat()
    {
        return fPageFormat != null ? fPageFormat : GetDefaultPageFormat();
    }

    public void SetPageFormat(PageFormat format)
    {
        fPageFormat = format;
    }

    public void RestoreDefaultPageFormat()
    {
        fPageFormat = null;
    }

    /** Turns the page a quarter: width and height swap, and each object keeps its place relative to the page. */
    public void RotatePage()
    {
        Dimension old = GetPageSize();
        fPageSize = new Dimension(old.height, old.width);
        for (TemplateObjectVector v : fPages.values())
            for (int i = 0; i < v.size(); i++)
            {
                TemplateObject o = (TemplateObject) v.get(i);
                Rectangle r = o.GetLocation();
                Rectangle n;
                if (o.isBackground() || (r.width >= old.width && r.height >= old.height))
                    n = new Rectangle(r.x, r.y, r.width + fPageSize.width - old.width, r.height + fPageSize.height - old.height);
                else
                    n = new Rectangle(r.x * fPageSize.width / old.width, r.y * fPageSize.height / old.height,
                        r.width * fPageSize.width / old.width, r.height * fPageSize.height / old.height);
                o.SetLocation(n);
                if (o instanceof TemplateImage)
                    ((TemplateImage) o).setImageLocation();
            }
        fPageFormat = null;
        // a card's designs and their photos are fitted again to the turned page, and it is shown
        if (fCanvas instanceof CardsCanvas)
            ((CardsCanvas) fCanvas).fitFrames();
    }

    /** Saves the template so that it can be chosen for new projects. */
    public void ExportTemplate(Component parent)
    {
        File file = MyJFileChooser.saveFile(parent);
        if (file == null)
            return;
        if (!file.getName().endsWith(".txt"))
            file = new File(file.getParentFile(), file.getName() + ".txt");
        try
        {
            SaveTemplate(file);
        }
        catch (Exception e)
        {
            Debug.debug(e);
            SwingTools.showMessageDialog(parent, Messages.getString("SAVE_FAILED") + " " + e.getMessage());
        }
    }

    public void SaveTemplate(File file) throws Exception
    {
        MySettings settings = MySettings.factoryMethod();
        settings.put(getTemplateKey(), this);
        settings.put("productID", fProductID);
        settings.save(file);
    }

    // ------------------------------------------------------------ persistence

    protected void encode(MyMap map)
    {
        MyMap pages = new MyMap();
        MyMap layers = new MyMap();
        for (Integer page : fPages.keySet())
        {
            pages.put("page" + page, new Vector(fPages.get(page)));
            Integer layer = fDayLayers.get(page);
            if (layer != null)
                layers.put("page" + page, layer);
        }
        map.put("pages", pages);
        map.put("dayLayers", layers);
        map.put("dayInfo", fDayInfo);
        map.put("pageSize", GetPageSize());
        map.put("pagesPerSheet", new Integer(fPagesPerSheet));
        map.put("productID", fProductID);
        map.put("backgroundLocked", Boolean.valueOf(fBackgroundLocked));
        if (fFileName != null)
            map.put("templateFile", TemplateImage.storedPath(fFileName));
    }

    protected void decode(MyMap map)
    {
        Map pages = map.getMap("pages");
        if (pages != null)
            for (Object key : pages.keySet())
            {
                TemplateObjectVector v = new TemplateObjectVector(10, 5);
                v.addAll((List) pages.get(key));
                fPages.put(Integer.valueOf(((String) key).substring(4)), v);
            }
        Map layers = map.getMap("dayLayers");
        if (layers != null)
            for (Object key : layers.keySet())
                fDayLayers.put(Integer.valueOf(((String) key).substring(4)), new Integer(((Number) layers.get(key)).intValue()));
        TemplateDay day = (TemplateDay) map.get("dayInfo");
        if (day != null)
            fDayInfo = day;
        fPageSize = (Dimension) map.get("pageSize", (Object) fPageSize);
        fPagesPerSheet = map.get("pagesPerSheet", 1);
        fProductID = new Integer(map.get("productID", 0));
        fBackgroundLocked = map.get("backgroundLocked", false);
        String file = map.getString("templateFile");
        if (file != null)
            fFileName = TemplateImage.restoredPath(file);
    }
}
