/*
 * Loads a calendar template from a MySettings file and then repairs it against the current disk
 * and product. Missing photos are relinked, background graphics are recoloured and the content is
 * scaled to the product's page size. The product list and the template file list are static caches
 * that are filled together and lazily, under the class lock. Any method that needs either one goes
 * through getProducts first. AutoAdd and SetContent both walk pages -1 to 11 and edit each page's
 * object vector in place. TRANSLATOR is what lets MySettings write a CalTemplate and read it back
 * through encode and decode.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.TemplateColor;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The template of a twelve-month calendar: a cover (page -1) and the month pages 0-11, read from
 * a template file of the templates folder (a MySettings file holding the template under
 * "Template"). The calendar products are listed in calmisc/products.xml under "calendars".
 */
public class CalTemplate extends TemplateCommands
{
    /**
     * getTemplateKey returns this key, so SaveTemplate writes under the same key that
     * factoryMethod reads.
     */
    public static final String kTemplateKey = "Template";

    /**
     * Both stay null until the first getProducts call, and forceReloadProductList always replaces
     * them as a pair.
     */
    static List<Map> sProducts = null;
    static List<CalTemplateFile> sTemplates = null;

    /** Settings of automatically added mini months. */
    TempMiniMonth fMiniMonthDefaults = new TempMiniMonth(0);

    public CalTemplate()
    {
    }

    protected String getTemplateKey()
    {
        return kTemplateKey;
    }

    public static File getTemplatesFolder()
    {
        return new File(Environment.getAppDataFolder(), "templates");
    }

    /** Templates the user saved. */
    public static File getUserTemplatesFolder()
    {
        File folder = new File(com.bridevik.utils.BridevikUtils.getUserAppFolder("calendars"), "templates");
        // Created on demand so that forceReloadProductList can list it even before the user has
        // saved anything.
        folder.mkdirs();
        return folder;
    }

    public static File getProductsFile()
    {
        return new File(new File(Environment.getAppDataFolder(), "calmisc"), "products.xml");
    }

    /**
     * Reads a template. templateFile is a file name in the templates folder or a full path. Pages
     * missing from the file are added empty, pictures missing on disk are looked up in
     * imagesFolder and otherwise shown as the placeholder.
     */
    public static CalTemplate factoryMethod(String templateFile, TemplateColor bgColor, File imagesFolder, int productId, MonthCanvas canvas)
    {
        // A relative name resolves inside the templates folder: "Classic.txt" becomes <app
        // data>/templates/Classic.txt.
        File file = templateFile == null ? null : new File(templateFile);
        if (file != null && !file.isAbsolute())
            file = new File(getTemplatesFolder(), templateFile);
        CalTemplate template = null;
        try
        {
            if (file == null || !file.exists())
            {
                // no template named (e.g. a frame about to read a project file): the first
                // template of the product, or of the first product when none is given
                List<CalTemplateFile> templates = getTemplates(productId > 0 ? productId : getProductIDs().get(0).intValue());
                file = templates.isEmpty() ? null : templates.get(0).getFile();
            }
            MySettings settings = MySettings.factoryMethod();
            settings.load(file);
            // A file without a template under the key leaves template null, which gives the blank
            // fallback below.
            template = (CalTemplate) settings.get(kTemplateKey);
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
        if (template == null)
            template = new CalTemplate();
        // Records the file actually loaded, which may be the fallback file rather than the one
        // requested.
        template.fFileName = file;
        // A product id of 0 or less keeps the product stored in the file.
        if (productId > 0)
            template.SetProduct(productId);
        template.fCanvas = canvas;
        // GetPageTemplates inserts an empty vector for any page the file lacks, so after this loop
        // all 13 pages exist.
        for (int page = -1; page < 12; page++)
        {
            TemplateObjectVector v = template.GetPageTemplates(page);
            for (int i = 0; i < v.size(); i++)
            {
                TemplateObject o = (TemplateObject) v.get(i);
                if (o instanceof TemplateImage && !((TemplateImage) o).GetImagePath().exists())
                {
                    // Only the file name is reused: /old/dir/beach.jpg is looked for as
                    // imagesFolder/beach.jpg.
                    File local = new File(imagesFolder, ((TemplateImage) o).GetImagePath().getName());
                    ((TemplateImage) o).SetImagePath(local.exists() ? local : Environment.getDefaultImage());
                }
                // The colour goes only to background objects of the graphic class, and only when a
                // colour is given.
                if (bgColor != null && o.isBackground() && o.GetClassID() == kGraphicID)
                    o.SetFillInfo(bgColor.getColor());
            }
        }
        return template;
    }

    static final int kGraphicID = TemplateObject.kGraphic;

    /** Takes over page size, sheet and spiral of a product of the products file. */
    public void SetProduct(int productId)
    {
        Map product = getProduct(productId);
        // The id is stored even when the product is not found; page size and pages per sheet are
        // then left unchanged.
        fProductID = new Integer(productId);
        if (product != null)
        {
            Dimension size = (Dimension) product.get("size");
            // ScaleTo reads the old fPageSize, so it must run before fPageSize is replaced, and it
            // is skipped when the sizes already match.
            if (size != null && !size.equals(fPageSize))
                ScaleTo(size);
            Object sheet = product.get("pagesPerSheet");
            if (sheet instanceof Number)
                fPagesPerSheet = ((Number) sheet).intValue();
        }
    }

    /** Scales all objects and the grid to a new page size. */
    void ScaleTo(Dimension size)
    {
        // For example, going from 612x792 to 864x1152 gives sx ≈ 1.412 and sy ≈ 1.455, so
        // (72,72,144,144) becomes (102,105,203,209).
        double sx = (double) size.width / fPageSize.width, sy = (double) size.height / fPageSize.height;
        for (TemplateObjectVector v : fPages.values())
            for (int i = 0; i < v.size(); i++)
            {
                TemplateObject o = (TemplateObject) v.get(i);
                o.SetLocation(scale(o.GetLocation(), sx, sy));
            }
        // The grid moves with the objects; day cells are computed from this grid location, so they
        // follow it.
        fDayInfo.SetLocation(scale(fDayInfo.GetGridLocation(), sx, sy));
        fPageSize = new Dimension(size);
    }

    /**
     * Each component is rounded on its own, so a scaled right edge can differ by one point from x
     * plus width.
     */
    static Rectangle scale(Rectangle r, double sx, double sy)
    {
        return new Rectangle((int) Math.round(r.x * sx), (int) Math.round(r.y * sy), (int) Math.round(r.width * sx),
            (int) Math.round(r.height * sy));
    }

    // ------------------------------------------------------------ products and template list

    public static synchronized void forceReloadProductList()
    {
        // Empty lists are put in place before reading, so a failed read leaves empty lists, and
        // getProducts will not retry until this is called again.
        sProducts = new ArrayList<Map>();
        sTemplates = new ArrayList<CalTemplateFile>();
        try
        {
            MySettings settings = MySettings.factoryMethod();
            settings.load(getProductsFile());
            List list = settings.getList("calendars");
            if (list != null)
                for (Object o : list)
                    sProducts.add((Map) o);
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
        // Built-in templates are listed before user templates, each folder sorted by path; a file
        // whose read returns null has no numeric productID and is skipped.
        for (File folder : new File[] {getTemplatesFolder(), getUserTemplatesFolder()})
        {
            File[] files = folder.listFiles();
            if (files == null)
                continue;
            java.util.Arrays.sort(files);
            for (File f : files)
                if (f.isFile() && f.getName().endsWith(".txt"))
                {
                    CalTemplateFile tf = CalTemplateFile.read(f);
                    if (tf != null)
                        sTemplates.add(tf);
                }
        }
    }

    static synchronized List<Map> getProducts()
    {
        if (sProducts == null)
            forceReloadProductList();
        return sProducts;
    }

    public static Map getProduct(int productId)
    {
        // Linear search returning the first product whose numeric "id" matches, or null.
        for (Map m : getProducts())
            if (((Number) m.get("id")).intValue() == productId)
                return m;
        return null;
    }

    /** Ids of the calendar products this label offers and that have templates. */
    public static List<Integer> getProductIDs()
    {
        List<Integer> result = new ArrayList<Integer>();
        for (Map m : getProducts())
        {
            int id = ((Number) m.get("id")).intValue();
            // Product order is kept; a product is offered only if the label allows it and at least
            // one template file names it.
            if (PrivateLabelManager.shouldShowProduct(id) && getTemplates(id).size() > 0)
                result.add(new Integer(id));
        }
        return result;
    }

    public static String getProductName(int productId)
    {
        Map product = getProduct(productId);
        // A product that is not listed falls back to its id as text, so product 7 is looked up as
        // "CAL_PRODUCT_7" with default "7".
        String name = product != null ? (String) product.get("name") : "" + productId;
        return Messages.getStringWithDefault("CAL_PRODUCT_" + productId, name);
    }

    /** The templates made for a product. */
    public static synchronized List<CalTemplateFile> getTemplates(int productId)
    {
        // Called only so that sTemplates is loaded; each call returns a new list that the caller
        // may change.
        getProducts();
        List<CalTemplateFile> result = new ArrayList<CalTemplateFile>();
        for (CalTemplateFile f : sTemplates)
            if (f.getProductID() == productId)
                result.add(f);
        return result;
    }

    public static boolean supportsCalendars()
    {
        return getProductIDs().size() > 0;
    }

    // ------------------------------------------------------------ template

    public CalendarMgr GetCalendar()
    {
        return fCanvas != null ? fCanvas.GetCalendar() : null;
    }

    public boolean HasDayGrid(int page)
    {
        // The cover (page -1) has no day grid, and pages 0-11 each have one.
        return page >= 0;
    }

    public String GetProductName()
    {
        return getProductName(fProductID.intValue());
    }

    public String GetPageTypeCode()
    {
        Map product = getProduct(fProductID.intValue());
        // Falls back to "CAL" plus the id, for example "CAL12".
        return product != null && product.get("pageType") != null ? (String) product.get("pageType") : "CAL" + fProductID;
    }

    public int GetTemplateDocType()
    {
        // Cover plus twelve months: pages -1 to 11, 13 in all.
        return 13;
    }

    public boolean CanPrintAtBrideVik()
    {
        // A custom page format set through SetPageFormat rules out lab printing until
        // RestoreDefaultPageFormat clears it.
        return getProduct(fProductID.intValue()) != null && PrivateLabelManager.canPrintProduct(fProductID.intValue()) && fPageFormat == null;
    }

    public int drawSpiralType()
    {
        Map product = getProduct(fProductID.intValue());
        Object spiral = product != null ? product.get("spiral") : null;
        // A product without a numeric "spiral" value gets 1.
        return spiral instanceof Number ? ((Number) spiral).intValue() : 1;
    }

    /**
     * Puts the pictures into the template's empty photo frames, cover first and then month by
     * month, and the captions into the caption texts, in the same order.
     */
    public void SetContent(List images, Object unused, Vector captions)
    {
        // Separate counters: each eligible photo frame takes the next picture and each eligible
        // text the next caption, in page order and then back to front within a page. Surplus
        // pictures or captions are ignored, and a shortage leaves the later frames unchanged.
        // Texts containing '[' are never replaced.
        int image = 0, caption = 0;
        for (int page = -1; page < 12; page++)
        {
            TemplateObjectVector v = GetPageTemplates(page);
            for (int i = 0; i < v.size(); i++)
            {
                TemplateObject o = (TemplateObject) v.get(i);
                if (images != null && image < images.size() && o instanceof TemplateImage && ((TemplateImage) o).isDefaultImage()
                    && o.IsCustomizable())
                {
                    ((TemplateImage) o).SetImagePath((File) images.get(image++));
                    ((TemplateImage) o).autoEnhance();
                }
                else if (captions != null && caption < captions.size() && o instanceof TemplateText && o.IsCustomizable()
                    && ((TemplateText) o).GetText().indexOf('[') < 0)
                {
                    ((TemplateText) o).SetText((String) captions.get(caption++));
                }
            }
        }
        // Listeners are notified once, after all pages are filled.
        ImagesChanged();
    }

    public TempMiniMonth GetMiniMonthDefaults()
    {
        return fMiniMonthDefaults;
    }

    /** Adds the previous and next month to every month page. */
    public void AutoAdd()
    {
        AutoAdd(true, false, true);
    }

    /**
     * Puts mini months of the previous, current and next month above the day grid of every
     * month page, replacing mini months added before.
     */
    public void AutoAdd(boolean prev, boolean cur, boolean next)
    {
        Rectangle grid = fDayInfo.GetGridLocation();
        Dimension day = fDayInfo.GetDaySize();
        boolean[] wanted = {prev, cur, next};
        for (int page = 0; page < 12; page++)
        {
            TemplateObjectVector v = GetPageTemplates(page);
            // the mini months go in the band between the pictures above the grid and the grid
            int top = 0;
            // top ends as the lowest bottom edge of the non-background pictures lying wholly above
            // the grid, or 0 when there are none.
            for (int i = 0; i < v.size(); i++)
            {
                TemplateObject o = (TemplateObject) v.get(i);
                Rectangle r = o.GetLocation();
                if (o instanceof TemplateImage && !o.fBackground && r.y + r.height <= grid.y)
                    top = Math.max(top, r.y + r.height);
            }
            // With a day width of 60, w = max(72, 90) = 90 and h = 72. With grid.y 500 and top 440
            // the gap is 52, so h becomes 52 and w 65. h never drops below 40, even when the gap
            // is smaller.
            int w = Math.max(72, day.width * 3 / 2), h = w * 4 / 5;
            if (top > 0 && grid.y - top - 8 < h)
            {
                h = Math.max(40, grid.y - top - 8);
                w = h * 5 / 4;
            }
            // Left-aligned, centred and right-aligned on the grid, each with its bottom 4 points
            // above the grid: with grid x 36, width 540 and w 90, the x values are 36, 261 and
            // 486.
            Rectangle[] places = {new Rectangle(grid.x, grid.y - h - 4, w, h), new Rectangle(grid.x + (grid.width - w) / 2, grid.y - h - 4, w, h),
                new Rectangle(grid.x + grid.width - w, grid.y - h - 4, w, h)};
            // Walks backwards so removals do not shift the indexes still to be visited; a mini
            // month whose isRealThumbnail is false is kept.
            for (int i = v.size() - 1; i >= 0; i--)
                if (v.get(i) instanceof TempMiniMonth && ((TempMiniMonth) v.get(i)).isRealThumbnail())
                    v.remove(i);
            for (int k = 0; k < 3; k++)
                if (wanted[k])
                {
                    // Each page gets its own copy of the defaults; k = 0, 1, 2 sets the month
                    // offset to -1, 0, 1.
                    TempMiniMonth m = (TempMiniMonth) fMiniMonthDefaults.clone();
                    m.fMonth = k - 1;
                    m.SetLocation(places[k]);
                    // Appended last, so it is drawn in front of the page's other objects.
                    v.add(m);
                }
        }
    }

    protected void encode(MyMap map)
    {
        super.encode(map);
        map.put("miniMonth", fMiniMonthDefaults);
    }

    protected void decode(MyMap map)
    {
        super.decode(map);
        TempMiniMonth m = (TempMiniMonth) map.get("miniMonth");
        // A saved template without "miniMonth" keeps the initial defaults of month offset 0.
        if (m != null)
            fMiniMonthDefaults = m;
    }

    /**
     * decode builds a template with no canvas; factoryMethod sets fCanvas after loading.
     */
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "CalTemplate";
        }

        public boolean canEncode(Object object)
        {
            return object instanceof CalTemplate;
        }

        public Map encode(Object object)
        {
            MyMap map = new MyMap();
            ((CalTemplate) object).encode(map);
            return map;
        }

        public Object decode(MyMap map)
        {
            CalTemplate t = new CalTemplate();
            t.decode(map);
            return t;
        }
    };
}
