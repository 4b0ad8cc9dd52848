package com.bridevik.framework.main;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JPanel;

/**
 * A panel whose background is an image of the resource folder tiled over it (resID 1), or a
 * gradient of the panel's background colour when the image is missing.
 */
public class GradientBackground extends JPanel
{
    public static final int kTiledImage = 1;

    private int fResID;
    private BufferedImage fTile = null;

    /** The background fills the panel; its content is laid out in a BorderLayout (one child fills it). */
    public GradientBackground(int resID, String tileImage)
    {
        super(new java.awt.BorderLayout());
        fResID = resID;
        try
        {
            File file = BridevikUtils.getResourceFile(tileImage);
            if (file != null && file.exists())
                fTile = Imaging.getBufferedImage(file);
        }
        catch (Exception ex)
        {
            Debug.debug(ex);
        }
    }

    protected void paintComponent(Graphics g)
    {
        Dimension size = getSize();
        if (fResID == kTiledImage && fTile != null)
        {
            for (int y = 0; y < size.height; y += fTile.getHeight())
                for (int x = 0; x < size.width; x += fTile.getWidth())
                    g.drawImage(fTile, x, y, null);
        }
        else
        {
            Color bg = getBackground();
            paintComponent(g, new Color[] { bg.brighter(), bg.darker() }, new Point(0, 0), new Point(0, size.height), size);
        }
    }

    /**
     * Fills an area of the given size with a linear gradient through the colours, evenly spaced
     * from start to end.
     */
    public static void paintComponent(Graphics g, Color[] colors, Point start, Point end, Dimension size)
    {
        if (start.equals(end))
            end = new Point(end.x + 1, end.y + 1);
        float[] fractions = new float[colors.length];
        for (int i = 0; i < colors.length; i++)
            fractions[i] = (colors.length == 1) ? 0f : (float) i / (colors.length - 1);
        Graphics2D g2 = (Graphics2D) g;
        if (colors.length == 1)
            g2.setColor(colors[0]);
        else
            g2.setPaint(new LinearGradientPaint(start, end, fractions, colors));
        g2.fillRect(0, 0, size.width, size.height);
    }
}
