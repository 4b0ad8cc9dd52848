package com.bridevik.imaging;

import com.dordefen.shared.util.Debug;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.RescaleOp;
import java.io.DataInputStream;
import java.io.FileInputStream;

/**
 * Helpers building and converting BufferedImages.
 */
public class ImageUtils3
{
    /** An ARGB image from packed pixels, row by row. */
    public static BufferedImage createBufferedImage(int[] argb, Dimension d)
    {
        BufferedImage result = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
        result.setRGB(0, 0, d.width, d.height, argb, 0, d.width);
        return result;
    }

    public static BufferedImage createBufferedImage(ImageProducer producer)
    {
        BufferedImageConsumer consumer = new BufferedImageConsumer();
        producer.startProduction(consumer);
        return consumer.getImage();
    }

    /** The image drawn into an RGB image (no alpha); an image without alpha is returned as it is. */
    public static BufferedImage discardAlphaChannel(BufferedImage src)
    {
        if (!src.getColorModel().hasAlpha())
            return src;
        BufferedImage result = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(src, 0, 0, java.awt.Color.WHITE, null);
        g.dispose();
        return result;
    }

    public static BufferedImage imageToBufferdImage(Image image)
    {
        if (image instanceof BufferedImage)
            return (BufferedImage) image;
        image = new javax.swing.ImageIcon(image).getImage(); // waits for the image to load
        BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }

    /** The colour negative of the image (alpha kept). */
    public static BufferedImage InvertImage(BufferedImage src)
    {
        BufferedImage rgb = src;
        if (src.getType() != BufferedImage.TYPE_INT_RGB && src.getType() != BufferedImage.TYPE_INT_ARGB)
        {
            rgb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(src, 0, 0, null);
            g.dispose();
        }
        boolean alpha = rgb.getColorModel().hasAlpha();
        float[] scales = alpha ? new float[] { -1f, -1f, -1f, 1f } : new float[] { -1f, -1f, -1f };
        float[] offsets = alpha ? new float[] { 255f, 255f, 255f, 0f } : new float[] { 255f, 255f, 255f };
        return new RescaleOp(scales, offsets, null).filter(rgb, null);
    }

    /**
     * True for a JPEG written by Adobe software (APP14 "Adobe" segment): its CMYK values are stored
     * inverted.
     */
    public static boolean InvertCMYK(String filename)
    {
        DataInputStream in = null;
        try
        {
            in = new DataInputStream(new FileInputStream(filename));
            if (in.readUnsignedShort() != 0xFFD8)
                return false;
            while (true)
            {
                int marker = in.readUnsignedShort();
                if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFDA || marker == 0xFFD9)
                    return false;
                int length = in.readUnsignedShort();
                if (marker == 0xFFEE && length >= 7)
                {
                    byte[] id = new byte[5];
                    in.readFully(id);
                    return "Adobe".equals(new String(id, "ISO-8859-1"));
                }
                in.skipBytes(length - 2);
            }
        }
        catch (Exception ex)
        {
            return false;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
            }
            catch (Exception ex)
            {
                Debug.debug(ex);
            }
        }
    }

    /**
     * The same pixels relabelled as sRGB, dropping an embedded ICC profile without converting the
     * values; images not held in a component colour model are returned as they are.
     */
    public static BufferedImage clearBufferedImageICCinfo(BufferedImage src)
    {
        ColorModel cm = src.getColorModel();
        if (!(cm instanceof ComponentColorModel) || cm.getNumColorComponents() != 3)
            return src;
        ColorModel srgb = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), cm.hasAlpha(),
            cm.isAlphaPremultiplied(), cm.getTransparency(), cm.getTransferType());
        return new BufferedImage(srgb, src.getRaster(), srgb.isAlphaPremultiplied(), null);
    }
}
