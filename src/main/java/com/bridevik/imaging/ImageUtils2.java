package com.bridevik.imaging;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;

/**
 * Builds a BufferedImage from an image producer.
 */
public class ImageUtils2
{
    public static BufferedImage createBufferedImage(ImageProducer producer)
    {
        return ImageUtils3.createBufferedImage(producer);
    }
}
