/*
 * Static helpers over image files: splitting names and extensions, a comparator for file lists, a
 * check whether the first image type of a PNG, GIF or TIFF file carries alpha, and the bounding
 * box of its mostly transparent pixels scaled to a target size. None of them keeps state, and
 * failures while reading are logged through Debug and answered with a default.
 */
package com.bridevik.utils.imaging;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Comparator;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.ImageInputStream;

/**
 * Helpers on image files and images: names, sort orders, transparency, rescaling.
 */
public class ImageUtils
{
    public static final int kSortByDate = 1;

    /** The file name without its extension. */
    public static String getFileName(File file)
    {
        return getFileName(file.getName());
    }

    public static String getFileName(String name)
    {
        name = new File(name).getName();
        // Any folder part is dropped first, and only the last dot counts, so "a/b.tar.gz" gives
        // "b.tar"; index > 0 keeps a name like ".profile" whole.
        int index = name.lastIndexOf('.');
        return (index > 0) ? name.substring(0, index) : name;
    }

    /** The extension of the file in lower case ("" when it has none). */
    public static String getExtension(File file)
    {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        // Unlike getFileName, a leading dot counts here, so ".profile" gives "profile";
        // "photo.JPG" gives "jpg".
        return (index >= 0) ? name.substring(index + 1).toLowerCase() : "";
    }

    /** Orders files (or anything else by its text) by name, or by date for kSortByDate. */
    public static Comparator getComparator(final int sortOrder)
    {
        return new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                // Date order applies only when both are Files; equal dates fall through to the
                // name comparison below.
                if (sortOrder == kSortByDate && o1 instanceof File && o2 instanceof File)
                {
                    // Only the sign of the long difference is returned, since casting it to int
                    // could overflow and flip the order.
                    long d = ((File) o1).lastModified() - ((File) o2).lastModified();
                    if (d != 0)
                        return d < 0 ? -1 : 1;
                }
                String n1 = (o1 instanceof File) ? ((File) o1).getName() : String.valueOf(o1);
                String n2 = (o2 instanceof File) ? ((File) o2).getName() : String.valueOf(o2);
                // Non-File objects compare by their text, so null compares as "null".
                return n1.compareToIgnoreCase(n2);
            }
        };
    }

    public static ICC_Profile getDefaultTargetProfile()
    {
        return ICC_Profile.getInstance(ColorSpace.CS_sRGB);
    }

    public static boolean tranparentImage(String fileName)
    {
        return tranparentImage(new File(fileName));
    }

    /** True when the image file can hold transparent pixels (its colour model has alpha). */
    public static boolean tranparentImage(File file)
    {
        if (file == null || !file.exists())
            return false;
        String ext = getExtension(file);
        // Other extensions answer false without opening the file.
        if (!(ext.equals("png") || ext.equals("gif") || ext.equals("tif") || ext.equals("tiff")))
            return false;
        ImageInputStream in = null;
        try
        {
            in = ImageIO.createImageInputStream(file);
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext())
                return false;
            ImageReader reader = readers.next();
            try
            {
                reader.setInput(in);
                // Only the first image and its first reported type are checked.
                ImageTypeSpecifier type = reader.getImageTypes(0).next();
                return type.getColorModel().hasAlpha();
            }
            finally
            {
                reader.dispose();
            }
        }
        catch (Exception ex)
        {
            Debug.debug(ex);
            return false;
        }
        finally
        {
            // The stream is closed on every path, including the early returns.
            try
            {
                if (in != null)
                    in.close();
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * The bounds of the transparent pixels of the image, scaled from the image to the given size
     * (the whole area when the image has none or cannot be read).
     */
    public static Rectangle GetTranparancyBounds(File file, Dimension size)
    {
        Rectangle result = new Rectangle(size);
        try
        {
            BufferedImage image = Imaging.getBufferedImage(file);
            // maxX staying -1 marks that no transparent pixel was found.
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++)
                    if ((image.getRGB(x, y) >>> 24) < 128)
                    {
                        minX = Math.min(minX, x);
                        minY = Math.min(minY, y);
                        maxX = Math.max(maxX, x);
                        maxY = Math.max(maxY, y);
                    }
            if (maxX >= 0)
            {
                double sx = (double) size.width / image.getWidth(), sy = (double) size.height / image.getHeight();
                // The origin is floored and the extent rounded up, e.g. a 100x50 image at size
                // 200x100 with transparency in x 10..19 gives x 20, width ceil(10*2) = 20.
                result = new Rectangle((int) (minX * sx), (int) (minY * sy),
                                       (int) Math.ceil((maxX - minX + 1) * sx), (int) Math.ceil((maxY - minY + 1) * sy));
            }
        }
        catch (Exception ex)
        {
            Debug.debug(ex);
        }
        // After a read failure the whole area is still answered.
        return result;
    }
}
