/*
 * Imports a project from a chosen folder into the open book: info.xml describes the page size,
 * bleed and placed items of each spread, and numbered PNG files hold the spread backgrounds. Every
 * page of the book is emptied first, then spreads S1, S2, ... are read in order until one is
 * missing. Each spread is split into a left and a right target page, and its items are rescaled
 * and recreated through the editor's add and position commands, which act on the page goToPage
 * selected. The left page also gets the spread's PNG as background, flattened onto a colour
 * sampled from it.
 */
package com.bridevik.photobook.tools;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.BaseText;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.command.CaptionAddCommand;
import com.bridevik.photobook.command.PageRemoveBackgroundCommand;
import com.bridevik.photobook.command.PictureAddCommand;
import com.bridevik.photobook.command.PositionAndSizeCommand;
import com.bridevik.photobook.command.event.PageSetBackgroundEvent;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.BrowseBookPanel;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.swing.MyJFileChooser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

import javax.swing.JOptionPane;

// Imports a VDP project folder into the current book.
//
// folder has: info.xml, 000.png, 001.png, 002.png...
public class ImportVDPBook
{
    MainWindow  window                 = null;
    File        infoFile               = null;
    File        folder;
    
    /**
     * Source page size in inches; multiplied by 300, it gives the bounds of one page within the
     * spread's item coordinates.
     */
    float       srcWidth;                // in inches
    float       srcHeight;               // in inches
    boolean     srcStartsOnRight       = false;
    /**
     * True when the target book's start type is not 1. It shifts spreadToPages down by one page,
     * and it makes setBackground skip page 0 and any page at or past the regular page count.
     */
    boolean     targetStartsOnRight    = false;
    
    public ImportVDPBook(MainWindow window)
    {
        this.window = window;
    }

    /**
     * When the chosen folder has no info.xml, nothing is cleared or imported. Any Throwable from
     * the import is shown with its message and logged, so a failure part-way leaves the pages
     * cleared and only partly filled.
     */
    public void impottBook()
    {
        folder = MyJFileChooser.selectFolder(window, "Select VDP project folder", "Select");
        if (folder != null)
        {
            infoFile = new File(folder, "info.xml");
        }
        
        if (infoFile != null && infoFile.exists())
        {
            try
            {
                startImporting();
                JOptionPane.showMessageDialog(window, "Import done.\n\n");
            }
            catch (Throwable e)
            {
                JOptionPane.showMessageDialog(window, "Error loading book.\n\n" + e.getMessage());
                Debug.debug(e);
            }
        }
        else
        {
            JOptionPane.showMessageDialog(window, "Can't find info.xml file");
        }
    }


    private void startImporting() throws Exception
    {
        // remove all old content
        clearPages();

        MySettings props = MySettings.factoryMethod();
        props.load(infoFile);
        srcWidth            = props.getFloat("bookWidth");
        srcHeight           = props.getFloat("bookHight");
        // The source counts as starting on its right side when its spread count is not twice its
        // page count, for example 10 pages and 11 spreads.
        srcStartsOnRight    = props.getInteger("bookPages").intValue()*2 != props.getInteger("bookSpreads").intValue();
        targetStartsOnRight = window.getUIContext().getBookEditor().getBook().getType().getBookStart() != 1;
        int spread          = 1;
        String sspread      = "S" + spread;
        
        // Spreads are read as S1, S2, ..., and the loop stops at the first missing key, so a gap
        // in the numbering ends the import there.
        Map s = (Map)props.get(sspread);
        while (s != null)
        {
            loadPage(spread, s);
            sspread = "S" + ++spread;
            s = (Map)props.get(sspread);
        }
        
    }

    // these values are in pixels
    private void addPicture(Rectangle r, int filterIndex, float fading)
    {
        PictureAddCommand cmd;
        // The add command is chosen by the rectangle's shape: wider than tall is horizontal, equal
        // sides is square, otherwise vertical. The new picture is then moved and sized to r.
        if (r.getWidth() > r.getHeight())
        {
            cmd = window.getCommandContext().getPictureAddHorizontalCommand();
        }
        else
        {
            if (r.getWidth() == r.getHeight())
            {
                cmd = window.getCommandContext().getPictureAddSquareCommand();
            }
            else
            {
                cmd = window.getCommandContext().getPictureAddVerticalCommand();
            }
        }
        cmd.actionPerformed(new ActionEvent(this, 100, "addPicture"));
        EditorPage ui = cmd.getComponent();
        
        PositionAndSizeCommand moveCmd = new PositionAndSizeCommand(Messages.getString("POSITION_AND_SIZE"), window);
        moveCmd.setTarget(ui);
        moveCmd.setX(r.x);
        moveCmd.setY(r.y);
        moveCmd.setWidth(r.width);
        moveCmd.setHeight(r.height);
        moveCmd.doIt();
        BaseImage image = (BaseImage)ui.getItsComponent();
        if (image != null)
        {
            // A fade of exactly 0 or 1 is not applied. Other values become a percentage truncated
            // by the cast, so 0.35 gives 35. The filter index is set either way.
            if (fading != 0.f && fading != 1.f)
            {
                image.setFading((int)(fading * 100));
            }
            image.setFilter(filterIndex);
        }
    }

    // these values are in pixels
    private void addCaption(Rectangle r, int align, Color color, Font font)
    {
        CaptionAddCommand cmd;
        cmd = window.getCommandContext().getCaptionAddCommand();
        cmd.actionPerformed(null);
        EditorPage ui = cmd.getComponent();
        PositionAndSizeCommand moveCmd = new PositionAndSizeCommand(Messages.getString("POSITION_AND_SIZE"), window);
        moveCmd.setTarget(ui);
        moveCmd.setX(r.x);
        moveCmd.setY(r.y);
        moveCmd.setWidth(r.width);
        moveCmd.setHeight(r.height);
        moveCmd.doIt();
        BaseText caption = (BaseText)ui.getItsComponent();
        // The caption's current plain text is passed back in, so its words stay while the item's
        // font, colour and alignment are applied.
        if (caption != null) {
            caption.getData().getDocument().replaceText(caption.getData().getDocument().getPlainText(), 
                font, color, align, -1);
        }
    }
    
    
    private void loadPage(Map s, int page, boolean leftHalf, Rectangle spreadBounds, int bleed, double wc, double hc)
    {
        // Page 0 and pages past the editor's page count are skipped, so with targetStartsOnRight
        // the left half of spread 1 (target page 0) gets no items.
        if (page > 0 && page <= window.getUIContext().getBookEditor().getPageCount())
        {
            goToPage(page);
            int itemIndex = 0;
            Map items = (Map)s.get("items");
            Map item = (Map)items.get("item_" + itemIndex);
            while (item != null)
            {
                Rectangle r = new Rectangle((Rectangle)item.get("location"));
                // The left page takes every item that overlaps its bounds, including one
                // straddling the middle. The right page takes only items that overlap it and start
                // at or after its left edge, so no item lands on both pages.
                if ((leftHalf && spreadBounds.intersects(r)) || (!leftHalf && spreadBounds.intersects(r) && r.x >= spreadBounds.x))
                {
                    double c = 0.24;
                    // Positions are made relative to the page's left edge and scaled by the size
                    // ratio times 0.24. For example, with wc 1, an item at x 2700 on a right page
                    // whose left edge is 2550 gets (2700-2550)*0.24 = 36. The y origin is not
                    // shifted, because the pages lie side by side.
                    r.setBounds((int)((r.x - spreadBounds.x) * wc * c), 
                            (int)(r.y * hc * c), (int)(r.width * wc * c), (int)(r.height * hc * c));
                    String type = (String)item.get("type");
                    // Any item type other than picture is treated as a caption.
                    if (type.equalsIgnoreCase("picture"))
                    {
                        addPicture(r, (Integer)item.get("filter"), ((Float)item.get("fade")).floatValue());
                    }
                    else
                    {
                        addCaption(r, (Integer)item.get("align"), (Color)item.get("color"), 
                                (Font)item.get("font"));
                    }
                }
                // Items are read as item_0, item_1, ... until the first missing index.
                item = (Map)items.get("item_" + ++itemIndex);
            }
        }
    }


    private void loadPage(int page, Map s) throws Exception
    {
        // The target page size is the product's size minus its size correction; dividing it by the
        // source size in inches gives the scale factors wc and hc.
        double wt = window.getUIContext().getBookEditor().getBook().getProduct().getWidth() - 
            window.getUIContext().getBookEditor().getBook().getProduct().getSizeCorrectionX();
        double ht = window.getUIContext().getBookEditor().getBook().getProduct().getHeight() -
            window.getUIContext().getBookEditor().getBook().getProduct().getSizeCorrectionY();
        int[] targetPages = spreadToPages(page);
        // Each source page spans srcWidth*300 by srcHeight*300 item units. For 8.5x11 inches that
        // is 2550x3300, and the right page's bounds then start at x = 2550.
        Rectangle spreadBounds = new Rectangle(0, 0, (int)(srcWidth*300), (int)(srcHeight*300));
        // set items
        int bleedx = ((Integer)s.get("bleedx")).intValue();
        int bleedy = ((Integer)s.get("bleedy")).intValue();
    
        // load targetPages[0] (left), then targetPages[1] (right)
        Rectangle leftBounds = new Rectangle(spreadBounds);
    
        double hc =  ht/srcHeight;
        double wc =  wt/srcWidth;
        loadPage(s, targetPages[0], true, leftBounds, 37, wc, hc);
        
        Rectangle rightBounds = new Rectangle(leftBounds);
        rightBounds.setLocation(rightBounds.width, rightBounds.y);
        loadPage(s, targetPages[1], false, rightBounds, bleedx, wc, hc);
    
        DecimalFormat format = new DecimalFormat("000");
        // Only the left target page gets a background, taken from the PNG named by the spread
        // number in three digits; for example, spread 7 reads 007.png.
        setBackground(s, targetPages[0], new File(folder, format.format(page)+".png"));
    }

    private void setBackground(Map s, int targetPage, File image) throws Exception
    {
        Debug.debug("setBackground: " + targetPage + "  ---   " + image.getName());
        // With targetStartsOnRight, page 0 and pages at or past the regular page count get no
        // background. Otherwise a target page of 0 is shown as page 1.
        if (targetStartsOnRight && (targetPage <= 0 || targetPage+1 > window.getUIContext().getBookEditor().getRegularPageCount()))
        {
            return ;
        }
        goToPage(targetPage == 0 ? 1 : targetPage);
        // fill the transparent areas of the background image
        File actualImage = getFixedBackgroundFile(s, image);

        if (actualImage != null)
        {
            PageBackground background = new PageBackground(actualImage);
            PageSetBackgroundEvent evt = new PageSetBackgroundEvent(window.getUIContext().getBookEditor().getCurrentPage(), background, true, false);
            // The background is set through the page add-background command, using an event for
            // the editor's current page, which goToPage selected above.
            window.getCommandContext().getPageAddBackgroundCommand().actionPerformed(evt);
        }
    }

    private Color getFillColor(BufferedImage image, Rectangle r, Color deafultColor)
    {
        Color result = null;
        try 
        {
            // A given default colour always wins, and only with null is the image sampled. If r
            // covers the whole image, the result stays null.
            if (deafultColor != null)
            {
                result = deafultColor;
            }
            else 
            if (r.x <= 0 && r.y <= 0 && r.x + r.width >= image.getWidth() && r.y + r.height >= image.getHeight())
            {
                // r covers the whole image,
                // nothing to do
            }
            else
            {
                // look for the first pixel that is not fully transparent.
                for (int i = 16; i < image.getWidth(); i+= 16)
                {
                    // Samples every 16th pixel, column by column, skipping row and column 0,
                    // across the whole image rather than only outside r. new Color(c) drops the
                    // alpha, so the fill colour is opaque.
                    for (int j = 16; j < image.getHeight(); j+= 16)
                    {
                        int c = image.getRGB(i, j);
                        int a = (c >> 24) & 0xFF;
                        if (a != 0)
                        {
                            // use this pixel as the fill color
                            result = new Color(c);
                            return result;
                        }
                    }
                }
            }
        }
        catch (Exception e) 
        {
            // if getRGB fails, fall back to the default color.
            result = deafultColor;
        }
        return result;
    }
    
    private File getFixedBackgroundFile(Map s, File backSideDiskImage) throws Exception
    {
        Debug.TempMemoryStatus2("getFixedBackgroundFile");
        File fixed = null;
        BufferedImage image = Imaging.getBufferedImage(backSideDiskImage);
        // The target is an RGB image without alpha. After it is filled with the sampled colour and
        // the PNG is drawn on top, transparent areas show that colour in the JPEG.
        BufferedImage fixedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D)fixedImage.getGraphics();
        int itemIndex = 0;
        Map items   = (Map)s.get("items");
        Map item    = (Map)items.get("item_" + itemIndex);
        Color c     = null;
        Rectangle r = null;
        // Only leading picture items are tried, each grown by 8 pixels per side, and c is still
        // null on every call, so the image is always sampled. The loop ends at the first colour
        // found or the first non-picture item, so a spread whose first item is a caption yields no
        // file and no background.
        while (c == null && item != null && ((String)item.get("type")).equalsIgnoreCase("picture"))
        {
            r = new Rectangle((Rectangle)item.get("location"));
            r.grow(8, 8);
            c = getFillColor(image, r, c);
            item = (Map)items.get("item_" + ++itemIndex);
        }
        // if a fill color was found
        // paint it under the image and save as jpeg
        if (c != null)
        {
            g.setBackground(c);
            g.setColor(c);
            g.fillRect(0, 0, fixedImage.getWidth(), fixedImage.getHeight());
            g.drawImage(image, 0, 0, null);
            File dstFolder = new File(folder, "backgrounds");
            dstFolder.mkdirs();
            // for example: "000.png" -> "backgrounds/000.jpg"
            fixed = new File(dstFolder, backSideDiskImage.getName().substring(0, backSideDiskImage.getName().length()-4) + ".jpg");
            Imaging.writeImageToJPEG(fixedImage, fixed);
        }
        g.dispose();
        image = null;
        g = null;
        Debug.TempMemoryStatus2("Did " + (fixed != null ? fixed.getName() : "- No File"));
        return fixed;
    }

    
    // left and right target page indexes for a source spread
    private int[] spreadToPages(int spreadIndex)
    {
        // With targetStartsOnRight, spread n maps to pages 2n-2 and 2n-1 (spread 3 gives 4 and 5);
        // otherwise it maps to 2n-1 and 2n (spread 3 gives 5 and 6).
        int[] result = new int[2];
        if (targetStartsOnRight)
        {
            result[0] = (spreadIndex-1) * 2;
        }
        else
        {
            result[0] = spreadIndex * 2 - 1;
        }
        result[1] = result[0] + 1;
        return result;
    }

    private void goToPage(int page)
    {
        // Pages above the editor's page count are ignored, leaving the previous selection in
        // place; no lower bound is checked.
        if (page <= window.getUIContext().getBookEditor().getPageCount())
        {
            BrowseBookPanel browsePanel = window.getUIContext().getTopPanel().getBrowseBookPanel(); 
            browsePanel.setSelectedPage(page);
        }
    }

    /**
     * Clears every page in the browse list, 0..count-1: its items (locked ones too) and its
     * background, without the user's clearing rules (the import replaces the whole page).
     */
    private void clearPages()
    {
        int count = window.getUIContext().getTopPanel().getBrowseBookPanel().getList().getModel().getSize();
        for (int page = 0; page < count; page++)
        {
            // The page is selected before the current page is read, because each step works on
            // whatever page the editor shows.
            goToPage(page);
            EditorPage panel = window.getUIContext().getPageContainer().getCurrentPage();
            java.util.Vector items = panel.getItems();
            if (items != null && !items.isEmpty())
            {
                // A copy of the item vector is passed for removal, so the list handed over is
                // separate from the panel's own vector.
                panel.removeComponents(new java.util.Vector(items));
            }
            if (panel.getPictureBackground() != null)
            {
                PageRemoveBackgroundCommand removeBackground = new PageRemoveBackgroundCommand("", window);
                removeBackground.setUsedInternally(true);
                removeBackground.doIt();
            }
            panel.repaint();
        }
    }
}
