package vic;

/**
 * Stand-in for the Catenary VIC image library's TiffData (a commercial Windows DLL, not on this machine).
 * The header of a TIFF file.
 */
public class TiffData
{
    public int width, length, vbitcount, BitsPSample, SamplesPPixel;
}
