/*
 * Drives a new calendar's editor on the Swing event thread the way its toolbar, menu and drop
 * handlers would, then checks page 1's template objects and the undo and redo history. Before each
 * test, CalendarSession builds a fresh calendar from thirteen of the fourteen generated pictures
 * and shows page 1, so the fourteenth stays free to be dropped onto a photo. The helpers read page
 * 1's template list in layer order and select the first non-background photo. Most frame actions
 * work on the current selection, so within each test the order of select, act, undo and redo calls
 * is part of what is checked.
 */
package com.bridevik.calendar.main;

import static com.bridevik.platform.SwingDriver.later;
import static com.bridevik.platform.SwingDriver.onEDT;
import static com.bridevik.platform.SwingDriver.press;
import static com.bridevik.platform.SwingDriver.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.cards.SolidBackground;
import com.bridevik.calendar.commands.DatesTranparencyCommand;
import com.bridevik.calendar.commands.FadeCommand;
import com.bridevik.calendar.commands.PrefCommand;
import com.bridevik.calendar.dialogs.CalendarSession;
import com.bridevik.calendar.template.LayoutInfo;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.framework.utils.ImageSelection;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Editing a calendar page as the toolbars, menus and drops do it, with undo and redo. Needs a
 * display (Xvfb).
 */
public class CalendarEditingTest extends CalendarSession
{
    /**
     * Generated once for the class; setup hands only the first thirteen to each calendar, so
     * pictures.get(13) is never part of a project until a test drops it in.
     */
    private static Vector<File> pictures;
    /**
     * Both are replaced before every test, so no test sees another's edits or undo history.
     */
    private CalFrame frame;
    private DrawingPane pane;

    @BeforeClass
    public static void makePictures() throws Exception
    {
        pictures = CalendarSession.pictures(tmp.newFolder("pictures"), 14);
    }

    @Before
    public void newCalendarOnFebruary() throws Exception
    {
        // Copying the sublist into a new Vector gives the calendar a list of exactly thirteen
        // files, indexes 0 to 12.
        frame = CalendarSession.newCalendar(2028, 0, 1, new Vector<File>(pictures.subList(0, 13)), "United States");
        pane = frame.getDrawingPane();
        // Every UI call here runs through onEDT on the event thread, and the helpers below all
        // read page 1, so the page is switched first.
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                pane.GoToPage(1);
                return null;
            }
        });
    }

    private List objects()
    {
        // The list is in stacking order, so list indexes are layer positions; the ordering tests
        // expect index 1 to be just above the page background.
        return pane.GetTemplate().GetPageTemplates(1);
    }

    private int count(Class type)
    {
        // Objects flagged as background are skipped, so a page background picture or shape is not
        // counted as a photo, text or mini month.
        int n = 0;
        for (Object o : objects())
            if (type.isInstance(o) && !((TemplateObject) o).isBackground())
                n++;
        return n;
    }

    /** Selects the page's first photo and answers it. */
    private TemplateImage selectPhoto()
    {
        // This walks the drawables of the current page rather than the template list, and the
        // selection it leaves is what the frame's menu and toolbar handlers then act on.
        for (Drawabale d : pane.GetCurrentPage().GetDrawabales())
            if (d.GetTemplateObject() instanceof TemplateImage && !d.GetTemplateObject().isBackground())
            {
                pane.GetCurrentPage().SelectItem(d);
                return (TemplateImage) d.GetTemplateObject();
            }
        // Raised as an AssertionError so a page without a photo fails the test with a message
        // instead of a null pointer later.
        throw new AssertionError("no photo on the page");
    }

    @Test
    public void pictureToolsChangeThePhotoAndUndoTakesThemBack() throws Exception
    {
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                // The first photo on page 1 comes from the third generated picture.
                TemplateImage photo = selectPhoto();
                assertEquals("photo03.jpg", photo.GetImagePath().getName());
                // Five edits in a row: flip, filter type 3, a fade to 40, the drop shadow toggled
                // and a 90-degree rotation.
                frame.flipImageActionperformed(true);
                frame.filterButtonActionPerformed(3);
                // The fade goes through its command directly rather than a frame handler; it still
                // becomes an undo step, the fourth one taken back below.
                new FadeCommand(frame, pane, photo, 40).doIt();
                boolean shadow = photo.hasDropShadow();
                // Toggling from the value just read makes the test hold whether or not photos
                // start with a drop shadow.
                frame.dropShadownActionPerformed(!shadow);
                frame.RotateButtonActionPerformed(90);
                assertTrue(photo.getBlob().getFlip());
                assertEquals(3, photo.getImageFilterType());
                assertEquals(40, photo.getBlob().GetFading());
                assertEquals(!shadow, photo.hasDropShadow());
                assertEquals(90, photo.GetRotation());

                // a picture dragged from the tray onto the photo replaces it
                Rectangle at = pane.ScaleRect(photo.GetLocation());
                pane.GetCurrentPage().AddImageListActionPerformed(Collections.singletonList(pictures.get(13)),
                    new Point((int) at.getCenterX(), (int) at.getCenterY()));
                assertEquals("photo14.jpg", selectPhoto().GetImagePath().getName());

                // Four undos step back through the replacement, rotation, shadow and fade in that
                // order; the filter set before them must still read 3 afterwards.
                frame.jMenuEditUndoActionPerformed(null); // the replacement
                frame.jMenuEditUndoActionPerformed(null); // the rotation
                frame.jMenuEditUndoActionPerformed(null); // the shadow
                frame.jMenuEditUndoActionPerformed(null); // the fade
                // The photo is looked up again after the undos instead of reusing the earlier
                // reference, and its file is photo03.jpg again.
                photo = selectPhoto();
                assertEquals("photo03.jpg", photo.GetImagePath().getName());
                assertEquals(0, photo.GetRotation());
                assertEquals(shadow, photo.hasDropShadow());
                assertEquals(0, photo.getBlob().GetFading());
                assertEquals(3, photo.getImageFilterType());
                // A single redo reapplies only the last step undone, the fade, so fading is 40
                // again while the rest stays undone.
                frame.jMenuEditRedoActionPerformed(null);
                assertEquals(40, selectPhoto().getBlob().GetFading());
                return null;
            }
        });
    }

    @Test
    public void aPictureOfAnotherProgramPastesWithItsTransparentParts() throws Exception
    {
        // A new ARGB BufferedImage starts with every pixel zero, that is fully transparent, so the
        // logo is transparent except for one opaque red pixel at (5, 5).
        final BufferedImage logo = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        logo.setRGB(5, 5, 0xffff0000);
        onEDT(new Callable<Object>()
        {
            public Object call() throws Exception
            {
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                // The system clipboard is shared with the desktop, so its contents are saved and
                // put back right after the paste.
                Transferable before = clipboard.getContents(null);
                clipboard.setContents(new ImageSelection(logo), null);
                frame.jMenuEditPasteActionPerformed(null);
                clipboard.setContents(before, null);
                // The pasted picture is expected as the last, topmost entry of page 1's list, and
                // its image is read back from the file it was stored in.
                TemplateImage pasted = (TemplateImage) objects().get(objects().size() - 1);
                BufferedImage saved = ImageIO.read(pasted.GetImagePath());
                assertEquals(0xffff0000, saved.getRGB(5, 5));
                // Shifting right unsigned by 24 leaves the alpha byte; a pixel away from the red
                // one must still have alpha 0, so the paste kept the transparent parts.
                assertEquals(0, saved.getRGB(20, 20) >>> 24);
                return null;
            }
        });
    }

    @Test
    public void textShapesMiniMonthsAndBackgroundsAreAddedCutCopiedAndDeleted() throws Exception
    {
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                // Counts before the edits, so the checks hold whatever texts and mini months the
                // page already has.
                int texts = count(TemplateText.class);
                int months = count(TempMiniMonth.class);
                frame.jMenuPersonaliNSERTTextActionPerformed(null);
                assertEquals(texts + 1, count(TemplateText.class));
                // the new text is selected: copy and paste give a second one, cut takes that away
                frame.jMenuEditCopyActionPerformed(null);
                frame.jMenuEditPasteActionPerformed(null);
                assertEquals(texts + 2, count(TemplateText.class));
                // With T texts at the start: insert gives T + 1, copy and paste T + 2, and cut
                // takes away the selected copy, back to T + 1.
                frame.jMenuEditCutActionPerformed(null);
                assertEquals(texts + 1, count(TemplateText.class));
                frame.jMenuEditPasteActionPerformed(null);
                // Paste then delete leaves T + 1, and one undo brings the deleted text back to T +
                // 2, so delete and its undo act on the pasted, selected text.
                frame.jMenuEditDeleteActionPerformed(null);
                assertEquals(texts + 1, count(TemplateText.class));
                frame.jMenuEditUndoActionPerformed(null);
                assertEquals(texts + 2, count(TemplateText.class));

                // A graphic and a mini month add one object each, so the whole list grows by
                // exactly two and one of them is a mini month.
                int all = objects().size();
                frame.jMenuPersonaliNSERTGraphicsActionPerformed(null);
                pane.GetCurrentPage().AddMiniMonthActionPerformed(1);
                assertEquals(all + 2, objects().size());
                assertEquals(months + 1, count(TempMiniMonth.class));

                // a colour dropped from the backgrounds tab: a shape of that colour over the page
                pane.backgroundDropped(new SolidBackground(new Color(30, 40, 90), null), new Point(5, 5));
                // Finds the object whose fill equals the dropped colour; Color compares by value,
                // so a new instance with the same components matches.
                TemplateObject added = null;
                for (Object o : objects())
                    if (new Color(30, 40, 90).equals(((TemplateObject) o).GetFillInfo()))
                        added = (TemplateObject) o;
                // it covers the page and its bleed
                assertTrue(added.GetLocation().contains(new Rectangle(pane.GetPageSize())));
                return null;
            }
        });
    }

    @Test
    public void localizeConfirmedUnchangedKeepsTheFullWeekdayNames() throws Exception
    {
        // later queues the handler rather than waiting for it, because the localize dialog it
        // opens stays up until answered; the test thread then waits for the dialog and presses OK.
        later(new Runnable()
        {
            public void run()
            {
                frame.jMenuPersonalLocalizeActionPerformed(null);
            }
        });
        press(waitForDialog("OK"), "OK");
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                // Day 1 is asked for twice: false must answer the full name and true the short
                // one, both unchanged by confirming the dialog without edits.
                assertEquals("Sunday", frame.getMonthView().GetCalendar().GetDayName(1, false));
                assertEquals("Sun", frame.getMonthView().GetCalendar().GetDayName(1, true));
                return null;
            }
        });
    }

    /**
     * Filled in the first event-thread call and checked in a second one after the sleep, so they
     * live in fields rather than in one callable's locals.
     */
    private int oldFrame;
    private int oldTransparency;

    @Test
    public void theDayGridsStyleTransparencyAndThePageLayoutChangeUndoably() throws Exception
    {
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                oldFrame = pane.GetTemplate().GetDayInfo().GetFrameType();
                oldTransparency = pane.GetTemplate().GetDayInfo().getTransapency();
                // The day settings are edited on a clone, so the template keeps its old values
                // until PrefCommand applies the new ones, and undo can bring the old ones back.
                TemplateDay day = (TemplateDay) pane.GetTemplate().GetDayInfo().clone();
                day.SetCellFrame(1, 2f, Color.red, 0, false, Color.white, true, new Point(50, 50));
                new PrefCommand(frame, pane, day, pane.GetTemplate()).doIt();
                assertEquals(1, pane.GetTemplate().GetDayInfo().GetFrameType());
                assertEquals(Color.red, pane.GetTemplate().GetDayInfo().GetFrameColor());

                DatesTranparencyCommand transparency = new DatesTranparencyCommand(frame, pane.GetTemplate(), pane);
                // mouseFeedback hands over the value 30 first, and doIt then makes it the
                // template's transparency.
                transparency.mouseFeedback(30);
                transparency.doIt();
                assertEquals(30, pane.GetTemplate().GetDayInfo().getTransapency());

                // a four-picture layout dropped on the page: four photo frames, the old photo kept
                LayoutInfo four = null;
                // Of all loaded layouts, the last one with exactly four items is kept.
                for (LayoutInfo l : LayoutInfo.loadLayouts())
                    if (l.getItemCount() == 4)
                        four = l;
                File kept = selectPhoto().GetImagePath();
                ((MonthCanvas) pane).LayoutDropped(four, new Point(10, 10));
                // After the drop, page 1 holds four photo frames, and the first photo still shows
                // the file it had before.
                assertEquals(4, count(TemplateImage.class));
                assertEquals(kept, selectPhoto().GetImagePath());
                return null;
            }
        });
        // the frames move to their places (up to a second) before the change is done
        Thread.sleep(1500);
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                // Undo runs backwards through the steps: first the layout, leaving one photo, then
                // the transparency, then the day frame, so both values read at the start are back.
                frame.jMenuEditUndoActionPerformed(null);
                assertEquals(1, count(TemplateImage.class));
                frame.jMenuEditUndoActionPerformed(null);
                frame.jMenuEditUndoActionPerformed(null);
                assertEquals(oldFrame, pane.GetTemplate().GetDayInfo().GetFrameType());
                assertEquals(oldTransparency, pane.GetTemplate().GetDayInfo().getTransapency());
                return null;
            }
        });
    }

    @Test
    public void orderingMovesObjectsAcrossTheDayGridButNotUnderTheBackground() throws Exception
    {
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                TemplateImage photo = selectPhoto();
                // GetDayInfoLayer(1) is the day grid's position in page 1's list, compared with
                // itself after each move.
                int layer = pane.GetTemplate().GetDayInfoLayer(1);
                assertEquals(1, objects().indexOf(photo));
                // to the front: over the grid, which moves one layer down
                frame.OrderChangeButtonActionPerformed(2);
                assertEquals(objects().size() - 1, objects().indexOf(photo));
                // Taking the photo from under the grid to the top shifts everything above its old
                // place down one, so the grid's layer drops by one.
                assertEquals(layer - 1, pane.GetTemplate().GetDayInfoLayer(1));
                // to the back: just over the page background again
                selectPhoto();
                frame.OrderChangeButtonActionPerformed(-2);
                // The back is index 1, not 0: the page background below it stays under everything.
                assertEquals(1, objects().indexOf(photo));
                assertEquals(layer, pane.GetTemplate().GetDayInfoLayer(1));
                // One undo takes back only the move to the back, so the photo is on top again and
                // the grid one layer lower.
                frame.jMenuEditUndoActionPerformed(null);
                assertEquals(layer - 1, pane.GetTemplate().GetDayInfoLayer(1));
                return null;
            }
        });
    }

    @Test
    public void aPictureUnderTheDayGridDeletedAndBroughtBackByUndoStaysUnderIt() throws Exception
    {
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                selectPhoto();
                int layer = pane.GetTemplate().GetDayInfoLayer(1);
                // The photo starts under the grid, so deleting it lowers the grid's layer by one.
                frame.jMenuEditDeleteActionPerformed(null);
                assertEquals(layer - 1, pane.GetTemplate().GetDayInfoLayer(1));
                // Undo must put the photo back at its old place under the grid, which returns the
                // grid to its old layer.
                frame.jMenuEditUndoActionPerformed(null);
                assertEquals(layer, pane.GetTemplate().GetDayInfoLayer(1));
                return null;
            }
        });
    }

    @Test
    public void aTextWhoseWideFrameIsTakenAwayShowsNoFrameWidth() throws Exception
    {
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                frame.jMenuPersonaliNSERTTextActionPerformed(null);
                // a frame wider than the toolbar's list, then no frame
                pane.GetCurrentPage().GetSelectedDrawabaleObject().FrameWidthChanmged(12);
                // UpdateTools must follow each change, since the frame's default frame width is
                // read from the selected object only then.
                frame.UpdateTools();
                assertEquals(12, frame.getDefaultFrameFillWidth());
                pane.GetCurrentPage().GetSelectedDrawabaleObject().FrameWidthChanmged(0);
                frame.UpdateTools();
                // After the frame is taken away, the width must read 0 rather than keeping the
                // earlier 12.
                assertEquals(0, frame.getDefaultFrameFillWidth());
                return null;
            }
        });
    }
}
