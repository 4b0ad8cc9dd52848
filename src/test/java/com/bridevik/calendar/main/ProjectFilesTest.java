/*
 * Round-trips projects through files: a calendar and a card are saved, closed and opened again
 * through the application, and a calendar saved as a template is found again in the template list.
 * The original template is taken before saving and compared with the reopened one by pages, object
 * counts per page and picture files, plus calendar settings, the card's product number and the
 * card's picture strip. Dialogs are answered from the test thread while the action that opened
 * them was queued with later.
 */
package com.bridevik.calendar.main;

import static com.bridevik.platform.SwingDriver.find;
import static com.bridevik.platform.SwingDriver.later;
import static com.bridevik.platform.SwingDriver.onEDT;
import static com.bridevik.platform.SwingDriver.press;
import static com.bridevik.platform.SwingDriver.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.cards.FrameInfo;
import com.bridevik.calendar.commands.CardFrameDao;
import com.bridevik.calendar.dialogs.CalendarSession;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.CalTemplateFile;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.util.Environment;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calendars (.cal) and cards (.cld) saved and opened again, and a calendar saved as a template
 * that new calendars can then use. Needs a display (Xvfb).
 */
public class ProjectFilesTest extends CalendarSession
{
    /**
     * Thirteen generated pictures, made once for the class.
     */
    private static Vector<File> pictures;

    @BeforeClass
    public static void makePictures() throws Exception
    {
        pictures = CalendarSession.pictures(tmp.newFolder("pictures"), 13);
    }

    /** Saves the editor's project, closes it and opens the file in a new editor. */
    private static BaseFrame saveAndReopen(final BaseFrame frame, final File file) throws Exception
    {
        // actualSave must answer the very file it was given; the old window is closed first, and
        // the opened project is taken as the application's last window.
        return onEDT(new Callable<BaseFrame>()
        {
            public BaseFrame call()
            {
                assertEquals(file, frame.actualSave(file));
                app.CloseWindow(frame);
                assertTrue(app.newFrameFromFile(file));
                return (BaseFrame) app.getLastWindow();
            }
        });
    }

    /**
     * Checks only the page indexes, the number of objects on each page and the picture files, not
     * each object's settings.
     */
    private static void assertSameProject(TemplateCommands saved, TemplateCommands read)
    {
        assertEquals(saved.GetPageIndexes(), read.GetPageIndexes());
        for (Integer page : saved.GetPageIndexes())
            assertEquals(saved.GetPageTemplates(page.intValue()).size(), read.GetPageTemplates(page.intValue()).size());
        assertEquals(saved.GetAllImageFiles(true), read.GetAllImageFiles(true));
    }

    @Test
    public void aCalendarAndACardComeBackFromTheirFiles() throws Exception
    {
        // Starting at month 6 of 2027, page 6 is six months on, past month 11, so its year must
        // read 2028; the United Kingdom setting gives Monday weeks and Boxing Day.
        CalFrame calendar = CalendarSession.newCalendar(2027, 6, 2, pictures, "United Kingdom");
        TemplateCommands saved = calendar.getDrawingPane().GetTemplate();
        File file = new File(tmp.newFolder("projects"), "Summer.cal");
        CalFrame read = (CalFrame) saveAndReopen(calendar, file);
        assertNotSame(calendar, read);
        assertSameProject(saved, read.getDrawingPane().GetTemplate());
        assertEquals(6, read.getMonthView().GetCalendar().GetMonth(0));
        assertEquals("2028", read.getMonthView().GetCalendar().CalendarYear(6));
        assertEquals(java.util.Calendar.MONDAY, read.getMonthView().GetCalendar().ColumnDay(0));
        assertEquals("Boxing Day", read.getMonthView().GetCalendar().GetHolidays(5, 26).get(0).name);

        // The first design of the first clip-art category is used, whatever the installation's
        // folders hold.
        CardFrameDao designs = new CardFrameDao(Environment.getCardsTemplateFolder(), Environment.getPostcardBackFolder());
        designs.loadFrames();
        FrameInfo design = designs.getFrames(false, designs.getClipartCategories(false).iterator().next()).get(0);
        CardsFrame card = CalendarSession.newCard(17, design, pictures.subList(0, 2));
        TemplateCommands cardSaved = card.getDrawingPane().GetTemplate();
        // The card goes into the projects folder created above for the calendar.
        CardsFrame cardRead = (CardsFrame) saveAndReopen(card, new File(tmp.getRoot(), "projects/Hello.cld"));
        assertSameProject(cardSaved, cardRead.getDrawingPane().GetTemplate());
        assertEquals(17, ((CardsTemplate) cardRead.getDrawingPane().GetTemplate()).getCardInfo().getProductID());
        // the picture strip of the opened card lists its pictures, not its design
        assertFalse(cardRead.getImageListPanel().getList().isEmpty());
        for (Object f : cardRead.getImageListPanel().getList())
            assertFalse(String.valueOf(f), Environment.owns((File) f));
    }

    @Test
    public void aCalendarSavedAsTemplateIsOfferedForNewCalendars() throws Exception
    {
        final CalFrame calendar = CalendarSession.newCalendar(2027, 0, 1, pictures);
        // Queued with later because saving as a template opens a dialog asking for a name.
        later(new Runnable()
        {
            public void run()
            {
                calendar.performSaveTemplate();
            }
        });
        final JDialog ask = waitForDialog("OK");
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                // The dialog's first text field takes the template's name.
                find(ask, JTextField.class).get(0).setText("Holidays");
                return null;
            }
        });
        press(ask, "OK");
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                CalTemplateFile mine = null;
                // The template list is searched for the name given above; the last match is kept.
                for (CalTemplateFile t : CalTemplate.getTemplates(56))
                    if (t.getName().equals("Holidays"))
                        mine = t;
                // Saving a template also writes a thumbnail file.
                assertTrue(mine.getTNFile().isFile());
                // The template is read again from its file, and its pictures must equal the
                // calendar's.
                CalTemplate template = CalTemplate.factoryMethod(mine.getFile().getPath(), null, null, 56, null);
                assertEquals(calendar.getDrawingPane().GetTemplate().GetAllImageFiles(true), template.GetAllImageFiles(true));
                return null;
            }
        });
    }
}
