package com.bridevik.calendar.dialogs;

import com.bridevik.calendar.Application;
import com.bridevik.calendar.HostedCalendarApplication;
import com.bridevik.calendar.cards.FrameInfo;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.platform.ApplicationHost;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

import static com.bridevik.platform.SwingDriver.onEDT;

/**
 * For the calendar tests: the calendar program's Application started in the test's JVM as its
 * launcher installs it, and editors opened with what the calendar and cards wizards hand over on
 * Finish (BaseApplication.openFrame); the base of the calendar tests. Needs a display (Xvfb).
 */
public class CalendarSession
{
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static String userHome = System.getProperty("user.home");
    protected static Application app;

    /** Installs the calendar program with a user folder of the test's own and the installation in install/. */
    @BeforeClass
    public static void startProgram() throws Exception
    {
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        System.setProperty("app.root", new File("install").getAbsolutePath());
        if (app == null)
            app = onEDT(new Callable<Application>()
            {
                public Application call()
                {
                    ApplicationHost.getInstance().installApplication(new HostedCalendarApplication());
                    return (Application) AppApplication.getApplication();
                }
            });
        // closing the last editor must not end the test's JVM
        app.setExitOnLastClose(false);
    }

    /** The user folder put back. */
    @AfterClass
    public static void restore()
    {
        System.setProperty("user.home", userHome);
    }

    /** A calendar as the wizard makes it: year, first month, week start (1 Sunday, 2 Monday), the shown holiday sets and the pictures. */
    public static CalFrame newCalendar(int year, int firstMonth, int weekStart, List<File> pictures, String... holidaySets) throws Exception
    {
        final CalendarWizardInfo info = new CalendarWizardInfo();
        info.fYear = year;
        info.fStartingMonth = firstMonth;
        info.fWeekStartsOn = weekStart;
        info.fProductID = 56;
        info.fTemplateFileName = "lp-classic.txt";
        info.fImageFiles = pictures;
        info.fShowMiniMonth = true;
        for (String set : holidaySets)
            info.fVisibaleLocals.add(set);
        return (CalFrame) onEDT(new Callable<Object>()
        {
            public Object call()
            {
                return app.openFrame(info);
            }
        });
    }

    /** A card as the cards wizard makes it: product, design (or null) and pictures. */
    public static CardsFrame newCard(int productId, final FrameInfo design, List<File> pictures) throws Exception
    {
        final CardsWizardInfo info = new CardsWizardInfo();
        info.fProductID = productId;
        info.fFrame = design;
        info.fImageFiles = pictures;
        return (CardsFrame) onEDT(new Callable<Object>()
        {
            public Object call()
            {
                return app.openFrame(info);
            }
        });
    }

    /** count JPEG pictures of 800 x 600 pixels, each of its own colour, in the folder. */
    public static Vector<File> pictures(File folder, int count) throws Exception
    {
        Vector<File> result = new Vector<File>();
        for (int i = 0; i < count; i++)
        {
            BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(i / (float) count, 0.6f, 0.9f));
            g.fillRect(0, 0, 800, 600);
            g.dispose();
            File f = new File(folder, String.format("photo%02d.jpg", i + 1));
            ImageIO.write(image, "jpeg", f);
            result.add(f);
        }
        return result;
    }
}
