package com.bridevik.calendar.dialogs;

import static com.bridevik.platform.SwingDriver.onEDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.cards.FrameInfo;
import com.bridevik.calendar.commands.CardFrameDao;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.util.Environment;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Dimension;
import java.awt.Rectangle;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The cards wizard's Finish for a folded card with a design and a picture: front, inside and
 * back, the picture under the design on the front; then edited like a calendar page. Needs a
 * display (Xvfb).
 */
public class CardsWizardTest extends CalendarSession
{
    @Test
    public void finishMakesTheFoldedCardWithItsDesignAndPicture() throws Exception
    {
        final Vector<File> pictures = CalendarSession.pictures(tmp.newFolder("pictures"), 1);
        CardFrameDao designs = new CardFrameDao(Environment.getCardsTemplateFolder(), Environment.getPostcardBackFolder());
        designs.loadFrames();
        String category = designs.getClipartCategories(false).iterator().next();
        FrameInfo design = designs.getFrames(false, category).get(0);
        final CardsFrame frame = CalendarSession.newCard(16, design, pictures);
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                DrawingPane pane = frame.getDrawingPane();
                assertEquals(3, pane.GetTemplate().GetPageIndexes().size());
                // the front: the picture, and the design over it
                List front = pane.GetTemplate().GetPageTemplates(0);
                int photo = -1, frameImage = -1;
                for (int i = 0; i < front.size(); i++)
                    if (front.get(i) instanceof TemplateImage)
                    {
                        TemplateImage image = (TemplateImage) front.get(i);
                        if (image.isCardFrameImage())
                            frameImage = i;
                        else if (pictures.get(0).equals(image.GetImagePath()))
                            photo = i;
                    }
                assertTrue(photo >= 0 && frameImage > photo);
                // the inside has the greeting text
                boolean greeting = false;
                for (Object o : pane.GetTemplate().GetPageTemplates(1))
                    greeting |= o instanceof TemplateText;
                assertTrue(greeting);

                // edited the same way: a text on the front, taken back with undo
                pane.GoToPage(0);
                int count = pane.GetTemplate().GetPageTemplates(0).size();
                frame.jMenuPersonaliNSERTTextActionPerformed(null);
                assertEquals(count + 1, pane.GetTemplate().GetPageTemplates(0).size());
                frame.jMenuEditUndoActionPerformed(null);
                assertEquals(count, pane.GetTemplate().GetPageTemplates(0).size());
                return null;
            }
        });
    }

    /** The design of the side, the first customizable picture and the first text, in that order. */
    private static Object[] designPhotoAndText(List side)
    {
        Object[] found = new Object[3];
        for (Object o : side)
        {
            int i = o instanceof TemplateText ? 2 : !(o instanceof TemplateImage) ? -1 : ((TemplateImage) o).isCardFrameImage() ? 0
                : ((TemplateImage) o).IsCustomizable() ? 1 : -1;
            if (i >= 0 && found[i] == null)
                found[i] = o;
        }
        return found;
    }

    @Test
    public void rotateCardFitsTheDesignAndThePhotoAgainInTheTurnedCard() throws Exception
    {
        CardFrameDao designs = new CardFrameDao(Environment.getCardsTemplateFolder(), Environment.getPostcardBackFolder());
        designs.loadFrames();
        // not the category's first design, which the turned card would take in its place
        List<FrameInfo> birthday = designs.getFrames(false, "Birthday");
        FrameInfo design = birthday.get(birthday.size() - 1);
        final String upright = design.getThumbnail().getName();
        final CardsFrame frame = CalendarSession.newCard(16, design, CalendarSession.pictures(tmp.newFolder("turned"), 1));
        onEDT(new Callable<Object>()
        {
            public Object call() throws Exception
            {
                frame.jMenuPersonalRotateActionPerformed(null);
                Dimension page = frame.getDrawingPane().GetTemplate().GetPageSize();
                assertTrue(page.width > page.height);
                Object[] front = designPhotoAndText(frame.getDrawingPane().GetTemplate().GetPageTemplates(0));
                TemplateImage design = (TemplateImage) front[0];
                // the design of its category made for the turned card, not the upright one stretched
                Dimension art = Imaging.getImageSize(design.GetImagePath());
                assertEquals((double) page.width / page.height, (double) art.width / art.height, 0.025);
                // the design spreads over the whole turned card, the photo sits in its window
                assertEquals(new Rectangle(page), design.GetLocation());
                assertEquals(new Rectangle(page), design.getImageLocation());
                assertEquals(ImageUtils.GetTranparancyBounds(design.GetImagePath(), page), ((TemplateImage) front[1]).GetLocation());
                // the same design (balloons.png / balloons_wide.png), turning back too
                assertEquals(upright.replace(".png", "_wide.png"), design.GetImagePath().getName());
                frame.jMenuPersonalRotateActionPerformed(null);
                assertEquals(upright, ((TemplateImage) designPhotoAndText(frame.getDrawingPane().GetTemplate().GetPageTemplates(0))[0]).GetImagePath().getName());
                return null;
            }
        });
    }

    @Test
    public void rotateCardCarriesThePhotoOfACardWithoutDesignOverInProportion() throws Exception
    {
        final CardsFrame frame = CalendarSession.newCard(67, null, CalendarSession.pictures(tmp.newFolder("business"), 1));
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                TemplateImage photo = (TemplateImage) designPhotoAndText(frame.getDrawingPane().GetTemplate().GetPageTemplates(0))[1];
                assertEquals(new Rectangle(12, 21, 120, 210), photo.GetLocation());
                frame.jMenuPersonalRotateActionPerformed(null);
                // on the turned 252 x 144 business card it keeps its place and share of the card
                assertEquals(new Rectangle(21, 12, 210, 120), photo.GetLocation());
                return null;
            }
        });
    }

    @Test
    public void aTraderCardsBackCarriesItsBackDesignUnderTheText() throws Exception
    {
        CardFrameDao designs = new CardFrameDao(Environment.getTraderCardsTemplateFolder(), null);
        designs.loadFrames();
        FrameInfo design = designs.getFrames(false, designs.getClipartCategories(false).iterator().next()).get(0);
        final CardsFrame frame = CalendarSession.newCard(69, design, CalendarSession.pictures(tmp.newFolder("trader"), 1));
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                List back = frame.getDrawingPane().GetTemplate().GetPageTemplates(1);
                Object[] found = designPhotoAndText(back);
                assertEquals("back_all_stars.jpg", ((TemplateImage) found[0]).GetImagePath().getName());
                assertTrue(back.indexOf(found[0]) < back.indexOf(found[2]));
                return null;
            }
        });
    }
}
