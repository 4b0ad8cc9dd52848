package com.bridevik.swing.imagelist;

/**
 * The size of the thumbnails of image lists, as a factor of their normal size.
 */
public class ImagePanel
{
    private static double fScreenSize = 1.0;

    public static double getScreenSize()
    {
        return fScreenSize;
    }

    public static void setScreenSize(double screenSize)
    {
        fScreenSize = screenSize;
    }
}
