/*
 * Loads one image from a file when built and paints it centred at 80% opacity. If the file is
 * missing or fails to load, no image is kept and nothing is painted.
 */
package com.bridevik.swing.glassPanes;

import com.bridevik.imaging.Imaging;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * A help picture (e.g. how to drop a photo) shown faintly in the middle of the window.
 */
public class PictureHelpGlassPane extends HelpGlassPane
{
    private BufferedImage fImage = null;

    public PictureHelpGlassPane(File file)
    {
        super();
        try
        {
            if (file != null && file.exists())
                fImage = Imaging.getBufferedImage(file);
        }
        catch (Exception e)
        {
            // Any exception while loading leaves the pane empty and does not stop construction.
            fImage = null;
        }
    }

    protected void paintComponent(Graphics g)
    {
        if (fImage == null)
            return;
        Graphics2D g2 = (Graphics2D) g;
        java.awt.Composite old = g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
        // The offsets centre the image. They go negative when the image is larger than the pane,
        // so the image is cut off equally on each side.
        g2.drawImage(fImage, (getWidth() - fImage.getWidth()) / 2, (getHeight() - fImage.getHeight()) / 2, null);
        g2.setComposite(old);
    }
}
