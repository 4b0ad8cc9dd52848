package org.sanselan.image.scalers;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the private org.sanselan manual scaler (not served): draws the image at the new size
 * with bicubic interpolation, halving step by step when shrinking a lot.
 */
public class ImageScalerManual extends ImageScaler
{
    public BufferedImage scale(BufferedImage image, Dimension size)
    {
        int type = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        BufferedImage current = image;
        int w = image.getWidth(), h = image.getHeight();
        do
        {
            w = (w / 2 > size.width) ? w / 2 : size.width;
            h = (h / 2 > size.height) ? h / 2 : size.height;
            BufferedImage next = new BufferedImage(Math.max(1, w), Math.max(1, h), type);
            Graphics2D g = next.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.drawImage(current, 0, 0, next.getWidth(), next.getHeight(), null);
            g.dispose();
            current = next;
        }
        while (w != size.width || h != size.height);
        return current;
    }
}
