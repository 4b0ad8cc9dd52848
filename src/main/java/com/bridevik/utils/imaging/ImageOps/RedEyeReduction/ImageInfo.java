/*
 * Wraps a BufferedImage and converts its pixels to and from a byte array of three bytes per pixel
 * (red, green, blue), row after row; toBufferedImage rebuilds an image of the wrapped image's size
 * from such an array.
 */
package com.bridevik.utils.imaging.ImageOps.RedEyeReduction;

import java.awt.image.BufferedImage;

/**
 * An image as the red-eye engine takes it: its pixels as RGB bytes, row by row.
 */
public class ImageInfo
{
    private final BufferedImage fImage;

    public ImageInfo(BufferedImage image)
    {
        fImage = image;
    }

    public long getWidth()
    {
        return fImage.getWidth();
    }

    public long getHeight()
    {
        return fImage.getHeight();
    }

    public byte[] getImagePixels()
    {
        int w = fImage.getWidth(), h = fImage.getHeight();
        // Three bytes per pixel, so a 4x2 image gives 24 bytes.
        byte[] result = new byte[w * h * 3];
        int[] row = new int[w];
        for (int y = 0; y < h; y++)
        {
            // getRGB yields packed ARGB ints in the default RGB model; the alpha byte is dropped
            // below.
            fImage.getRGB(0, y, w, 1, row, 0, w);
            for (int x = 0; x < w; x++)
            {
                // Pixel (x, y) starts at (y*w + x)*3; in a 4-wide image, pixel (1, 2) starts at
                // byte 27.
                int i = (y * w + x) * 3;
                result[i] = (byte) (row[x] >> 16);
                result[i + 1] = (byte) (row[x] >> 8);
                result[i + 2] = (byte) row[x];
            }
        }
        return result;
    }

    /** An image of this size from RGB bytes, row by row. */
    public BufferedImage toBufferedImage(byte[] pixels)
    {
        int w = fImage.getWidth(), h = fImage.getHeight();
        // The result has no alpha, and pixels must hold at least w*h*3 bytes for the wrapped
        // image's size.
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                int i = (y * w + x) * 3;
                // Masking with 0xFF undoes the byte's sign; without it a value such as (byte)200
                // would fill the upper bits with ones.
                row[x] = ((pixels[i] & 0xFF) << 16) | ((pixels[i + 1] & 0xFF) << 8) | (pixels[i + 2] & 0xFF);
            }
            result.setRGB(0, y, w, 1, row, 0, w);
        }
        return result;
    }
}
