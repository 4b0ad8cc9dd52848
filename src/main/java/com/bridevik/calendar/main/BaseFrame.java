/*
 * Shared base of the calendar and card editors; subclasses supply the drawing pane, printing view,
 * file type and job data. A save stores the drawing pane under a key chosen by its canvas type,
 * then updates the project list and thumbnail and fires "save"/"saveas" with the bare project
 * name. Exported projects use a binary layout: a magic string, the settings length and bytes, then
 * the picture files. Opening either kind replaces the pane's content in place. Printing to the
 * lab, PDF and JPEG export first pass the template, licence and preflight checks.
 */
package com.bridevik.calendar.main;

import java.awt.event.ActionListener;
import com.bridevik.keys.SoftwareRegistration;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.Application;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.calendar.NewCalInfo;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.misc.DragListner;
import com.bridevik.calendar.misc.MultiFileWriter;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SmallSyncMonth;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.output.printControlers.UploadPrinting;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.porting.Porting;
import com.bridevik.swing.MyJFileChooser;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Base of the calendar and card editor windows: saving and opening projects and templates,
 * ordering, printing, PDF and JPEG export and the preflight check. Projects are MySettings files
 * holding the canvas under "Calendar" or "Cards".
 */
public abstract class BaseFrame extends AppFrame implements FrameCommandHandler
{
    /** Magic of a project exported with its pictures. */
    static final String kExportMagic = "CALEXPORT1";

    protected BaseApplication fApplication;
    protected static String fFilePosix = "cal";
    protected boolean fSupportExport = false;
    protected boolean fBlockStateChangedCommands = false;

    public BaseFrame(BaseApplication theApplication)
    {
        super();
        fApplication = theApplication;
    }

    /** 1 a calendar frame, 2 a card frame of the first card product. */
    public static BaseFrame factoryMethod(int type, BaseApplication app, NewCalInfo info)
    {
        // Any type other than 1 opens a card editor for the first product listed by
        // CardInfo.getProducts(-1).
        if (type == 1)
            return new CalFrame(info != null ? info : new NewCalInfo(), app);
        return new CardsFrame(app, CardInfo.getProducts(-1).get(0).getProductID());
    }

    public BaseApplication getApplication()
    {
        return fApplication;
    }

    public abstract DrawingPane getDrawingPane();

    public abstract PrintingView getPrintHandlerPane();

    public abstract String getFilePostfix();

    public abstract MyFileFilter GetMyFileFilter();

    public abstract Desktop CreateDesktop();

    public abstract String getXML();

    public abstract String getJobPrefix();

    public abstract Number getJobTypeID();

    public abstract Number getProductID();

    public abstract boolean canPrint();

    protected abstract void notSupportedSizeMessage();

    public abstract String getType();

    public abstract JScrollPane getScrollPane();

    public abstract void saveTOC(File file);

    public abstract void hideMarquee();

    public abstract void SetWindowTitle();

    // ------------------------------------------------------------ BaseWindow services

    public Dimension GetScrollerSize()
    {
        return getScrollPane().getViewport().getExtentSize();
    }

    public JScrollPane GetScrolPane()
    {
        return getScrollPane();
    }

    public BaseClipboard GetClipboard()
    {
        return fApplication.GetClipboard();
    }

    public FrameCommandHandler getCommandHandler()
    {
        return this;
    }

    public void BuildMonthMenu()
    {
    }

    /** The project changed: title, menus and view follow. */
    public void ThingsChanged()
    {
        updateMenus();
        repaint();
    }

    /** Puts the desktop into the scroll pane and makes the editor take drops. */
    public void initComponentsCompleted()
    {
        // The desktop must be the viewport view before the drawing pane is used for the drop
        // target and the jump to the visible page.
        getScrollPane().setViewportView(CreateDesktop());
        new DropTarget(this, new DragListner(getDrawingPane().GetTemplate(), this));
        getDrawingPane().GoToPage(getDrawingPane().GetVisibalePage());
    }

    public void thisComponentResized(ComponentEvent e)
    {
        // Before initComponentsCompleted the viewport may hold another view, so only a Desktop is
        // resized.
        Object view = getScrollPane().getViewport().getView();
        if (view instanceof Desktop)
            ((Desktop) view).UpdateSize();
    }

    /** The object a dragged object would land on; it is outlined meanwhile. */
    public Drawabale handleDragOver(Object dragged, Point location)
    {
        return getDrawingPane().showMarquee(dragged, location);
    }

    // ------------------------------------------------------------ FrameCommandHandler

    public boolean getBaseGridItemLocked()
    {
        return true;
    }

    public void jMenuPersonalCalendarlookDaysHeaderActionPerformed(ActionEvent e)
    {
    }

    public void jMenuPersonalCalendarlookColorsFontsActionPerformed(ActionEvent e)
    {
    }

    public void jMenuPersonalCalendarlookDayContentsActionPerformed(ActionEvent e)
    {
    }

    public void jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ActionEvent e)
    {
    }

    /** Where the date stands in a cell is set with the day contents. */
    public void jMenuPersonalCalendarlookDateLocationActionPerformed(ActionEvent e)
    {
        // Both menu entries lead to the same day-contents handler, whatever a subclass does there.
        jMenuPersonalCalendarlookDayContentsActionPerformed(e);
    }

    public void MiniMonthPrefsSettingActionPerformed(SmallSyncMonth thumbnail)
    {
    }

    // ------------------------------------------------------------ files

    String canvasKey()
    {
        // Any pane that is not a MonthCanvas is stored under the cards key, so opening and saving
        // agree only when the pane type stays the same.
        return getDrawingPane() instanceof MonthCanvas ? MonthCanvas.kFileKey : CardsCanvas.kFileKey;
    }

    /** Saves the project, asking for a file first when it has none or for Save As. */
    public boolean performSave(boolean saveAs)
    {
        File file = getAssociatedFile();
        if (file == null || saveAs)
        {
            // Save As always asks, even when the project already has a file.
            file = MyJFileChooser.saveFile(this, ProjectsToc.getProjectsFolder(), Messages.getString("WindowFrame.SAVE_AS"), null,
                null, GetMyFileFilter());
            if (file == null)
                return false;
            // A typed name "Trip" becomes "Trip.cal" when the postfix is "cal"; a name already
            // ending in ".cal" is kept.
            if (!file.getName().endsWith("." + getFilePostfix()))
                file = new File(file.getParentFile(), file.getName() + "." + getFilePostfix());
        }
        File saved = actualSave(file);
        if (saved == null)
            return false;
        // the project's name, as the host's project list expects it
        String name = saved.getName();
        // The index must be above 0, so a name like ".cal" keeps its whole text rather than
        // becoming empty.
        if (name.lastIndexOf('.') > 0)
            name = name.substring(0, name.lastIndexOf('.'));
        // Not reached when actualSave fails, because that returns null.
        firePropertyChange(saveAs ? "saveas" : "save", null, name);
        return true;
    }

    /** Writes the project, its thumbnails and its entry in the project list. */
    public File actualSave(File file)
    {
        try
        {
            MySettings settings = MySettings.factoryMethod();
            // The canvas itself is the stored value; MySettings serialises it under the canvas
            // key.
            settings.put(canvasKey(), getDrawingPane());
            settings.save(file);
            // The file is associated and the unsaved mark cleared only after settings.save
            // succeeded; an exception skips both and leaves the old file association.
            setAssociatedFile(file);
            markForSave(false);
            saveTOC(file);
            // The project list entry is keyed by file and product ID; it is updated after saveTOC
            // so the thumbnail read below can be found.
            Application.getToc().updateTOC(file, getProductID().intValue());
            if (GetFrame() != null) // not yet placed in a host window when opened from the all-in-one program
                SetWindowTitle();
            firePropertyChange("thumbnail", null, Application.getToc().getProjectTN(file));
            return file;
        }
        catch (Exception e)
        {
            Debug.debug(e);
            SwingTools.showMessageDialog(this, Messages.getString("SAVE_FAILED") + " " + e.getMessage());
            return null;
        }
    }

    /** Reads a project (saved or exported with its pictures) into this editor. */
    public File OpenFromFile(File path)
    {
        try
        {
            MySettings settings = MySettings.factoryMethod();
            Map<String, File> pictures = null;
            if (isExport(path))
            {
                DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
                try
                {
                    // Skips the magic already checked by isExport.
                    in.readUTF();
                    // The settings are length-prefixed, so exactly that many bytes are read and
                    // the picture data after them stays in the stream.
                    byte[] xml = new byte[in.readInt()];
                    in.readFully(xml);
                    settings.load(new ByteArrayInputStream(xml));
                    // Every dot in the name becomes an underscore: "Trip.calx" unpacks into
                    // "Trip_calx_pictures" beside it.
                    File folder = new File(path.getParentFile(), path.getName().replace('.', '_') + "_pictures");
                    folder.mkdirs();
                    // Returns a map from stored picture paths to the unpacked files, used below to
                    // repoint the template images.
                    pictures = MultiFileWriter.readFiles(in, folder);
                }
                finally
                {
                    in.close();
                }
            }
            else
                settings.load(path);
            // ReplaceContent copies into the existing pane; any other object, or none, goes to the
            // catch and the open-failed message.
            Object read = settings.get(canvasKey());
            if (read instanceof MonthCanvas)
                ((MonthCanvas) getDrawingPane()).ReplaceContent((MonthCanvas) read);
            else if (read instanceof CardsCanvas)
                ((CardsCanvas) getDrawingPane()).ReplaceContent((CardsCanvas) read);
            else
                throw new Exception(Messages.getString("OPEN_FAILED"));
            if (pictures != null)
            {
                // Each template image gets its picture path rewritten through the map, so the
                // project points at the unpacked copies.
                for (Object o : getDrawingPane().GetTemplate().GetAllTemplateImages(false))
                    ((TemplateImage) o).getBlob().MapImagePath(pictures);
                // An exported file is not associated; a new project name beside it is returned
                // instead, e.g. "Trip.calx" gives "Trip.calx.cal".
                path = new File(path.getParentFile(), path.getName() + "." + getFilePostfix());
            }
            else
                setAssociatedFile(path);
            refreshForFileOpened();
            // the project's own pictures go into the picture strip (not clip art or card designs)
            java.util.List own = getDrawingPane().GetTemplate().GetAllImageFiles(true);
            // Files that Environment.owns are dropped, leaving only the user's own pictures for
            // the strip.
            own.removeIf(f -> Environment.owns((File) f));
            initImagePanel(own);
            BuildMonthMenu();
            getDrawingPane().DoUpdate();
            // An unpacked export counts as unsaved, so it needs a save before it exists as a
            // normal project; a plain open starts clean.
            markForSave(pictures != null);
            if (GetFrame() != null) // not yet placed in a host window when opened from the all-in-one program
                SetWindowTitle();
            return path;
        }
        catch (Exception e)
        {
            Debug.debug(e);
            SwingTools.showMessageDialog(this, Messages.getString("OPEN_FAILED") + " " + path.getName());
            return null;
        }
    }

    /** Called after a project was read, before the page list is built. */
    public void refreshForFileOpened()
    {
    }

    /** Lists pictures in the editor's picture strip (the window frame has the strip). */
    public void initImagePanel(java.util.Collection fileList)
    {
    }

    /** The project settings of a saved or exported project file. */
    public static MySettings readSettings(File file) throws Exception
    {
        // Reads the same two layouts as OpenFromFile but leaves the picture data of an export
        // unread.
        MySettings settings = MySettings.factoryMethod();
        if (!isExport(file))
        {
            settings.load(file);
            return settings;
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try
        {
            in.readUTF();
            byte[] xml = new byte[in.readInt()];
            in.readFully(xml);
            settings.load(new ByteArrayInputStream(xml));
        }
        finally
        {
            in.close();
        }
        return settings;
    }

    /**
     * Any failure, such as a missing or short file or bytes that are not a valid UTF string, gives
     * false, and the file is treated as a plain settings file.
     */
    static boolean isExport(File file)
    {
        try
        {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try
            {
                return kExportMagic.equals(in.readUTF());
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** Writes the project followed by all its pictures into one file. */
    public File actualExport(File file)
    {
        try
        {
            // The settings are written to memory first because their byte length has to precede
            // them in the file.
            MySettings settings = MySettings.factoryMethod();
            settings.put(canvasKey(), getDrawingPane());
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            settings.save(xml);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            try
            {
                out.writeUTF(kExportMagic);
                out.writeInt(xml.size());
                out.write(xml.toByteArray());
                // The picture files follow the settings in the stream, which is the order
                // OpenFromFile reads them back.
                new MultiFileWriter(new Vector(getDrawingPane().GetTemplate().GetAllImageFiles(true))).writeFiles(out);
            }
            finally
            {
                out.close();
            }
            return file;
        }
        catch (Exception e)
        {
            Debug.debug(e);
            SwingTools.showMessageDialog(this, Messages.getString("SAVE_FAILED") + " " + e.getMessage());
            // On failure the project's current file is returned, which is null for a project never
            // saved.
            return getAssociatedFile();
        }
    }

    /** Saves the calendar's design as a template of the templates tab. */
    public void performSaveTemplate()
    {
        // Only calendar templates can be saved this way; cards return at once.
        if (!(getDrawingPane().GetTemplate() instanceof CalTemplate))
            return;
        String name = JOptionPane.showInputDialog(this, Messages.getString("BaseFrame.TEMPLATE_NAME"), getWindowTitle());
        if (name == null || name.trim().length() == 0)
            return;
        // Characters not allowed in Windows file names become underscores: "Summer/Winter" gives
        // "Summer_Winter".
        name = name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        try
        {
            File folder = CalTemplate.getUserTemplatesFolder();
            File file = new File(folder, name + ".txt");
            getDrawingPane().GetTemplate().SaveTemplate(file);
            File thumbnails = new File(folder, "Thumbnails");
            thumbnails.mkdirs();
            // The thumbnail is taken of the page at position 1 of the page index list, at 0.2
            // scale, and written as a PNG named like the template.
            BufferedImage tn = getPrintHandlerPane().makeCopy().getScreenDump(getDrawingPane().GetTemplate().GetPageIndexes().get(1).intValue(), true, 0.2);
            javax.imageio.ImageIO.write(tn, "png", new File(thumbnails, name + ".png"));
            // The product list is reloaded and the tool tabs rebuilt so the new template shows up
            // without a restart.
            CalTemplate.forceReloadProductList();
            updateToolsTabs();
        }
        catch (Exception e)
        {
            Debug.debug(e);
            SwingTools.showMessageDialog(this, Messages.getString("SAVE_FAILED") + " " + e.getMessage());
        }
    }

    public abstract void updateToolsTabs();

    // ------------------------------------------------------------ output

    /** Sends the project to the lab: job PDF, preview and job XML, uploaded to the order server. */
    public void SendToPrint()
    {
        // The template's size check comes first; preflight runs silently, so the user is asked
        // only when it finds problems.
        if (!getDrawingPane().GetTemplate().CanPrintAtBrideVik())
        {
            notSupportedSizeMessage();
            return;
        }
        if (!canPrint() || !DoPreflight(true))
            return;
        // The millisecond time in the folder name keeps each job's output in a folder of its own.
        File folder = new File(Environment.getTempFolder(), getJobPrefix() + System.currentTimeMillis());
        folder.mkdirs();
        File[] output = {new File(folder, getJobPrefix() + ".pdf")};
        // The upload runs on its own thread through start(); it gets a copy of the printing view,
        // one PDF output file, the metadata and the job XML.
        new UploadPrinting(this, GetFrame(), getPrintHandlerPane().makeCopy(), folder, output, true, getMetaData(), getXML(), getProductID(),
            getJobTypeID(), getJobPrefix(), 1, ApplicationEnvironment.getIntVersion())
        {
            protected String getBaseDataFilesName(String fileName)
            {
                return "PDF";
            }
        }.start();
    }

    /** PDF and JPEG files need a licence key; without one nothing is exported and the user is told why. */
    public void FileExportasPDF()
    {
        // checkForNeededKey runs the listener afterwards, and the export itself reads the licence
        // state again through silentCanPrint.
        SoftwareRegistration.checkForNeededKey(GetFrame(), "can_export_pdf", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exportPDF(SoftwareRegistration.silentCanPrint());
            }
        });
    }

    void exportPDF(boolean licensed)
    {
        if (!mayExport(licensed))
            return;
        File file = MyJFileChooser.saveFile(this, null, Messages.getString("WindowFrame.EXPORT_AS_PDF"), null, null,
            new MyFileFilter("pdf", "PDF"));
        if (file == null)
            return;
        // The extension check ignores case, so "Card.PDF" is kept as it is and "Card" becomes
        // "Card.pdf".
        if (!file.getName().toLowerCase().endsWith(".pdf"))
            file = new File(file.getParentFile(), file.getName() + ".pdf");
        // The PDF is made on its own thread from a copy of the printing view, with the licence
        // flag passed through.
        new PDFPrinting(this, GetFrame(), getPrintHandlerPane().makeCopy(), file.getParentFile(), file, licensed).start();
    }

    /** Writes every page as a JPEG at 150 dpi into a chosen folder. */
    public void FileExportasJPEG()
    {
        SoftwareRegistration.checkForNeededKey(GetFrame(), "can_export_pdf", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exportJPEG(SoftwareRegistration.silentCanPrint());
            }
        });
    }

    void exportJPEG(boolean licensed)
    {
        if (!mayExport(licensed))
            return;
        File folder = MyJFileChooser.selectFolder(this, Messages.getString("WindowFrame.EXPORT_AS_JPEG"), Messages.getString("CAL_OKAY"));
        if (folder == null)
            return;
        PrintingView view = getPrintHandlerPane().makeCopy();
        // A trailing lowercase extension is dropped and unsafe characters replaced: a title
        // "Trip.cal" gives files "Trip_1.jpg", "Trip_2.jpg" and so on, one per page in page index
        // order.
        String base = getWindowTitle().replaceAll("\\.[a-z]+$", "").replaceAll("[\\\\/:*?\"<>|]", "_");
        int n = 1;
        try
        {
            for (Integer page : getDrawingPane().GetTemplate().GetPageIndexes())
            {
                // A scale of 150/72, about 2.08, renders the page at 150 dpi when page units are
                // points.
                BufferedImage image = view.getScreenDump(page.intValue(), true, 150.0 / 72.0);
                // JPEG has no alpha, so the page is drawn onto an opaque RGB image with white
                // behind any transparent parts.
                BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = rgb.createGraphics();
                g.drawImage(image, 0, 0, java.awt.Color.white, null);
                g.dispose();
                Imaging.writeImageToJPEG(rgb, new File(folder, base + "_" + (n++) + ".jpg"));
            }
            // Only shown when every page was written; the first failure stops the loop, and the
            // pages already written stay in the folder.
            SwingTools.showMessageDialog(this, Messages.getString("BaseFrame.EXPORT_DONE", folder.getAbsolutePath()));
        }
        catch (Exception e)
        {
            Debug.debug(e);
            SwingTools.showMessageDialog(this, Messages.getString("SAVE_FAILED") + " " + e.getMessage());
        }
    }

    /** Without a licence key nothing is exported: the user is told why. */
    boolean mayExport(boolean licensed)
    {
        if (!licensed)
            SwingTools.showMessageDialog(this, Messages.getString("UNLICENSED_VERSION") + Messages.getString("BaseFrame.EXPORT_NEEDS_LICENSE"),
                Messages.getString("NOTICE"), JOptionPane.INFORMATION_MESSAGE);
        return licensed;
    }

    /**
     * Checks the project before printing: empty photo frames, pictures of too low resolution and
     * text boxes left empty. Shows what it found; silent shows nothing when all is well and asks
     * whether to go on otherwise. Returns true when printing may go on.
     */
    public boolean DoPreflight(boolean silent)
    {
        // With no problems a silent check returns true at once; otherwise a non-silent check only
        // lists them and returns false.
        List<String> problems = Preflight();
        if (problems.isEmpty())
        {
            if (!silent)
                SwingTools.showMessageDialog(this, Messages.getString("BaseFrame.PREFLIGHT_OK"));
            return true;
        }
        StringBuffer sb = new StringBuffer(Messages.getString("BaseFrame.PREFLIGHT_FOUND")).append("\n\n");
        for (String p : problems)
            sb.append("- ").append(p).append('\n');
        if (!silent)
        {
            SwingTools.showMessageDialog(this, sb.toString());
            return false;
        }
        sb.append('\n').append(Messages.getString("BaseFrame.PREFLIGHT_CONTINUE"));
        // Printing goes on only when the user answers Yes; No or closing the dialog stops it.
        return JOptionPane.showConfirmDialog(this, sb.toString(), BridevikUtilsName(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    String BridevikUtilsName()
    {
        return com.bridevik.utils.BridevikUtils.getUISettings().getPreflightButtonName();
    }

    /** The problems the preflight check finds, one line each. */
    public List<String> Preflight()
    {
        List<String> problems = new ArrayList<String>();
        DrawingPane canvas = getDrawingPane();
        // The label's low-resolution threshold in dpi; a picture below it is listed.
        int threshold = PrivateLabelManager.getLowResolutionThreashhold();
        for (Integer page : canvas.GetTemplate().GetPageIndexes())
        {
            String pageName = PageName(page.intValue());
            TemplateObjectVector v = canvas.GetTemplate().GetPageTemplates(page.intValue());
            for (int i = 0; i < v.size(); i++)
            {
                TemplateObject o = (TemplateObject) v.get(i);
                // Only customizable objects are checked, so fixed design images and texts never
                // appear as problems.
                if (o instanceof TemplateImage && o.IsCustomizable())
                {
                    TemplateImage image = (TemplateImage) o;
                    // The checks run in order and stop at the first that applies: empty frame,
                    // missing file, then resolution. Clip art and internal images get no
                    // resolution check.
                    if (image.isDefaultImage())
                        problems.add(Messages.getString("BaseFrame.EMPTY_FRAME", pageName));
                    else if (!image.GetImagePath().exists())
                        problems.add(Messages.getString("BaseFrame.MISSING_PICTURE", pageName) + " " + image.GetImagePath().getName());
                    else if (!image.isClipArt() && !image.isInternalImage())
                    {
                        Dimension size = image.getBlob().GetImageSize();
                        // The dpi comes from the picture's pixel size against the size of its
                        // place on the page.
                        int dpi = com.bridevik.calendar.misc.ImagingGlue.GetDPI(size, image.getImageLocation().getSize());
                        // A dpi of 0 or less is not reported; with a threshold of 150, a picture
                        // at 120 dpi is listed with "(120 dpi)".
                        if (dpi > 0 && dpi < threshold)
                            problems.add(Messages.getString("BaseFrame.LOW_RESOLUTION", pageName) + " " + image.GetImagePath().getName()
                                + " (" + dpi + " dpi)");
                    }
                }
                else if (o instanceof TemplateText && o.IsCustomizable() && ((TemplateText) o).GetText() != null
                    && ((TemplateText) o).GetText().equals(Messages.getString("SyncText.PLACE_HOLDER")))
                    problems.add(Messages.getString("BaseFrame.EMPTY_TEXT", pageName));
            }
        }
        return problems;
    }

    /** The name of a page in messages. */
    public String PageName(int page)
    {
        // On a calendar a negative page is the cover and any other is named by its month and year;
        // other projects count sides from 1, so page 0 is "side 1".
        if (getDrawingPane().GetCalendar() != null)
            return page < 0 ? Messages.getString("CalFrame.COVER_PAGE")
                : getDrawingPane().GetCalendar().GetPrimeryMonthName(page) + " " + getDrawingPane().GetCalendar().CalendarYear(page);
        return Messages.getString("BaseFrame.SIDE", new Integer(page + 1));
    }

    /** Opens the web upload page of the label. */
    public void HTTPBased(Object unused)
    {
        Porting.getPorting().openURL(PrivateLabelManager.getWebUploadURL());
    }

    public void BuyFullVersionNowActionPerformed()
    {
        Porting.getPorting().openURL(PrivateLabelManager.getBuyUrl());
    }

    // ------------------------------------------------------------ job data

    protected String getSpecificProjectInfoData()
    {
        return "";
    }

    public String getProjectInfoData()
    {
        return getSpecificProjectInfoData();
    }

    /** Job metadata the order carries besides the job XML. */
    public Map getMetaData()
    {
        // The project name is the window title, and the bleed is the label's value as an Integer.
        Map metadata = new HashMap();
        metadata.put("Project", getWindowTitle());
        metadata.put("AppID", new Integer(1));
        metadata.put("AppVersion", ApplicationEnvironment.getStrVersion());
        metadata.put("CouponID", fApplication.getPartnerID());
        metadata.put("ChannelID", PrivateLabelManager.getJobChannelID());
        metadata.put("OutputType", "pdf");
        metadata.put("Bleed", new Integer(PrivateLabelManager.getBleedValue()));
        return metadata;
    }
}
