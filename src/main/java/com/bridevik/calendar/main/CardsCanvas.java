/*
 * Edits a greeting card as a DrawingPane whose template holds one page per side, with side 0 as
 * the front and the side numbered one less than the side count as the back. New cards come from a
 * product id or from the cards wizard, which may apply a design and fill default picture slots
 * with the chosen photos; a card read from a file is taken over by ReplaceContent. Placing a
 * design, removing it and adding the postcard back run through PagesCommand, which snapshots every
 * side's objects before and after the change for undo and redo. Changing the product scales every
 * object onto the new template's sides, and TRANSLATOR stores and restores the canvas as its
 * template alone.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.cards.FrameInfo;
import com.bridevik.calendar.commands.CardFrameDao;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.dialogs.CardsWizardInfo;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.util.Environment;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * The canvas of a card: one page per side. A saved card holds it under "Cards".
 */
public class CardsCanvas extends DrawingPane
{
    public static final String kFileKey = "Cards";

    public CardsCanvas()
    {
        fVisiblePage = 0;
    }

    protected DrawingPane newInstance()
    {
        // Gives makeCopy a new canvas of this kind, which makeCopy then fills with this canvas'
        // template, window and visible side.
        return new CardsCanvas();
    }

    /** A new card of a product (portrait). */
    public void initCards(CardsFrame frame, int cType)
    {
        fWindow = frame;
        // An unknown product id falls back to the first product that getProducts(-1) lists, so
        // that list must not be empty.
        CardInfo info = CardInfo.getCardInfo(cType);
        if (info == null)
            info = CardInfo.getProducts(-1).get(0);
        // Reset before SetTemplate so that the page SetTemplate builds is the front.
        fVisiblePage = 0;
        SetTemplate(new CardsTemplate(info, false));
    }

    /** A new card as the cards wizard describes it: product, orientation, design and photos. */
    public void initCards(CardsFrame frame, CardsWizardInfo wizardInfo)
    {
        fWindow = frame;
        // No fallback is used here: the wizard's product id is taken as it is.
        CardInfo info = CardInfo.getCardInfo(wizardInfo.getProductID());
        fVisiblePage = 0;
        SetTemplate(new CardsTemplate(info, wizardInfo.isLandscape()));
        // The wizard's design goes through applyFrame directly, not through PagesCommand, so it
        // adds no undo step.
        if (wizardInfo.getFrame() != null)
            applyFrame(wizardInfo.getFrame());
        // Photos are handed out in order, walking the sides in GetPageIndexes order and each
        // side's objects in list order; every TemplateImage still showing its default image takes
        // the next file until the files run out. For example, three files and two default slots
        // per side fill both slots of the first side and the first slot of the next.
        List images = wizardInfo.getImageFiles();
        int next = 0;
        for (Integer side : fTemplate.GetPageIndexes())
        {
            TemplateObjectVector v = fTemplate.GetPageTemplates(side.intValue());
            for (int i = 0; i < v.size() && images != null && next < images.size(); i++)
                if (v.get(i) instanceof TemplateImage && ((TemplateImage) v.get(i)).isDefaultImage())
                    ((TemplateImage) v.get(i)).SetImagePath((File) images.get(next++));
        }
        // Rebuilds the shown page so its drawables pick up the new image paths.
        BuildPage();
    }

    /** Takes over the content of a card read from a file. */
    public void ReplaceContent(CardsCanvas read)
    {
        fVisiblePage = 0;
        // Clearing the page makes SetTemplate's BuildPage create a new Page for the front, instead
        // of rebuilding the old Page object, which may still be at index 0.
        fCurrentPage = null;
        SetTemplate(read.fTemplate);
    }

    public int GoToPage(int side)
    {
        // Returns the side actually shown, since a side the template lacks falls back to its first
        // index.
        return super.GoToPage(side);
    }

    // ------------------------------------------------------------ card designs

    /** Lets the user pick a design for the side shown. */
    public void TemplateChanged()
    {
        // The last argument is true only when the card is a postcard and a side other than the
        // front is shown.
        CardsTemplate template = (CardsTemplate) fTemplate;
        FrameInfo frame = com.bridevik.calendar.dialogs.CardsWizard.chooseFrame(GetFrame(), template.getCardInfo(), template.isLandscape(),
            fVisiblePage != 0 && template.isPostCard());
        // A cancelled chooser gives null and leaves the card unchanged.
        if (frame != null)
            TemplateChanged(frame);
    }

    /** Puts a card design on its side: the frame goes on top and the photo into its window. */
    public void TemplateChanged(final FrameInfo frame)
    {
        // Wrapping applyFrame in a PagesCommand makes placing the design one undoable step.
        new PagesCommand(Messages.getString("CardsCanvas.DESIGN"))
        {
            void change()
            {
                applyFrame(frame);
            }
        }.doIt();
    }

    void applyFrame(FrameInfo frame)
    {
        // Front designs go on side 0 and every other design on the last side.
        int side = frame.isFront() ? 0 : fTemplate.GetPageIndexes().size() - 1;
        // The trader flag, set for card type 69, changes which file getFrame picks and also
        // triggers the back design below.
        boolean trader = ((CardsTemplate) fTemplate).getCardType() == 69;
        File file = frame.getFrame(GetFrame(), trader);
        TemplateObjectVector v = fTemplate.GetPageTemplates(side);
        // Old designs on the side are removed first, and the new one is added after every other
        // object of the side.
        removeFrames(v);
        v.add(fitFrame(v, newDesign(file)));
        if (trader && frame.isFront())
        {
            // the trader card's back design, which getFrame made sure of, goes under the back's text
            String name = file.getName().substring(0, file.getName().lastIndexOf('.'));
            File back = new File(new File(file.getParentFile().getParentFile().getParentFile(), "Trader Cards Back"), "back_" + name + ".jpg");
            TemplateObjectVector b = fTemplate.GetPageTemplates(fTemplate.GetPageIndexes().size() - 1);
            removeFrames(b);
            TemplateImage design = newDesign(back);
            // The back design covers the whole side, and its image fills that area from the
            // origin.
            design.SetLocation(new Rectangle(GetPageSize()));
            design.setImageLocation(new Rectangle(GetPageSize()));
            // The back design is inserted at index 1 when the side starts with a background and at
            // 0 otherwise, so it comes after the background and before the back's text.
            b.add(b.size() > 0 && ((TemplateObject) b.get(0)).isBackground() ? 1 : 0, design);
        }
        // Shows the side that got the design, so DoUpdate builds a new Page for it.
        if (fVisiblePage != side)
            fVisiblePage = side;
        DoUpdate();
    }

    static TemplateImage newDesign(File file)
    {
        TemplateImage design = new TemplateImage(file);
        // Designs are not customizable, and fitFrame only moves customizable pictures, so a design
        // already on the side is never taken for the photo.
        design.setInternalImage(true);
        design.SetCustomizable(false);
        return design;
    }

    /** Spreads the design over the whole side and puts the side's photo into the design's window. */
    TemplateImage fitFrame(TemplateObjectVector v, TemplateImage design)
    {
        // The page rectangle starts at the origin with the page size, and the design's image fills
        // it from (0,0).
        Rectangle page = new Rectangle(GetPageSize());
        design.SetLocation(page);
        design.setImageLocation(new Rectangle(page.getSize()));
        Rectangle window = null;
        try
        {
            // The window is the bounds of the design's transparent area, measured at page size;
            // any failure, even an Error, is logged and leaves the photo where it was.
            window = ImageUtils.GetTranparancyBounds(design.GetImagePath(), page.getSize());
        }
        catch (Throwable t)
        {
            com.dordefen.shared.util.Debug.debug(t);
        }
        // Only the first customizable picture of the side is moved, and only into a window with
        // positive width and height; later pictures stay where they are.
        if (window != null && window.width > 0 && window.height > 0)
            for (int i = 0; i < v.size(); i++)
                if (v.get(i) instanceof TemplateImage && ((TemplateObject) v.get(i)).IsCustomizable())
                {
                    TemplateImage photo = (TemplateImage) v.get(i);
                    photo.SetLocation(window);
                    photo.setImageLocation();
                    break;
                }
        return design;
    }

    /**
     * After Rotate Card: the design of each side gives way to the same design of its category made for
     * the turned card (designFor), and is fitted again with its photo.
     */
    public void fitFrames()
    {
        for (Integer side : fTemplate.GetPageIndexes())
        {
            TemplateObjectVector v = fTemplate.GetPageTemplates(side.intValue());
            for (int i = 0; i < v.size(); i++)
                if (v.get(i) instanceof TemplateImage && ((TemplateImage) v.get(i)).isCardFrameImage())
                {
                    // When no counterpart is found, the old design stays but is still refitted to
                    // the new page size and to its window.
                    FrameInfo turned = designFor(((TemplateImage) v.get(i)).GetImagePath());
                    if (turned != null)
                        v.set(i, newDesign(turned.getFrame(GetFrame())));
                    fitFrame(v, (TemplateImage) v.get(i));
                }
        }
        // The page size changed with the turn, so the canvas is resized before the page is
        // rebuilt; this runs outside any command and adds no undo step.
        UpdateSize();
        DoUpdate();
        fWindow.updatePagesPanel();
    }

    /**
     * The design's counterpart for the card's shape (balloons.png / balloons_wide.png) in its category, else
     * the first design of the category that the Frames panel offers for that shape, or null.
     */
    FrameInfo designFor(File design)
    {
        // Without a frame base folder from the CardsFrame there is nothing to search, so the
        // design is kept.
        File base = ((CardsFrame) fWindow).getCurentCardFrameBase();
        if (base == null)
            return null;
        CardFrameDao dao = new CardFrameDao(base, null);
        dao.loadFrames();
        Dimension page = GetPageSize();
        String name = designName(design);
        FrameInfo first = null;
        // The frame list is asked for the current shape: landscape when the page is wider than it
        // is high.
        for (List<FrameInfo> frames : dao.getFrameList(true, page.width > page.height).values())
            for (FrameInfo frame : frames)
                try
                {
                    // A candidate must sit in a folder of the same name as the design's folder,
                    // and its thumbnail's aspect ratio must be within 0.025 of the page's. For
                    // example, a 504x360 page gives 1.4, so a 700x500 thumbnail (1.4) matches
                    // while a 500x700 one (0.714) does not.
                    Dimension tn = Imaging.getImageSize(frame.getThumbnail());
                    if (frame.getThumbnail().getParentFile().getName().equals(design.getParentFile().getName())
                        && Math.abs((float) tn.width / tn.height - (float) page.width / page.height) < 0.025f)
                        if (designName(frame.getThumbnail()).equals(name))
                            return frame;
                        else if (first == null)
                            first = frame;
                }
                catch (Exception e)
                {
                    // A thumbnail whose size cannot be read is logged and skipped.
                    com.dordefen.shared.util.Debug.debug(e);
                }
        return first;
    }

    /** A design's name in either shape: its file name less the _wide suffix and the extension. */
    private static String designName(File design)
    {
        // For example, balloons_wide.png and balloons.png both give balloons; _wide is cut only
        // right before the extension, and a name without a dot stays whole.
        return design.getName().replaceFirst("(_wide)?\\.[^.]*$", "");
    }

    static void removeFrames(TemplateObjectVector v)
    {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = v.size() - 1; i >= 0; i--)
            if (v.get(i) instanceof TemplateImage && ((TemplateImage) v.get(i)).isCardFrameImage())
                v.remove(i);
    }

    /** Takes the design off the side shown. */
    public void removeTemplate()
    {
        new PagesCommand(Messages.getString("CardsCanvas.REMOVE_DESIGN"))
        {
            void change()
            {
                // Acts on the side shown at the moment the command runs.
                removeFrames(fTemplate.GetPageTemplates(fVisiblePage));
            }
        }.doIt();
    }

    /** Prints the postcard lines on the back of the card. */
    public void AddPostcardBack()
    {
        // Takes the first file the folder lists, and File.listFiles guarantees no order; a missing
        // or empty folder does nothing.
        File[] backs = Environment.getPostcardBackFolder().listFiles();
        if (backs == null || backs.length == 0)
            return;
        final File back = backs[0];
        new PagesCommand(Messages.getString("CardsCanvas.POSTCARD_BACK"))
        {
            void change()
            {
                // The back image is added last on the last side at full page size, and that side
                // is then shown.
                int side = fTemplate.GetPageIndexes().size() - 1;
                TemplateObjectVector v = fTemplate.GetPageTemplates(side);
                TemplateImage image = new TemplateImage(back);
                image.SetLocation(new Rectangle(GetPageSize()));
                image.setInternalImage(true);
                image.setImageLocation();
                v.add(image);
                fVisiblePage = side;
            }
        }.doIt();
    }

    /** Changes the card's product to another one of its family, keeping the design. */
    public void PrefChanged()
    {
        final CardsTemplate template = (CardsTemplate) fTemplate;
        CardInfo current = template.getCardInfo();
        // Only products of the current product's family are offered, with the current one
        // preselected.
        List<CardInfo> products = CardInfo.getProducts(current.getFamilyType());
        final CardInfo chosen = (CardInfo) JOptionPane.showInputDialog(GetFrame(), Messages.getString("CardsFrame.CHANGE_CARD_TEXT"),
            Messages.getString("CardsFrame.CHANGE_CARD"), JOptionPane.PLAIN_MESSAGE, null, products.toArray(), current);
        // Cancel gives null, and picking the current product (compared by identity) changes
        // nothing.
        if (chosen == null || chosen == current)
            return;
        final CardsTemplate old = template;
        final CardsTemplate changed = new CardsTemplate(chosen, template.isLandscape());
        Dimension from = old.GetPageSize(), to = changed.GetPageSize();
        // Scale factors are taken per axis: a 360x504 page going to 432x576 gives sx 1.2 and sy
        // about 1.143, so an object at (100,100,50,50) becomes (120,114,60,57) after the int casts
        // truncate.
        double sx = (double) to.width / from.width, sy = (double) to.height / from.height;
        for (Integer side : old.GetPageIndexes())
        {
            // Sides the new product lacks are dropped, and sides only the new product has keep
            // what its new template made.
            if (!changed.GetPageIndexes().contains(side))
                continue;
            // The deepCopy of each side is scaled, not the old side's list, because undo reapplies
            // the old template.
            TemplateObjectVector v = old.GetPageTemplates(side.intValue()).deepCopy();
            for (int i = 0; i < v.size(); i++)
            {
                TemplateObject o = (TemplateObject) v.get(i);
                Rectangle r = o.GetLocation();
                o.SetLocation(new Rectangle((int) (r.x * sx), (int) (r.y * sy), (int) (r.width * sx), (int) (r.height * sy)));
            }
            changed.SetPageTemplates(side.intValue(), v);
        }
        // Unlike PagesCommand, this command swaps whole templates: doIt and redoIt apply the
        // changed one, and undoIt applies the old one.
        new Command(fWindow)
        {
            public String getCommandName()
            {
                return Messages.getString("CardsFrame.CHANGE_CARD");
            }

            void apply(CardsTemplate t)
            {
                SetTemplate(t);
                // The shown side goes back to the front and the page list is rebuilt, because the
                // two products may have different sides.
                fVisiblePage = 0;
                BuildPage();
                ((CardsFrame) fWindow).BuildPageListPanel();
                fWindow.ThingsChanged();
            }

            public void doIt()
            {
                apply(changed);
                super.doIt();
            }

            public void undoIt()
            {
                apply(old);
            }

            public void redoIt()
            {
                apply(changed);
            }
        }.doIt();
    }

    public void backgroundLocked(boolean locked)
    {
        // The lock is stored on the template and only triggers a repaint: the page is not rebuilt
        // and no undo step is added.
        fTemplate.setBackgroundLocked(locked);
        repaint();
    }

    public boolean isBackgroundLocked()
    {
        return fTemplate.isBackgroundLocked();
    }

    /**
     * A change of the card's pages, undone by putting back copies of the pages taken before it.
     */
    abstract class PagesCommand extends Command
    {
        String fName;
        /**
         * Each map holds, in side order, a snapshot of every side's objects, keyed by side index.
         */
        java.util.TreeMap<Integer, TemplateObjectVector> fBefore, fAfter;

        PagesCommand(String name)
        {
            // fWindow is the outer canvas' window, so a PagesCommand can only be created once the
            // canvas has one.
            super(fWindow);
            fName = name;
        }

        abstract void change();

        public String getCommandName()
        {
            return fName;
        }

        java.util.TreeMap<Integer, TemplateObjectVector> copy()
        {
            java.util.TreeMap<Integer, TemplateObjectVector> pages = new java.util.TreeMap<Integer, TemplateObjectVector>();
            for (Integer side : fTemplate.GetPageIndexes())
                pages.put(side, fTemplate.GetPageTemplates(side.intValue()).deepCopy());
            return pages;
        }

        void apply(java.util.TreeMap<Integer, TemplateObjectVector> pages)
        {
            // Each apply hands the template a new deepCopy rather than the stored snapshot, so the
            // same snapshot can be applied again on later undo or redo.
            for (Integer side : pages.keySet())
                fTemplate.SetPageTemplates(side.intValue(), pages.get(side).deepCopy());
            DoUpdate();
            fWindow.updatePagesPanel();
        }

        public void doIt()
        {
            // The snapshots bracket change(), so only edits to the template's pages are undone;
            // anything else change sets, such as fVisiblePage, is not restored by undo.
            fBefore = copy();
            change();
            fAfter = copy();
            DoUpdate();
            fWindow.updatePagesPanel();
            super.doIt();
        }

        public void undoIt()
        {
            apply(fBefore);
        }

        public void redoIt()
        {
            apply(fAfter);
        }
    }

    /**
     * encode stores only the template, under the key template; decode makes a canvas with no
     * window and links the template back to it, and ReplaceContent can then move that template
     * into the canvas in use.
     */
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "CardsCanvas";
        }

        public boolean canEncode(Object object)
        {
            return object instanceof CardsCanvas;
        }

        public Map encode(Object object)
        {
            MyMap map = new MyMap();
            map.put("template", ((CardsCanvas) object).fTemplate);
            return map;
        }

        public Object decode(MyMap map)
        {
            CardsCanvas c = new CardsCanvas();
            c.fTemplate = (TemplateCommands) map.get("template");
            // Links the template to the new canvas as SetTemplate would, but without sizing the
            // canvas or building a page.
            c.fTemplate.SetCanvas(c);
            return c;
        }
    };
}
