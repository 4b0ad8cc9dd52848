/*
 * Identifies an image format from its first two bytes and parses just enough of that format's
 * header to fill in width, height and bits per pixel. setInput() must come before check(), which
 * consumes the stream from its current position. check() resets all three fields to -1 first, and
 * a false answer may still leave some of them filled. Any read error, including running off the
 * end of the stream, makes check() answer false.
 */
package com.bridevik.imaging;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the size and bit depth of an image from its header alone, without decoding it: JPEG, PNG,
 * GIF, BMP and PSD. check() answers false for anything else or a broken header.
 */
public class ImageInfo
{
    private DataInputStream fIn;
    private int fWidth;
    private int fHeight;
    private int fBitsPerPixel;

    public ImageInfo()
    {
    }

    public void setInput(InputStream in)
    {
        fIn = new DataInputStream(in);
    }

    public int getWidth()
    {
        return fWidth;
    }

    public int getHeight()
    {
        return fHeight;
    }

    public int getBitsPerPixel()
    {
        return fBitsPerPixel;
    }

    public boolean check()
    {
        fWidth = fHeight = fBitsPerPixel = -1;
        try
        {
            int b1 = fIn.readUnsignedByte();
            int b2 = fIn.readUnsignedByte();
            boolean ok;
            if (b1 == 0xFF && b2 == 0xD8)
                ok = checkJpeg();
            else if (b1 == 0x89 && b2 == 'P')
                ok = checkPng();
            else if (b1 == 'G' && b2 == 'I')
                ok = checkGif();
            else if (b1 == 'B' && b2 == 'M')
                ok = checkBmp();
            else if (b1 == '8' && b2 == 'B')
                ok = checkPsd();
            else
                ok = false;
            // A header that parsed but gave a zero or negative size still counts as unreadable.
            return ok && fWidth > 0 && fHeight > 0;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private boolean checkJpeg() throws IOException
    {
        while (true)
        {
            int marker = fIn.readUnsignedByte();
            if (marker != 0xFF)
                return false;
            marker = fIn.readUnsignedByte();
            // Extra 0xFF bytes are fill before the marker code.
            while (marker == 0xFF)
                marker = fIn.readUnsignedByte();
            // SOI, RST0 to RST7 and TEM stand alone, with no length field to skip.
            if (marker == 0xD8 || (marker >= 0xD0 && marker <= 0xD7) || marker == 0x01)
                continue;
            int length = fIn.readUnsignedShort();
            // SOF0..SOF15 except DHT (C4), JPG (C8) and DAC (CC)
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC)
            {
                int precision = fIn.readUnsignedByte();
                fHeight = fIn.readUnsignedShort();
                fWidth = fIn.readUnsignedShort();
                int components = fIn.readUnsignedByte();
                // For example, 8-bit precision with 3 components gives 24.
                fBitsPerPixel = precision * components;
                return true;
            }
            // Reaching the scan or the end of the image before any SOF means no size is known.
            if (marker == 0xD9 || marker == 0xDA)
                return false;
            // The length counts its own 2 bytes, which are already read.
            skip(length - 2);
        }
    }

    private boolean checkPng() throws IOException
    {
        // These are the rest of the 8-byte signature; only the "NG" part is compared.
        byte[] sig = new byte[6];
        fIn.readFully(sig);
        if (sig[0] != 'N' || sig[1] != 'G')
            return false;
        fIn.readInt(); // IHDR length
        if (fIn.readInt() != 0x49484452)
            return false;
        fWidth = fIn.readInt();
        fHeight = fIn.readInt();
        int depth = fIn.readUnsignedByte();
        int colorType = fIn.readUnsignedByte();
        // Colour type 2 is RGB, 4 is grey with alpha and 6 is RGBA, while grey and palette images
        // have one channel. For example, depth 8 with type 6 gives 32.
        int channels = (colorType == 2) ? 3 : (colorType == 4) ? 2 : (colorType == 6) ? 4 : 1;
        fBitsPerPixel = depth * channels;
        return true;
    }

    private boolean checkGif() throws IOException
    {
        byte[] sig = new byte[4];
        fIn.readFully(sig);
        // The 4 bytes hold the rest of the signature and the version, and only the first byte is
        // compared.
        if (sig[0] != 'F')
            return false;
        fWidth = readLittleShort();
        fHeight = readLittleShort();
        int flags = fIn.readUnsignedByte();
        // The low 3 bits give the global colour table size as a power of two, so 7 gives 8 bits.
        fBitsPerPixel = (flags & 7) + 1;
        return true;
    }

    private boolean checkBmp() throws IOException
    {
        // Skips the file size, two reserved words and the pixel data offset.
        skip(12);
        int headerSize = readLittleInt();
        // A 12-byte core header holds 16-bit sizes, and larger headers hold 32-bit ones.
        if (headerSize == 12)
        {
            fWidth = readLittleShort();
            fHeight = readLittleShort();
            readLittleShort();
            fBitsPerPixel = readLittleShort();
        }
        else
        {
            fWidth = readLittleInt();
            // A negative height marks a top-down bitmap, hence the absolute value.
            fHeight = Math.abs(readLittleInt());
            readLittleShort();
            fBitsPerPixel = readLittleShort();
        }
        return true;
    }

    private boolean checkPsd() throws IOException
    {
        if (fIn.readUnsignedByte() != 'P' || fIn.readUnsignedByte() != 'S')
            return false;
        skip(8); // version and reserved
        int channels = fIn.readUnsignedShort();
        fHeight = fIn.readInt();
        fWidth = fIn.readInt();
        int depth = fIn.readUnsignedShort();
        // For example, 3 channels of 8 bits give 24.
        fBitsPerPixel = channels * depth;
        return true;
    }

    private int readLittleShort() throws IOException
    {
        int a = fIn.readUnsignedByte();
        int b = fIn.readUnsignedByte();
        return a | (b << 8);
    }

    private int readLittleInt() throws IOException
    {
        int a = readLittleShort();
        int b = readLittleShort();
        return a | (b << 16);
    }

    private void skip(int n) throws IOException
    {
        while (n > 0)
        {
            // skipBytes may skip fewer bytes than asked, so this loops. No progress is treated as
            // the end of data, which check() turns into false.
            int skipped = fIn.skipBytes(n);
            if (skipped <= 0)
                throw new IOException("unexpected end");
            n -= skipped;
        }
    }
}
