package ch.randelshofer.media.jpeg;

import javax.imageio.ImageReader;

/**
 * Stand-in for the ch.randelshofer CMYK JPEG reader (not served): only its type, which the image
 * readers look for among ImageIO's readers. None is registered, so they read CMYK JPEGs with the
 * readers ImageIO has (TwelveMonkeys' JPEG plug-in converts them to RGB).
 */
public abstract class CMYKJPEGImageReader extends ImageReader
{
    private CMYKJPEGImageReader()
    {
        super(null);
    }
}
