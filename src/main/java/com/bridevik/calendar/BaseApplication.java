/*
 * Base of the calendar and cards application that opens editor windows. An editor can come from a
 * wizard run, from a saved project file whose stored canvas decides calendar or cards, or from the
 * data a wizard collected. Each successful open is registered through FrameOpened. The class also
 * supplies an editor clipboard that turns pasted text into TemplateText and pasted pictures into
 * TemplateImage objects backed by temporary PNG files.
 */
package com.bridevik.calendar;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.NewCalInfo;
import com.bridevik.calendar.dialogs.CalendarWizardInfo;
import com.bridevik.calendar.dialogs.CardsWizardInfo;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.utils.BaseClipboard;
import com.bridevik.framework.utils.BrideVikTransferable;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationEnvironment;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * The calendar and cards application: opens editor windows for new projects (through the
 * wizards), for project files and for the wizards' results, and owns the clipboard.
 */
public abstract class BaseApplication extends AppApplication
{
    public BaseApplication()
    {
        super();
    }

    /** The clipboard of the editors; text and pictures of other programs paste as objects. */
    public BaseClipboard getAppClipboard()
    {
        return new BaseClipboard(this, "calendar")
        {
            protected Transferable buildText(String text)
            {
                return new TemplateText(text);
            }

            protected Transferable buildImage(Image image)
            {
                try
                {
                    // An image not yet loaded reports -1 for its size, which makes the
                    // BufferedImage constructor throw. The catch below then returns null.
                    BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                    bi.createGraphics().drawImage(image, 0, 0, null);
                    // The pasted picture is written as a PNG file in the application's temp
                    // folder, since TemplateImage is built from a file.
                    File file = File.createTempFile("pasted", ".png", Environment.getTempFolder());
                    ImageIO.write(bi, "png", file);
                    return new TemplateImage(file);
                }
                catch (Exception e)
                {
                    Debug.debug(e);
                    return null;
                }
            }

            protected BrideVikTransferable getSetContentsObject(Transferable contents)
            {
                return null;
            }
        };
    }

    public File getTempFolder()
    {
        return Environment.getTempFolder();
    }

    public void savePrefs(AppFrame frame)
    {
        // Only WindowFrame editors save preferences; any other frame is ignored.
        if (frame instanceof WindowFrame)
            ((WindowFrame) frame).savePtrefs();
    }

    public String getVersion()
    {
        return ApplicationEnvironment.getStrVersion();
    }

    public JMenuBar newJMenuBar()
    {
        return new JMenuBar();
    }

    public String getPartnerID()
    {
        return PrivateLabelManager.getPartnerID();
    }

    /** Where the Mac print path writes its PDF. */
    public String getPDFFileName()
    {
        return new File(Environment.getTempFolder(), "print.pdf").getPath();
    }

    public void ShowSplashScreen(JFrame frame, int mode)
    {
        ShowSplashScreen(frame);
    }

    public void save(WindowFrame ui)
    {
        ui.performSave(false);
    }

    /** The card family of a card product: 68 playing cards (3), 69 trader cards (4), others greeting cards (2). */
    static int familyOf(int productId)
    {
        // For example, product 68 gives 3, 69 gives 4, and 12 gives 2.
        return productId == 68 ? 3 : productId == 69 ? 4 : 2;
    }

    /** Runs the wizard of a new calendar (type 1) or card (type 2, subType a product or -1). */
    public boolean newFrame(JFrame parent, int type, int subType, boolean exitOnClose)
    {
        if (type == 1)
            return CalFrame.FastTrackButtonActionPerformed(parent, this, exitOnClose);
        // A subType of zero or less passes -1 instead of a family; subType 69 passes family 4.
        return CardsFrame.FastTrackButtonActionPerformed(parent, this, exitOnClose, subType > 0 ? familyOf(subType) : -1);
    }

    /** Opens a project file in a new editor, or brings its open editor to the front. */
    public boolean newFrameFromFile(File file)
    {
        AppFrame open = GetExisitingFrame(file);
        if (open != null)
        {
            // Removing and re-adding moves the open editor to the end of fWindows, and no second
            // editor is built for the same file.
            fWindows.remove(open);
            fWindows.add(open);
            return true;
        }
        BaseFrame frame;
        try
        {
            // The file's settings are read first to choose the editor. A MonthCanvas entry means a
            // calendar; otherwise the CardsCanvas entry's template product id picks the cards
            // editor. A file with neither entry throws here and returns false.
            MySettings settings = BaseFrame.readSettings(file);
            Object canvas = settings.get(MonthCanvas.kFileKey);
            if (canvas != null)
                frame = new CalFrame(new NewCalInfo(), this);
            else
            {
                canvas = settings.get(CardsCanvas.kFileKey);
                frame = new CardsFrame(this, ((CardsCanvas) canvas).GetTemplate().getProductID().intValue());
            }
        }
        catch (Exception e)
        {
            Debug.debug(e);
            return false;
        }
        // A null result means the project could not be loaded, so the frame is never registered.
        if (frame.OpenFromFile(file) == null)
            return false;
        FrameOpened(frame);
        return true;
    }

    /** Opens an editor for what a wizard collected. */
    public WindowFrame openFrame(Object wizardInfo)
    {
        WindowFrame frame = null;
        if (wizardInfo instanceof CalendarWizardInfo)
        {
            CalendarWizardInfo info = (CalendarWizardInfo) wizardInfo;
            NewCalInfo calInfo = new NewCalInfo();
            calInfo.setTemplateName(info.getTemplateFileName());
            calInfo.setYear(info.getYear());
            CalFrame calFrame = new CalFrame(calInfo, this);
            // The wizard's holiday choices are set on the new calendar before preFill copies the
            // rest of the wizard data.
            calFrame.getMonthView().GetCalendar().SetHolidayDefaultDays(info.getHolidayDefaultDays());
            calFrame.preFill(info);
            frame = calFrame;
        }
        else if (wizardInfo instanceof CardsWizardInfo)
        {
            CardsWizardInfo info = (CardsWizardInfo) wizardInfo;
            CardsFrame cardsFrame = new CardsFrame(this, info.getProductID());
            cardsFrame.preFill(info);
            frame = cardsFrame;
        }
        // Wizard data of any other type returns null and registers nothing.
        if (frame != null)
            FrameOpened(frame);
        return frame;
    }
}
