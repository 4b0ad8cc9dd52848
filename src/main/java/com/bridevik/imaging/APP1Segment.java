/*
 * Reads IFD entries from the data of an EXIF segment, in the byte order its TIFF header gives.
 * fIFDOffset is the cursor: it starts at IFD0, and nextIFD() moves it along the chain, after which
 * getEntryCount() and getEntry() describe the new directory.
 */
package com.bridevik.imaging;

import java.io.IOException;

/**
 * The EXIF (APP1) segment of a JPEG file: the entries of its image file directories (IFDs), one
 * directory at a time, starting with IFD0.
 */
public class APP1Segment
{
    /** One directory entry: a tag and its (first) value. */
    public class Entry
    {
        private final int fTagNr;
        private final int fValue;

        Entry(int tagNr, int value)
        {
            fTagNr = tagNr;
            fValue = value;
        }

        public int getTagNr()
        {
            return fTagNr;
        }

        public int getValue()
        {
            return fValue;
        }
    }

    /**
     * TIFF offsets are counted from here, so every read adds kTiffStart.
     */
    private static final int kTiffStart = 6; // after "Exif\0\0"

    private final byte[] fData;
    private final boolean fBigEndian;
    private int fIFDOffset;

    public APP1Segment(Segment segment) throws IOException
    {
        fData = segment.getData();
        if (fData.length < kTiffStart + 8 || fData[0] != 'E' || fData[1] != 'x' || fData[2] != 'i' || fData[3] != 'f')
            throw new IOException("not an EXIF segment");
        // A byte order mark starting with 'M' selects big-endian, and any other is read as
        // little-endian.
        fBigEndian = fData[kTiffStart] == 'M';
        fIFDOffset = readInt(kTiffStart + 4);
    }

    private int readShort(int pos)
    {
        int a = fData[pos] & 0xFF, b = fData[pos + 1] & 0xFF;
        return fBigEndian ? (a << 8) | b : (b << 8) | a;
    }

    private int readInt(int pos)
    {
        int a = readShort(pos), b = readShort(pos + 2);
        return fBigEndian ? (a << 16) | b : (b << 16) | a;
    }

    private boolean validIFD()
    {
        // An offset of 0 ends the chain, and the upper limit leaves room for the 2-byte entry
        // count.
        return fIFDOffset > 0 && fIFDOffset <= fData.length - kTiffStart - 2;
    }

    public int getEntryCount()
    {
        if (!validIFD())
            return 0;
        int count = readShort(kTiffStart + fIFDOffset);
        // The stored count is capped by how many 12-byte entries fit in the remaining data, so
        // entries below the returned count lie inside the array.
        return Math.max(0, Math.min(count, (fData.length - kTiffStart - fIFDOffset - 2) / 12));
    }

    public Entry getEntry(int index)
    {
        int pos = kTiffStart + fIFDOffset + 2 + index * 12;
        int type = readShort(pos + 2);
        // SHORT (type 3) reads 2 bytes, and BYTE or UNDEFINED (types 1 and 7) reads one byte from
        // the value field. Other types take all 4 bytes, which for larger values hold an offset.
        int value = (type == 3) ? readShort(pos + 8) : (type == 1 || type == 7) ? (fData[pos + 8] & 0xFF) : readInt(pos + 8);
        return new Entry(readShort(pos), value);
    }

    /** Moves to the next directory; false when there is none. */
    public boolean nextIFD()
    {
        if (!validIFD())
            return false;
        int next = kTiffStart + fIFDOffset + 2 + getEntryCount() * 12;
        if (next + 4 > fData.length)
            return false;
        fIFDOffset = readInt(next);
        return validIFD();
    }
}
