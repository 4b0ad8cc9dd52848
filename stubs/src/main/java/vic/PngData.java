package vic;

/**
 * Stand-in for the Catenary VIC image library's PngData (a commercial Windows DLL, not on this machine).
 * The header of a PNG file.
 */
public class PngData
{
    public int width, length, vbitcount, bitDepth;
}
