package com.bridevik.imaging;

import java.awt.image.BufferedImage;

/**
 * Writes an image as TIFF and answers its bytes.
 */
public interface TIFFWriter
{
    public byte[] writeImageToTIFF(BufferedImage image) throws Exception;
}
