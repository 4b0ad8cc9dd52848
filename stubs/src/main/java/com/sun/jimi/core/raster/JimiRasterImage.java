package com.sun.jimi.core.raster;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;

/**
 * Stand-in for Jimi's decoded raster image (see com.sun.jimi.core.Jimi): a decoded BufferedImage.
 */
public class JimiRasterImage
{
    private final BufferedImage image;

    public JimiRasterImage(BufferedImage image)
    {
        this.image = image;
    }

    public int getWidth()
    {
        return image.getWidth();
    }

    public int getHeight()
    {
        return image.getHeight();
    }

    public ImageProducer getImageProducer()
    {
        return image.getSource();
    }
}
