/*
 * Makes missing thumbnails for card designs. For each category folder under CardsImages, it
 * renders every design without a thumbnail into a PNG under Thumbnails, in a folder of the same
 * category name. Existing thumbnails are skipped, so repeated runs only fill the gaps. The trader
 * flag chooses which templates folder is walked.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.util.Environment;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Developer tool: makes the missing thumbnails of the card designs (Thumbnails/&lt;category&gt; from
 * CardsImages/&lt;category&gt;).
 */
public class CardTemplateChooserDialog
{
    public static void processCardTemplates(boolean traderCards)
    {
        File base = traderCards ? Environment.getTraderCardsTemplateFolder() : Environment.getCardsTemplateFolder();
        File[] categories = new File(base, "CardsImages").listFiles();
        if (categories == null)
            return;
        for (File category : categories)
        {
            File[] designs = category.listFiles();
            if (designs == null)
                continue;
            File thumbnails = new File(new File(base, "Thumbnails"), category.getName());
            // Creates the category's thumbnail folder so ImageIO can write into it.
            thumbnails.mkdirs();
            for (File design : designs)
            {
                // The thumbnail keeps the design's name up to its last dot and ends in .png, so
                // rose.jpg becomes rose.png.
                String name = design.getName().substring(0, design.getName().lastIndexOf('.')) + ".png";
                File tn = new File(thumbnails, name);
                if (tn.exists())
                    continue;
                try
                {
                    // Asks Imaging for the design at 144 by 144.
                    BufferedImage image = Imaging.getBufferedImage(design, new Dimension(144, 144));
                    ImageIO.write(image, "png", tn);
                }
                catch (Exception e)
                {
                    // A design that cannot be read or written is logged, and the remaining designs
                    // are still processed.
                    Debug.debug(e);
                }
            }
        }
    }
}
