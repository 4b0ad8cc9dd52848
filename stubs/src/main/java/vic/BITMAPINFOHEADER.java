package vic;

/**
 * Stand-in for the Catenary VIC image library's BITMAPINFOHEADER (a commercial Windows DLL, not on this machine).
 * The header of a BMP file.
 */
public class BITMAPINFOHEADER
{
    public int biWidth, biHeight, biBitCount;
}
