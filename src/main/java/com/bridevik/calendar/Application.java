package com.bridevik.calendar;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.TranslationTable;
import com.bridevik.calendar.calendar.UserInfo;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.main.ProjectsToc;
import com.bridevik.calendar.misc.FileInfoWriter;
import com.bridevik.calendar.misc.MultiFileWriter;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.util.ServerPreferences;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.FlipImageOp;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.RedEyeReductionImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Component;
import java.io.File;

import javax.swing.JFrame;

/**
 * The calendar and cards application: reads the product lists, registers how its projects are
 * stored, holds the project list and opens editors.
 */
public class Application extends BaseApplication
{
    /** False in the all-in-one program: closing the last editor returns to the host instead of ending the process. */
    public void setExitOnLastClose(boolean exit)
    {
        fExitOnExit = exit;
    }

    public static boolean calendarSupported = false;
    public static boolean cardsSupported = false;
    static boolean sShowUI = true;
    static ProjectsToc sToc = null;

    public Application()
    {
        super();
    }

    public void init() throws Exception
    {
        MySettings.addTranslator(TemplateObject.TRANSLATOR);
        MySettings.addTranslator(CalTemplate.TRANSLATOR);
        MySettings.addTranslator(CardsTemplate.TRANSLATOR);
        MySettings.addTranslator(CalendarMgr.TRANSLATOR);
        MySettings.addTranslator(UserInfo.TRANSLATOR);
        MySettings.addTranslator(TranslationTable.TRANSLATOR);
        MySettings.addTranslator(MonthCanvas.TRANSLATOR);
        MySettings.addTranslator(CardsCanvas.TRANSLATOR);
        MySettings.addTranslator(RotatedFile.TRANSLATOR);
        MySettings.addTranslator(ImageColorOpsVector.TRANSLATOR);
        MySettings.addTranslator(FadeOp.TRANSLATOR);
        MySettings.addTranslator(FilterOp.TRANSLATOR);
        MySettings.addTranslator(FlipImageOp.TRANSLATOR);
        MySettings.addTranslator(PerfectlyClearImageColorOp.TRANSLATOR);
        MySettings.addTranslator(PerfectlyClearParamBlock.TRANSLATOR);
        MySettings.addTranslator(RedEyeReductionImageColorOp.TRANSLATOR);
        MySettings.addTranslator(FileInfoWriter.kTranslator);
        MySettings.addTranslator(MultiFileWriter.kTranslator);
        MySettings.addTranslator(PictureBorderDAO.TRANSLATOR);
        ServerPreferences.read();
        CalTemplate.forceReloadProductList();
        CardInfo.forceReloadProductList();
        calendarSupported = CalTemplate.supportsCalendars();
        cardsSupported = CardInfo.supportsCards();
    }

    public static synchronized ProjectsToc getToc()
    {
        if (sToc == null)
            sToc = new ProjectsToc();
        return sToc;
    }

    /** Off while pages are rendered without showing the editors (the template image export). */
    public static void setShowUI(boolean show)
    {
        sShowUI = show;
    }

    /**
     * Opens an editor. The command is a project file to open, or the product family (1 calendars,
     * 2-6 cards) of a new project; anything else (a start of the calendar program) runs the new
     * calendar wizard, or the cards wizard where calendars are not offered.
     */
    public boolean newFrame(JFrame parent, String command)
    {
        if (command != null && new File(command).isFile())
            return newFrameFromFile(new File(command));
        int family = -1;
        try
        {
            family = command != null ? Integer.parseInt(command) : -1;
        }
        catch (NumberFormatException e)
        {
        }
        boolean exitOnClose = fExitOnExit && family < 0 && FrameCount() == 0;
        boolean opened;
        if (family == 1 || (family < 0 && calendarSupported))
            opened = newFrame(parent, 1, -1, exitOnClose);
        else
            opened = com.bridevik.calendar.main.CardsFrame.FastTrackButtonActionPerformed(parent, this, exitOnClose, family);
        if (!opened && exitOnClose)
            System.exit(0);
        return opened;
    }

    /** Imports a project package (.dlp) and opens it when asked to. */
    public static void importFile(Component parent)
    {
        CalCardImport importer = new CalCardImport(5, parent);
        File file = importer.doImport();
        if (file == null)
            return;
        getToc().updateTOC(file, importer.getProductID(file));
        if (importer.isOpenWhenDone() && ((BaseApplication) getApplication()).newFrameFromFile(file))
            ApplicationHost.getInstance().allocateApplicationWindow("Calendar").display();
    }
}
