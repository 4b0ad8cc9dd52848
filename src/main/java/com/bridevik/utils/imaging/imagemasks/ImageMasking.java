/*
 * Returns an ARGB copy of the photo in which the alpha of each pixel is scaled by the mask value
 * taken at that pixel's centre, given as fractions of the width and height.
 */
package com.bridevik.utils.imaging.imagemasks;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Applies an ImageMask to a photo: the photo's alpha is multiplied by the mask.
 */
public class ImageMasking
{
    public static BufferedImage maskImage(BufferedImage image, ImageMask mask)
    {
        int w = image.getWidth(), h = image.getHeight();
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        // Drawing into a new ARGB image gives every source type an alpha channel that can be
        // scaled.
        g.drawImage(image, 0, 0, null);
        g.dispose();
        int[] row = new int[w];
        for (int y = 0; y < h; y++)
        {
            result.getRGB(0, y, w, 1, row, 0, w);
            float v = (y + 0.5f) / h;
            for (int x = 0; x < w; x++)
            {
                int value = mask.getValue((x + 0.5f) / w, v);
                // For example, alpha 255 with value 128 gives 128, and value 0 hides the pixel.
                int alpha = ((row[x] >>> 24) * value) / 255;
                row[x] = (alpha << 24) | (row[x] & 0xFFFFFF);
            }
            result.setRGB(0, y, w, 1, row, 0, w);
        }
        return result;
    }
}
