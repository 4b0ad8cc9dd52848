package vic;

/**
 * Stand-in for the Catenary VIC image library's imgdes (a commercial Windows DLL, not on this machine).
 * An image descriptor: its size and bit depth.
 */
public class imgdes
{
    public int biwidth, biheight, bibitcount;
}
