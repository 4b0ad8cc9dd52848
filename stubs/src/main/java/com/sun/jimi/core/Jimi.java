package com.sun.jimi.core;

import com.sun.jimi.core.raster.JimiRasterImage;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for Sun's Jimi image library (not served): reading and writing hand on to ImageIO
 * (JPEG, PNG, GIF, BMP, TIFF). The MIME type names the format to write; reading finds the format
 * from the stream.
 */
public class Jimi
{
    public static void putImage(String mimeType, Image image, OutputStream out) throws JimiException
    {
        try
        {
            String format = mimeType.substring(mimeType.indexOf('/') + 1);
            BufferedImage bi = toBufferedImage(image, !format.equals("png") && !format.equals("tiff"));
            if (!ImageIO.write(bi, format, out))
                throw new JimiException("no writer for " + mimeType);
        }
        catch (IOException e)
        {
            throw new JimiException(e.getMessage());
        }
    }

    public static void putImage(String mimeType, Image image, String path) throws JimiException
    {
        try
        {
            OutputStream out = new FileOutputStream(new File(path));
            try
            {
                putImage(mimeType, image, out);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new JimiException(e.getMessage());
        }
    }

    public static ImageProducer getImageProducer(InputStream in)
    {
        return getImageProducer(in, null);
    }

    public static ImageProducer getImageProducer(InputStream in, String mimeType)
    {
        try
        {
            return getRasterImage(in, mimeType).getImageProducer();
        }
        catch (JimiException e)
        {
            return null;
        }
    }

    public static JimiRasterImage getRasterImage(InputStream in) throws JimiException
    {
        return getRasterImage(in, null);
    }

    public static JimiRasterImage getRasterImage(InputStream in, String mimeType) throws JimiException
    {
        try
        {
            BufferedImage image = ImageIO.read(in);
            if (image == null)
                throw new JimiException("unknown format " + mimeType);
            return new JimiRasterImage(image);
        }
        catch (IOException e)
        {
            throw new JimiException(e.getMessage());
        }
    }

    private static BufferedImage toBufferedImage(Image image, boolean opaque)
    {
        if (image instanceof BufferedImage && !(opaque && ((BufferedImage) image).getColorModel().hasAlpha()))
            return (BufferedImage) image;
        image = new javax.swing.ImageIcon(image).getImage();
        BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null),
            opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, opaque ? java.awt.Color.WHITE : null, null);
        g.dispose();
        return result;
    }
}
