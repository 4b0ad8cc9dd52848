package ch.randelshofer.media.jpeg;

import com.twelvemonkeys.imageio.plugins.jpeg.JPEGImageReaderSpi;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;

/**
 * Stand-in for the ch.randelshofer CMYK JPEG reader (not served): an ImageIO reader for CMYK and
 * YCCK JPEG files that hands on to the TwelveMonkeys JPEG plug-in, which converts them to RGB.
 * It is registered by CMYKJPEGImageReaderSpi (META-INF/services).
 */
public class CMYKJPEGImageReader extends ImageReader
{
    private final ImageReader delegate;

    public CMYKJPEGImageReader(ImageReaderSpi provider) throws IOException
    {
        super(provider);
        delegate = new JPEGImageReaderSpi().createReaderInstance(null);
    }

    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
    {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        delegate.setInput(input, seekForwardOnly, ignoreMetadata);
    }

    public int getNumImages(boolean allowSearch) throws IOException
    {
        return delegate.getNumImages(allowSearch);
    }

    public int getWidth(int imageIndex) throws IOException
    {
        return delegate.getWidth(imageIndex);
    }

    public int getHeight(int imageIndex) throws IOException
    {
        return delegate.getHeight(imageIndex);
    }

    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        return delegate.getImageTypes(imageIndex);
    }

    public ImageReadParam getDefaultReadParam()
    {
        return delegate.getDefaultReadParam();
    }

    public IIOMetadata getStreamMetadata() throws IOException
    {
        return delegate.getStreamMetadata();
    }

    public IIOMetadata getImageMetadata(int imageIndex) throws IOException
    {
        return delegate.getImageMetadata(imageIndex);
    }

    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
    {
        return delegate.read(imageIndex, param);
    }

    public boolean canReadRaster()
    {
        return delegate.canReadRaster();
    }

    public Raster readRaster(int imageIndex, ImageReadParam param) throws IOException
    {
        return delegate.readRaster(imageIndex, param);
    }

    public void dispose()
    {
        delegate.dispose();
        super.dispose();
    }
}
