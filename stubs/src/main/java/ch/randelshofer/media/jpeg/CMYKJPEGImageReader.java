package ch.randelshofer.media.jpeg;

import com.twelvemonkeys.imageio.plugins.jpeg.JPEGImageReaderSpi;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ServiceRegistry;

/**
 * Stand-in for the ch.randelshofer CMYK JPEG reader (not served): the ImageIO reader that the image readers pick
 * for CMYK (and YCCK) JPEGs, giving them as RGB images. It hands the reading on to TwelveMonkeys' JPEG reader.
 * Its Spi is registered in META-INF/services/javax.imageio.spi.ImageReaderSpi (stubs/src/main/resources) and comes
 * after every other reader, so that a JPEG read without asking for this reader gets the reader it had before.
 */
public class CMYKJPEGImageReader extends ImageReader
{
    private final ImageReader reader;

    private CMYKJPEGImageReader(ImageReaderSpi provider, ImageReader reader)
    {
        super(provider);
        this.reader = reader;
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
    {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        reader.setInput(input, seekForwardOnly, ignoreMetadata);
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException
    {
        return reader.getNumImages(allowSearch);
    }

    @Override
    public int getWidth(int imageIndex) throws IOException
    {
        return reader.getWidth(imageIndex);
    }

    @Override
    public int getHeight(int imageIndex) throws IOException
    {
        return reader.getHeight(imageIndex);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        return reader.getImageTypes(imageIndex);
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException
    {
        return reader.getStreamMetadata();
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException
    {
        return reader.getImageMetadata(imageIndex);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
    {
        return reader.read(imageIndex, param);
    }

    @Override
    public void dispose()
    {
        reader.dispose();
    }

    /** The reader's provider: JPEGs, as TwelveMonkeys' provider (listed before it in the services file) finds them. */
    public static class Spi extends ImageReaderSpi
    {
        private ImageReaderSpi jpeg;

        public Spi()
        {
            names = new String[] { "jpeg" };
            suffixes = new String[] { "jpg", "jpeg" };
            MIMETypes = new String[] { "image/jpeg" };
            inputTypes = STANDARD_INPUT_TYPE;
        }

        @Override
        public void onRegistration(ServiceRegistry registry, Class<?> category)
        {
            jpeg = registry.getServiceProviderByClass(JPEGImageReaderSpi.class);

            for (Iterator<ImageReaderSpi> i = registry.getServiceProviders(ImageReaderSpi.class, false); i.hasNext();)
            {
                ImageReaderSpi other = i.next();

                if (other != this)
                {
                    registry.setOrdering(ImageReaderSpi.class, other, this);
                }
            }
        }

        @Override
        public boolean canDecodeInput(Object source) throws IOException
        {
            return jpeg.canDecodeInput(source);
        }

        @Override
        public ImageReader createReaderInstance(Object extension) throws IOException
        {
            return new CMYKJPEGImageReader(this, jpeg.createReaderInstance(extension));
        }

        @Override
        public String getDescription(Locale locale)
        {
            return "CMYK JPEG reader";
        }
    }
}
