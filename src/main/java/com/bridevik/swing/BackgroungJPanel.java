/*
 * A panel that paints one image file at its own pixel size from the top-left corner, over the
 * panel's normal background.
 */
package com.bridevik.swing;

import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.imaging.Imaging;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

@SuppressWarnings("serial")
public class BackgroungJPanel extends SafeJPanel
{
    BufferedImage background;
    Rectangle location;


    public BackgroungJPanel(File backgroundFile)
    {
        super();
        try
        {
            // Any load failure, including a null image that makes getWidth throw, leaves
            // background null, so nothing is drawn.
            background = Imaging.getBufferedImage(backgroundFile);
            location = new Rectangle(0, 0, background.getWidth(), background.getHeight());
        }
        catch (Exception e)
        {
            background = null;
        }
    }

    public void paintComponent(Graphics g)
    {
        // super paints the panel's background first so the image lies on top.
        super.paintComponent(g);

        if (background != null)
        {
            // Drawn at full opacity with no rotation; location keeps the image unscaled.
            ImageView.DrawImage(g, false, background, location, 1.0F, 0);
        }
    }
}
