package com.bridevik.calendar.cards;

import java.awt.Color;
import java.io.File;

/**
 * A plain colour background of the backgrounds tab; the file is its swatch.
 */
public class SolidBackground
{
    Color fColor;
    File fFile;

    public SolidBackground(Color color, File file)
    {
        fColor = color;
        fFile = file;
    }

    public Color getColor()
    {
        return fColor;
    }

    public File getFile()
    {
        return fFile;
    }
}
