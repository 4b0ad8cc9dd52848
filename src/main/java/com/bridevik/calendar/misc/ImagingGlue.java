package com.bridevik.calendar.misc;

import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Image services of the calendar, over the shared Imaging code.
 */
public class ImagingGlue
{
    public static Dimension GetImageSize(File file) throws Exception
    {
        return Imaging.getImageSize(file);
    }

    /** The part of a picture inside a rectangle of its pixels. */
    public static BufferedImage LoadPartialImage(File file, Rectangle imageRect) throws Exception
    {
        BufferedImage image = Imaging.getBufferedImage(file);
        Rectangle r = imageRect.intersection(new Rectangle(image.getWidth(), image.getHeight()));
        return image.getSubimage(r.x, r.y, r.width, r.height);
    }

    /** The pixel size a picture needs to print in a size (points) at a resolution, at most its own size. */
    public static Dimension calculateTargetSizebyDPI(File file, Dimension drawSize, int dpi) throws Exception
    {
        Dimension image = GetImageSize(file);
        int w = (int) Math.ceil(drawSize.width * dpi / 72.0), h = (int) Math.ceil(drawSize.height * dpi / 72.0);
        return new Dimension(Math.min(image.width, w), Math.min(image.height, h));
    }

    /** The resolution a picture of imageSize pixels prints at in drawSize points. */
    public static int GetDPI(Dimension imageSize, Dimension drawSize)
    {
        if (imageSize == null || drawSize == null || drawSize.width <= 0 || drawSize.height <= 0)
            return -1;
        return (int) Math.min(imageSize.width * 72.0 / drawSize.width, imageSize.height * 72.0 / drawSize.height);
    }
}
