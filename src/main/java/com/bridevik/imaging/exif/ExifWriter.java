package com.bridevik.imaging.exif;

import java.awt.Dimension;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Adds EXIF tags to JPEG data: an APP1 "Exif" segment written after the SOI (and JFIF APP0) marker.
 */
public class ExifWriter
{
    /** The image resolution in dots per inch: values[0] is (horizontal, vertical). */
    public static final int kResolutionTag = 0x011A;

    private static final int kYResolutionTag = 0x011B;
    private static final int kResolutionUnitTag = 0x0128;

    /** Writes the JPEG to out with the tag added. */
    public static void writeTag(byte[] jpeg, OutputStream out, int tag, Dimension[] values) throws IOException
    {
        if (tag != kResolutionTag || values == null || values.length == 0 || jpeg.length < 4)
            throw new IOException("unsupported EXIF tag " + tag);
        int insertAt = 2;
        if ((jpeg[2] & 0xFF) == 0xFF && (jpeg[3] & 0xFF) == 0xE0)
            insertAt = 4 + (((jpeg[4] & 0xFF) << 8) | (jpeg[5] & 0xFF));
        out.write(jpeg, 0, insertAt);

        DataOutputStream d = new DataOutputStream(out);
        d.writeShort(0xFFE1);
        d.writeShort(2 + 6 + 8 + 42 + 16);
        d.writeBytes("Exif");
        d.writeShort(0);
        d.writeBytes("MM");
        d.writeShort(42);
        d.writeInt(8);
        d.writeShort(3);
        writeEntry(d, kResolutionTag, 5, 1, 50);
        writeEntry(d, kYResolutionTag, 5, 1, 58);
        writeEntry(d, kResolutionUnitTag, 3, 1, 2 << 16); // inches
        d.writeInt(0);
        d.writeInt(values[0].width);
        d.writeInt(1);
        d.writeInt(values[0].height);
        d.writeInt(1);
        d.flush();

        out.write(jpeg, insertAt, jpeg.length - insertAt);
    }

    private static void writeEntry(DataOutputStream d, int tag, int type, int count, int value) throws IOException
    {
        d.writeShort(tag);
        d.writeShort(type);
        d.writeInt(count);
        d.writeInt(value);
    }
}
