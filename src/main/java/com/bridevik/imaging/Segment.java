package com.bridevik.imaging;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A marker segment of a JPEG file: its id (the marker's second byte, signed: APP1 is -31) and its
 * data.
 */
public class Segment
{
    private final RandomAccessFile fFile;
    private final long fOffset;
    private final int fId;
    private final int fLength;

    private Segment(RandomAccessFile file, long offset, int id, int length)
    {
        fFile = file;
        fOffset = offset;
        fId = id;
        fLength = length;
    }

    /** The segment starting at offset; null at the image data, the end of image or the end of file. */
    static Segment read(RandomAccessFile file, long offset) throws IOException
    {
        if (offset + 4 > file.length())
            return null;
        file.seek(offset);
        int marker = file.readUnsignedShort();
        if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFDA || marker == 0xFFD9)
            return null;
        int length = file.readUnsignedShort();
        return new Segment(file, offset, (byte) (marker & 0xFF), length);
    }

    public int getId()
    {
        return fId;
    }

    public Segment getNextSegment() throws IOException
    {
        return read(fFile, fOffset + 2 + fLength);
    }

    /** The bytes of the segment after its length field. */
    public byte[] getData() throws IOException
    {
        byte[] data = new byte[fLength - 2];
        fFile.seek(fOffset + 4);
        fFile.readFully(data);
        return data;
    }
}
