/*
 * A contract for encoding a BufferedImage as PNG onto a stream the caller supplies.
 */
package com.bridevik.imaging;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an image as PNG.
 */
public interface PNGWriter
{
    public void writeImageToPNG(BufferedImage image, OutputStream out) throws IOException;
}
