package vic;

/**
 * Stand-in for the Catenary VIC image library's GifData (a commercial Windows DLL, not on this machine).
 * The header of a GIF file.
 */
public class GifData
{
    public int width, length, vbitcount, BitsPPixel;
}
