package vic;

/**
 * Stand-in for the Catenary VIC image library's vic32jni (a commercial Windows DLL, not on this machine).
 * Every call answers kNotAvailable, so the VIC adapter declines and images go through ImageIO and Sanselan.
 */
public class vic32jni
{
    /** The error code every call answers: the library is not installed. */
    public static final int kNotAvailable = -99;

    public static int enableunicode(int on) { return kNotAvailable; }
    public static int allocimage(imgdes image, int width, int length, int bitCount) { return kNotAvailable; }
    public static int freeimage(imgdes image) { return kNotAvailable; }
    public static int copyimgdes(imgdes source, imgdes destination) { return kNotAvailable; }
    public static int resizeex(imgdes source, imgdes destination, int mode) { return kNotAvailable; }
    public static int bmpinfo(String file, BITMAPINFOHEADER info) { return kNotAvailable; }
    public static int gifinfo(String file, GifData info) { return kNotAvailable; }
    public static int jpeginfo(String file, JpegData info) { return kNotAvailable; }
    public static int pnginfo(String file, PngData info) { return kNotAvailable; }
    public static int tiffinfo(String file, TiffData info) { return kNotAvailable; }
    public static int loadbmp(String file, imgdes image) { return kNotAvailable; }
    public static int loadgif(String file, imgdes image) { return kNotAvailable; }
    public static int loadjpg(String file, imgdes image) { return kNotAvailable; }
    public static int loadpng(String file, imgdes image) { return kNotAvailable; }
    public static int loadtif(String file, imgdes image) { return kNotAvailable; }
    public static int savebmptobuffer(refvar buffer, imgdes image, int compression) { return kNotAvailable; }
    public static int savejpgtobuffer(refvar buffer, imgdes image, int quality) { return kNotAvailable; }
    public static int savetiftobuffer(refvar buffer, imgdes image, int compression) { return kNotAvailable; }
    public static int savejpgex(String file, imgdes image, int quality, int mode) { return kNotAvailable; }
    public static int savepng(String file, imgdes image, int compression) { return kNotAvailable; }
}
