package ch.randelshofer.media.jpeg;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in provider of CMYKJPEGImageReader (see there): it offers the reader for JPEG files whose
 * frame has four components (CMYK or YCCK).
 */
public class CMYKJPEGImageReaderSpi extends ImageReaderSpi
{
    public CMYKJPEGImageReaderSpi()
    {
        super("stand-in", "1.0", new String[] { "jpeg", "JPEG", "jpg" }, new String[] { "jpg", "jpeg" },
              new String[] { "image/jpeg" }, CMYKJPEGImageReader.class.getName(),
              new Class[] { ImageInputStream.class }, null, false, null, null, null, null, false, null, null, null, null);
    }

    /** True for a JPEG whose first frame header has four components. */
    public boolean canDecodeInput(Object source) throws IOException
    {
        if (!(source instanceof ImageInputStream))
            return false;
        ImageInputStream in = (ImageInputStream) source;
        in.mark();
        try
        {
            if (in.readUnsignedShort() != 0xFFD8)
                return false;
            while (true)
            {
                int marker = in.readUnsignedShort();
                if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFD9 || marker == 0xFFDA)
                    return false;
                int length = in.readUnsignedShort();
                if (marker >= 0xFFC0 && marker <= 0xFFCF && marker != 0xFFC4 && marker != 0xFFC8 && marker != 0xFFCC)
                {
                    in.skipBytes(5);
                    return in.readUnsignedByte() == 4;
                }
                in.skipBytes(length - 2);
            }
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            in.reset();
        }
    }

    public ImageReader createReaderInstance(Object extension) throws IOException
    {
        return new CMYKJPEGImageReader(this);
    }

    public String getDescription(Locale locale)
    {
        return "CMYK JPEG reader (stand-in over the TwelveMonkeys JPEG plug-in)";
    }
}
