package com.bridevik.imaging;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

/**
 * Writes an image as JPEG at a quality of 0..100.
 */
public interface JPEGWriter
{
    public void writeImageToJPEG(BufferedImage image, OutputStream out, int quality) throws Exception;
}
