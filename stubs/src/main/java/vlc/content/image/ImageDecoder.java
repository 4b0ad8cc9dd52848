package vlc.content.image;

import java.awt.Dimension;
import java.io.File;
import java.io.InputStream;

/**
 * Stand-in for the native image decoder library (vlc.content.image), which is not on this machine.
 * It decodes nothing: decode answers null and thumbnail false, so the adapter that uses it declines
 * and images go through ImageIO and Sanselan.
 */
public class ImageDecoder
{
    private final String format;

    public ImageDecoder(String format)
    {
        this.format = format;
    }

    public Object decode(File file, Dimension maxSize)
    {
        return null;
    }

    public Object decode(InputStream in, Dimension maxSize)
    {
        return null;
    }

    public boolean thumbnail(File source, File destination, Dimension maxSize)
    {
        return false;
    }

    public boolean thumbnail(File source, File destination1, Dimension maxSize1, File destination2, Dimension maxSize2)
    {
        return false;
    }

    public String toString()
    {
        return "ImageDecoder(" + format + ", not available)";
    }
}
