/*
 * Draws one page of a TemplateCommands template at a zoom scale and turns mouse input into
 * selection, placing, dragging, double clicks and popups; subclasses supply newInstance and may
 * fill copies through copyContent. fVisiblePage picks which template page the Page in fCurrentPage
 * holds, and SetTemplate, GoToPage and DoUpdate all go through BuildPage to remake its drawables.
 * Painting scales a graphics copy so drawables work in points, then draws selection tools and the
 * drop marquee in canvas pixels. The same paintPage serves the screen, image dumps and Printable
 * printing, where fPrinting and fForceImages are raised around the work and put back afterwards. A
 * print job runs as prePrinting, then print for each page index, then postPrinting.
 */
package com.bridevik.calendar.main;

import com.bridevik.output.PDFWriter;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.GridDialog;
import com.bridevik.calendar.calendar.TranslationTable;
import com.bridevik.calendar.cards.SolidBackground;
import com.bridevik.calendar.commands.AddBackgroundCommand;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.swing.imagebrowse.ClipArt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The editing canvas of a calendar or card: shows one page of the template at the zoom scale,
 * handles the mouse (select, move, resize, popups, double clicks) and prints and renders pages.
 * Page coordinates are points; the canvas' own coordinates are points times the scale.
 */
public abstract class DrawingPane extends JComponent implements PrintingView, MouseListener, MouseMotionListener
{
    protected TemplateCommands fTemplate;
    protected BaseWindow fWindow;
    /**
     * Canvas pixels per point; SetScale ignores zero or negative values.
     */
    protected double fScale = 1.0;
    /**
     * Built lazily by GetCurrentPage or BuildPage; setting it to null forces a new Page for
     * fVisiblePage.
     */
    protected Page fCurrentPage;
    protected int fVisiblePage = 0;
    protected boolean fPrinting = false;
    protected boolean fDrawBleed = false;
    /**
     * Raised only while getScreenDump paints, and read through DoForceImages.
     */
    protected boolean fForceImages = false;
    /**
     * Set when the print listener reports a cancel; every later print call then returns
     * NO_SUCH_PAGE until prePrinting clears it.
     */
    protected boolean fCanceled = false;
    /** False for an unlicensed copy: printed pages get the proof tag. */
    protected boolean fFullPrinting = true;
    /**
     * The drop target being highlighted during drag and drop, drawn as a blue outline in canvas
     * pixels.
     */
    Drawabale fMarquee = null;

    // mouse state
    Point fPressPoint;
    /**
     * The drawable the current press hit; it gets the drag and is cleared at release.
     */
    Drawabale fPressed;
    /**
     * Built on the first drag step past two pixels and run only at release, so a whole drag
     * becomes one command.
     */
    Command fDragCommand;
    /**
     * The drawable under the pointer, whose mouse-over flag is switched on and off here.
     */
    Drawabale fMouseOver;

    protected com.bridevik.output.DLPrintable.Listener fPrintListener;

    public DrawingPane()
    {
        setOpaque(false);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    // ------------------------------------------------------------ model

    public TemplateCommands GetTemplate()
    {
        return fTemplate;
    }

    public void SetTemplate(TemplateCommands template)
    {
        fTemplate = template;
        // With a null template nothing is linked, and GetPageSize falls back to 612x792 for the
        // sizing that follows.
        if (template != null)
            template.SetCanvas(this);
        UpdateSize();
        BuildPage();
    }

    public CalendarMgr GetCalendar()
    {
        // The base pane has no calendar or translation table and returns null for both.
        return null;
    }

    public TranslationTable GetTranslationTable()
    {
        return null;
    }

    public BaseWindow GetWindow()
    {
        return fWindow;
    }

    public JFrame GetFrame()
    {
        return fWindow != null ? fWindow.GetFrame() : null;
    }

    public DrawingPane GetYear()
    {
        return this;
    }

    public Page GetCurrentPage()
    {
        // Builds the page on first use, so callers never get null once a template is set.
        if (fCurrentPage == null)
            BuildPage();
        return fCurrentPage;
    }

    public int GetVisibalePage()
    {
        return fVisiblePage;
    }

    /** Shows a page; returns the page shown. */
    public int GoToPage(int page)
    {
        // An index the template lacks falls back to its first page: on a template whose indexes
        // are 0 and 1, GoToPage(5) shows page 0.
        if (fTemplate != null && !fTemplate.GetPageIndexes().contains(new Integer(page)))
            page = fTemplate.GetPageIndexes().get(0).intValue();
        // The page is rebuilt only when the index changes or no page exists; otherwise it is just
        // repainted.
        if (page != fVisiblePage || fCurrentPage == null)
        {
            fVisiblePage = page;
            fCurrentPage = null;
            BuildPage();
        }
        repaint();
        if (fWindow != null)
            fWindow.updateMenus();
        return fVisiblePage;
    }

    /** Makes the drawables of the visible page again. */
    public void BuildPage()
    {
        // The Page object is reused while it belongs to the visible page; its BuildPage remakes
        // the drawables either way.
        if (fCurrentPage == null || fCurrentPage.GetPageIndex() != fVisiblePage)
            fCurrentPage = new Page(this, fVisiblePage);
        fCurrentPage.BuildPage();
    }

    public Dimension GetPageSize()
    {
        // Before a template is set, the size is a US Letter page of 612x792 points.
        return fTemplate != null ? fTemplate.GetPageSize() : new Dimension(612, 792);
    }

    /** The page size in points. */
    public Dimension GetRaelSize()
    {
        return GetPageSize();
    }

    /** Number of pages (sheets) printed. */
    public int PagesInJob()
    {
        return fTemplate != null ? fTemplate.GetPageIndexes().size() : 0;
    }

    public void ThingsChanged()
    {
        repaint();
    }

    public void CleanUp()
    {
        // Lets every drawable of the page release what it holds before the page is dropped.
        if (fCurrentPage != null)
            for (Drawabale d : fCurrentPage.GetDrawabales())
                d.CleanUp();
        fCurrentPage = null;
    }

    // ------------------------------------------------------------ scale

    public double GetScale()
    {
        return fScale;
    }

    public void SetScale(double scale)
    {
        // Zero or negative scales are ignored, and the old scale stays.
        if (scale <= 0)
            return;
        fScale = scale;
        UpdateSize();
    }

    /** Sizes the canvas to the page at the scale and lets the desktop lay it out. */
    public void UpdateSize()
    {
        Dimension page = GetPageSize();
        // Rounded up: a 612-point width at 0.75 is 459 pixels, and at 0.33 it is 201.96, which
        // becomes 202.
        Dimension size = new Dimension((int) Math.ceil(page.width * fScale), (int) Math.ceil(page.height * fScale));
        setPreferredSize(size);
        setSize(size);
        // Inside a Desktop, the desktop resizes and recentres the canvas; elsewhere only this
        // component's size changes.
        if (getParent() instanceof Desktop)
            ((Desktop) getParent()).UpdateSize();
        repaint();
    }

    public Point ScalePoint(Point p)
    {
        return new Point((int) Math.round(p.x * fScale), (int) Math.round(p.y * fScale));
    }

    public Point ReverseScalePoint(Point p)
    {
        // Turns canvas pixels back into points; with rounding, a round trip can drift at small
        // scales, for example 3 points at 0.5 gives 2 pixels, which gives back 4 points.
        return new Point((int) Math.round(p.x / fScale), (int) Math.round(p.y / fScale));
    }

    public Rectangle ScaleRect(Rectangle r)
    {
        return new Rectangle((int) Math.round(r.x * fScale), (int) Math.round(r.y * fScale), (int) Math.round(r.width * fScale),
            (int) Math.round(r.height * fScale));
    }

    public Dimension ScaleDimension(Dimension d)
    {
        // Never below 1x1, so very small sizes still have an area.
        return new Dimension((int) Math.max(1, Math.round(d.width * fScale)), (int) Math.max(1, Math.round(d.height * fScale)));
    }

    // ------------------------------------------------------------ updates

    public void DoUpdate()
    {
        DoUpdate(true);
    }

    /** Rebuilds the visible page from the template; full also refreshes the page list thumbnail. */
    public void DoUpdate(boolean full)
    {
        // nothing to show (or to refresh in the window) before the template is set
        if (fTemplate == null)
            return;
        BuildPage();
        repaint();
        if (fWindow != null)
        {
            fWindow.updateMenus();
            // Only a full update tells the window that things changed.
            if (full)
                fWindow.ThingsChanged();
        }
    }

    /** An object was removed (1), added (2) or changed (3). */
    public void DoPartialUpdate(TemplateObject object, int type)
    {
        // The object and the change type are not used: every partial update rebuilds the whole
        // visible page without the window's ThingsChanged.
        DoUpdate(false);
    }

    public void DoVisualUpdate()
    {
        repaint();
    }

    public void DoVisualUpdateScaled(boolean immediately, Rectangle pageArea)
    {
        // The page area is turned into canvas pixels; immediately paints synchronously, otherwise
        // a repaint of that area is queued.
        Rectangle r = ScaleRect(pageArea);
        if (immediately)
            paintImmediately(r);
        else
            repaint(r);
    }

    /** True while pictures must be drawn from their files (printing and export). */
    public boolean DoForceImages()
    {
        return fForceImages;
    }

    public void setDrawBleed(boolean drawBleed)
    {
        fDrawBleed = drawBleed;
    }

    public boolean IsPrinting()
    {
        return fPrinting;
    }

    public boolean ignoreKeyboardEvents()
    {
        return false;
    }

    // ------------------------------------------------------------ painting

    /** Paints a page at the scale the graphics is set to. */
    protected void paintPage(Graphics2D g, Page page, boolean isPrinting, boolean background)
    {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        Dimension size = GetPageSize();
        // The white page fill is optional, so dumps can keep a transparent background.
        if (background)
        {
            g.setColor(Color.white);
            g.fillRect(0, 0, size.width, size.height);
        }
        // Drawables are painted in list order, and one that throws is logged and skipped so the
        // rest still paint.
        for (Drawabale d : page.GetDrawabales())
        {
            try
            {
                d.paintComponent(g, isPrinting, null, 0);
            }
            catch (Throwable t)
            {
                Debug.debug(t);
            }
        }
    }

    protected void paintComponent(Graphics g)
    {
        if (fTemplate == null)
            return;
        // Works on a copy scaled to points, so the tools and marquee drawn later with g stay in
        // canvas pixels.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(fScale, fScale);
        paintPage(g2, GetCurrentPage(), false, true);
        Dimension size = GetPageSize();
        if (GridDialog.GetGridState())
        {
            // The stroke width is divided by the scale, so grid lines stay half a pixel wide at
            // any zoom.
            g2.setStroke(new BasicStroke((float) (0.5 / fScale)));
            g2.setColor(new Color(0, 0, 255, 60));
            // The grid step is in points and is at least 4, so a grid value of 2 draws a line
            // every 4 points.
            int step = Math.max(4, GridDialog.GetGridValue());
            for (int x = step; x < size.width; x += step)
                g2.drawLine(x, 0, x, size.height);
            for (int y = step; y < size.height; y += step)
                g2.drawLine(0, y, size.width, y);
        }
        if (fDrawBleed)
        {
            // The red rectangle marks the page inset by the bleed on every side.
            int bleed = PrivateLabelManager.getBleedValue();
            g2.setStroke(new BasicStroke((float) (1 / fScale)));
            g2.setColor(Color.red);
            g2.drawRect(bleed, bleed, size.width - 2 * bleed, size.height - 2 * bleed);
        }
        g2.dispose();
        // Selection tools are drawn on the unscaled graphics for selected or hovered drawables, so
        // they keep their pixel size at every zoom.
        for (Drawabale d : GetCurrentPage().GetDrawabales())
            if (d.IsSelected() || d.isMouseOver())
                d.paintTools(g);
        if (fMarquee != null)
        {
            // The marquee is scaled by hand, since g is not scaled.
            Rectangle r = ScaleRect(fMarquee.GetLocation());
            Graphics2D m = (Graphics2D) g;
            m.setColor(new Color(0x33, 0x99, 0xFF));
            m.setStroke(new BasicStroke(3));
            m.draw(r);
        }
        g.setColor(Color.gray);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }

    /** A page drawn into an image at a scale. */
    public BufferedImage getScreenDump(int page, boolean withBackground, double scale)
    {
        Dimension size = GetPageSize();
        // At least 1x1 pixels: a 612x792 page at 0.1 gives 61x79.
        BufferedImage image = new BufferedImage(Math.max(1, (int) (size.width * scale)), Math.max(1, (int) (size.height * scale)),
            BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.scale(scale, scale);
        // fForceImages is raised only for this dump and put back in finally even if painting
        // throws; a separate Page is built so the visible page is left alone.
        boolean force = fForceImages;
        fForceImages = true;
        try
        {
            Page p = new Page(this, page);
            p.BuildPage();
            paintPage(g, p, false, withBackground);
        }
        finally
        {
            fForceImages = force;
            g.dispose();
        }
        return image;
    }

    public ImageIcon getAsIcon(Dimension size, int page, boolean withBackground)
    {
        Dimension pageSize = GetPageSize();
        // Fits inside the size while keeping the aspect ratio: 100x100 for a 612x792 page uses
        // min(0.163, 0.126), giving about 77 by 100 pixels.
        double scale = Math.min((double) size.width / pageSize.width, (double) size.height / pageSize.height);
        return new ImageIcon(getScreenDump(page, withBackground, scale));
    }

    // ------------------------------------------------------------ printing

    int pageAt(int printIndex)
    {
        List<Integer> pages = fTemplate.GetPageIndexes();
        // Print indexes count positions in GetPageIndexes; past the end, MIN_VALUE marks that
        // there is no page.
        return printIndex < pages.size() ? pages.get(printIndex).intValue() : Integer.MIN_VALUE;
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    {
        int page = pageAt(pageIndex);
        if (page == Integer.MIN_VALUE || fCanceled)
            return Printable.NO_SUCH_PAGE;
        if (fPrintListener != null && fPrintListener.setProgress(pageIndex + 1)) // true: the user cancelled
        {
            // Recorded so that the calls for later pages stop as well.
            fCanceled = true;
            return Printable.NO_SUCH_PAGE;
        }
        // the PDF writer's own graphics is drawn on, not a copy (a copy is a plain one that turns
        // pictures into screen images and loses their transparency); its state is put back after
        boolean pdf = graphics instanceof com.bridevik.output.DLPdfGraphics2D;
        Graphics2D g = pdf ? (Graphics2D) graphics : (Graphics2D) graphics.create();
        java.awt.geom.AffineTransform savedTransform = g.getTransform();
        java.awt.Shape savedClip = g.getClip();
        Dimension size = GetPageSize();
        // PDFWriter.createPDF makes the PDF page larger than the page by the bleed on every side: the page goes into its middle
        int bleed = pdf ? (int) Math.round((g.getClipBounds().getWidth() - pageFormat.getWidth()) / 2) : 0;
        // Fits the page into the imageable area while keeping the aspect ratio: 540x720 for a
        // 612x792 page gives min(0.882, 0.909) = 0.882.
        double scale = Math.min(pageFormat.getImageableWidth() / size.width, pageFormat.getImageableHeight() / size.height);
        // The bleed offset is added before scaling, so it is in page-format units.
        g.translate(pageFormat.getImageableX() + bleed, pageFormat.getImageableY() + bleed);
        g.scale(scale, scale);
        // The clip is the page grown by the bleed on each side, so the grown background can show
        // beyond the page edge.
        g.clipRect(-bleed, -bleed, size.width + 2 * bleed, size.height + 2 * bleed);
        // The earlier printing flag is saved and restored in finally.
        boolean printing = fPrinting;
        fPrinting = true;
        try
        {
            Page p = new Page(this, page);
            p.BuildPage();
            // Bleed is painted first so the page itself covers the middle.
            paintBleed(g, page, bleed);
            paintPage(g, p, true, true);
            // Unlicensed jobs draw the proof tag over every page.
            if (!fFullPrinting)
                PDFWriter.drawProofTag(g, new Font("Ariel", 0, (2 * size.width) / 10), size.width, size.height, false, 0);
        }
        catch (Exception e)
        {
            // A page that fails is logged but still reported as existing, so the job goes on.
            Debug.debug(e);
        }
        finally
        {
            fPrinting = printing;
            // The PDF writer's graphics was drawn on directly, so its transform and clip are put
            // back instead of disposing it.
            if (pdf)
            {
                g.setTransform(savedTransform);
                g.setClip(savedClip);
            }
            else
                g.dispose();
        }
        return Printable.PAGE_EXISTS;
    }

    /** The page's background and card design grown over the bleed, for the page to be painted over them. */
    void paintBleed(Graphics2D g, int page, int bleed)
    {
        // Only backgrounds and card designs are grown, and only when bleed is positive; each is
        // drawn from a clone, so with a bleed of 9 a 612x792 background is painted at (-9,-9) as
        // 630x810.
        for (Object o : fTemplate.GetPageTemplates(page))
            if (bleed > 0 && (((TemplateObject) o).isBackground() || o instanceof TemplateImage && ((TemplateImage) o).isCardFrameImage()))
            {
                TemplateObject grown = (TemplateObject) ((TemplateObject) o).clone();
                Rectangle r = grown.GetLocation();
                r.grow(bleed, bleed);
                grown.SetLocation(r);
                if (grown instanceof TemplateImage)
                    ((TemplateImage) grown).setImageLocation(new Rectangle(r.getSize()));
                // A drawable is made for the clone and painted at once, outside the Page's list.
                grown.CreateDrawabale(this, page).paintComponent(g, true, null, 0);
            }
    }

    public int getActualPageCount()
    {
        return PagesInJob();
    }

    public void setListener(com.bridevik.output.DLPrintable.Listener listener)
    {
        fPrintListener = listener;
    }

    public PageFormat getActualPageFormat()
    {
        return fTemplate.GetPageFormat();
    }

    public Printable getPrintable()
    {
        return this;
    }

    /** fullPrinting is false for an unlicensed copy (its pages get the proof tag). */
    public boolean prePrinting(JFrame frame, boolean fullPrinting)
    {
        // Clears any cancel left over from an earlier job and always allows printing.
        fFullPrinting = fullPrinting;
        fCanceled = false;
        fPrinting = true;
        return true;
    }

    /** Returns false: nothing (like a receipt) is left to print. */
    public boolean postPrinting()
    {
        fPrinting = false;
        return false;
    }

    public boolean printingCanceled()
    {
        return fCanceled;
    }

    public PageFormat getPageFormat(boolean previewImpositionSheet, boolean landscape)
    {
        return fTemplate.GetPageFormat();
    }

    public int getPrefferedScreenDumpIndex()
    {
        // The first page index is the one used for the job's image.
        return fTemplate.GetPageIndexes().get(0).intValue();
    }

    public String getProjectName()
    {
        // Only a BaseFrame supplies a title; any other window gives an empty name.
        return fWindow instanceof BaseFrame ? ((BaseFrame) fWindow).getWindowTitle() : "";
    }

    /** A canvas of the same project for printing apart from the editor. */
    public PrintingView makeCopy()
    {
        // The copy shares the same template object and window, not duplicates; the template's
        // canvas link is not moved to the copy, and subclasses add the rest in copyContent.
        DrawingPane copy = newInstance();
        copy.fTemplate = fTemplate;
        copy.fWindow = fWindow;
        copy.fVisiblePage = fVisiblePage;
        copyContent(copy);
        return copy;
    }

    protected abstract DrawingPane newInstance();

    /** Gives a copy the rest of the project (calendar, events ...). */
    protected void copyContent(DrawingPane copy)
    {
    }

    // ------------------------------------------------------------ drag and drop

    /** Highlights the object a dragged object would drop on (canvas point). */
    public Drawabale showMarquee(Object dragged, Point location)
    {
        Drawabale target = GetCurrentPage().GetDropTarget(dragged, location);
        // Repaints only when the target changes, so dragging over the same object costs no redraw.
        if (target != fMarquee)
        {
            fMarquee = target;
            repaint();
        }
        return target;
    }

    public void hideMarquee()
    {
        if (fMarquee != null)
        {
            fMarquee = null;
            repaint();
        }
    }

    public void DispalyPopUpMenu(JPopupMenu popup, int x, int y)
    {
        popup.show(this, x, y);
    }

    public void backgroundDropped(SolidBackground background, Point location)
    {
        // The dropped background is added to the visible page through an undoable command.
        new AddBackgroundCommand(fWindow, this, fTemplate.GetPageTemplates(fVisiblePage), background, location).doIt();
    }

    public void clipArtDropped(ClipArt clipArt, Point location)
    {
        GetCurrentPage().AddClipArt(clipArt.getCaFile(), location);
    }

    // ------------------------------------------------------------ mouse

    public void mouseClicked(MouseEvent e)
    {
        // Only a left double click reaches the drawable under the point.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
        {
            Drawabale d = GetCurrentPage().GetClickHandler(e.getPoint());
            if (d != null)
                d.DoDoubleClick();
        }
    }

    public void mousePressed(MouseEvent e)
    {
        requestFocusInWindow();
        // an add tool (picture, text, shape) is active: the click places the new object there
        int tool = fWindow != null ? fWindow.getCursorStateType() : 0;
        if (tool != 0 && SwingUtilities.isLeftMouseButton(e))
        {
            // The cursor goes back to default before the object is placed, so each click of an add
            // tool places one object.
            fWindow.SetDefaultCursor();
            setCursor(fWindow.getDeafultCursor());
            if (tool == 1)
                GetCurrentPage().AddImageAt(e.getPoint());
            else if (tool == 2)
                GetCurrentPage().AddTextAt(e.getPoint());
            else if (tool == 3)
                GetCurrentPage().AddGraphicAt(e.getPoint());
            return;
        }
        fPressPoint = e.getPoint();
        fDragCommand = null;
        Drawabale selected = GetCurrentPage().GetSelectedDrawabaleObject();
        // A handle of the selected drawable wins over whatever lies under the point, so it can be
        // resized even where another object overlaps it.
        if (selected != null && selected.GetSelectionHandle(e.getPoint()) > 0)
            fPressed = selected;
        else
            fPressed = GetCurrentPage().GetClickHandler(e.getPoint());
        if (fPressed == null)
        {
            // A press on empty space clears the selection and ends here, with no popup.
            GetCurrentPage().deselectAll();
            return;
        }
        try
        {
            fPressed.DoSingleClick(false, e);
        }
        catch (Throwable t)
        {
            Debug.debug(t);
        }
        // Swing reports the popup trigger on press on some platforms and on release on others, so
        // both handlers check it.
        if (e.isPopupTrigger())
            showPopup(e);
        repaint();
    }

    void showPopup(MouseEvent e)
    {
        if (fPressed != null)
        {
            JPopupMenu popup = fPressed.BuildPopUp();
            if (popup != null)
                popup.show(this, e.getX(), e.getY());
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if (fDragCommand != null)
        {
            // The field is cleared before doIt, so a command that throws cannot be run again by a
            // later release.
            Command command = fDragCommand;
            fDragCommand = null;
            try
            {
                command.doIt();
            }
            catch (Throwable t)
            {
                Debug.debug(t);
            }
        }
        else if (e.isPopupTrigger())
            showPopup(e);
        fPressed = null;
        repaint();
    }

    public void mouseDragged(MouseEvent e)
    {
        if (fPressed == null || !SwingUtilities.isLeftMouseButton(e))
            return;
        try
        {
            // A drag starts only after moving more than two pixels from the press, so small jitter
            // stays a click; the pressed drawable returns the command for all selected objects.
            if (fDragCommand == null && fPressPoint.distance(e.getPoint()) > 2)
                fDragCommand = fPressed.DoMouseDragged(GetCurrentPage().GetSelectedDrawabaleObjects(),
                    GetCurrentPage().GetSelectedTemplateObjects(), fPressPoint, e);
            if (fDragCommand != null)
                fDragCommand.mouseFeedback(e);
        }
        catch (Throwable t)
        {
            Debug.debug(t);
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        // While an add tool is active, hover highlighting is skipped.
        if (fWindow != null && fWindow.getCursorStateType() != 0)
        {
            // the add tool's cursor, until the click places the object
            setCursor(fWindow.getDeafultCursor());
            return;
        }
        Drawabale over = GetCurrentPage().GetClickHandler(e.getPoint());
        // The flag moves from the old hovered drawable to the new one, with a repaint only on
        // change.
        if (over != fMouseOver)
        {
            if (fMouseOver != null)
                fMouseOver.setMouseOver(false);
            fMouseOver = over;
            if (over != null)
                over.setMouseOver(true);
            repaint();
        }
        try
        {
            // The drawable asks for a repaint by returning true, for example when its own hover
            // state changes.
            if (over != null && over.DoMouseMoved(e))
                repaint();
        }
        catch (Throwable t)
        {
            Debug.debug(t);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
        // Leaving the canvas clears the hover highlight.
        if (fMouseOver != null)
        {
            fMouseOver.setMouseOver(false);
            fMouseOver = null;
            repaint();
        }
    }
}
