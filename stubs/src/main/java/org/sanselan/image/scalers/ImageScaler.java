package org.sanselan.image.scalers;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the private org.sanselan scaler API (not served): scales an image by a factor, to a
 * width (keeping proportions) or to a size.
 */
public abstract class ImageScaler
{
    public abstract BufferedImage scale(BufferedImage image, Dimension size);

    public BufferedImage scale(BufferedImage image, float factor)
    {
        return scale(image, new Dimension(Math.max(1, Math.round(image.getWidth() * factor)),
                                          Math.max(1, Math.round(image.getHeight() * factor))));
    }

    public BufferedImage scale(BufferedImage image, int width)
    {
        return scale(image, (float) width / image.getWidth());
    }
}
