package com.bridevik.imaging;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A JPEG file read segment by segment (markers before the image data), e.g. to find its EXIF data.
 */
public class JpegFile
{
    private final RandomAccessFile fFile;

    public JpegFile(File file) throws IOException
    {
        fFile = new RandomAccessFile(file, "r");
        int marker;
        try
        {
            marker = fFile.readUnsignedShort();
        }
        catch (IOException e)
        {
            fFile.close();
            throw e;
        }
        if (marker != 0xFFD8)
        {
            fFile.close();
            throw new IOException("not a JPEG file: " + file);
        }
    }

    /** The segment after the start-of-image marker (null if there is none). */
    public Segment getFirstSegment() throws IOException
    {
        return Segment.read(fFile, 2);
    }

    public void close() throws IOException
    {
        fFile.close();
    }
}
