package vic;

/**
 * Stand-in for the Catenary VIC image library's JpegData (a commercial Windows DLL, not on this machine).
 * The header of a JPEG file.
 */
public class JpegData
{
    public int width, length, vbitcount, comps;
}
