/*
 * Turns an image into a gray or tinted monochrome copy while keeping each pixel's alpha.
 * CreateFilter maps an integer tag to a factory method. Every tinted variant is a ToneFilter,
 * which first reduces the pixel to one gray level through GetGrayValue and then scales that level
 * by fixed per-channel weights.
 */
package com.bridevik.utils.imaging.ImageOps;

import java.awt.image.RGBImageFilter;

abstract public class DLImageFilter extends RGBImageFilter
{
    public DLImageFilter()
    {
        super();
        // Lets RGBImageFilter recolour only the palette entries of indexed images instead of every
        // pixel. This holds because no filterRGB here reads x or y.
        canFilterIndexColorModel = true;
    }

    static public DLImageFilter CreateFilter(int tag)
    {
        // Tags 2 through 10 each select a filter; any other tag, including 0 and 1, yields null,
        // so callers must check the result.
        switch(tag)
        {
            case 2:
                return CreateGrayScaleFilter();
            case 3:
                return CreateSepiaFilter();
            case 4:
                return CreateVanDyckFilter();
            case 5:
                return CreateKalliTypeFilter();
            case 6:
                return CreateSilverGelatinFilter();
            case 7:
                return CreatePalladiumFilter();
            case 8:
                return CreateSilverFilter();
            case 9:
                return CreateLightCyanFilter();
            case 10:
                return CreateCyanNoTypeFilter();
        }
        return null;
    }

    protected int GetGrayValue(int rgb)
    {
        int a = ( (rgb & 0xff000000));
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = (rgb) & 0xff;
        // The weights 0.30, 0.59 and 0.11 add up to 1, so the result stays in 0..255 and is
        // truncated: red 200, green 100, blue 50 gives 60 + 59 + 5.5 = 124.5, returned as 124.
        int v = (int)((float)r*0.30f + (float)g*0.59f + (float)b*0.11f);
        return v;
    }

    public final static DLImageFilter CreateGrayScaleFilter()	//kFilter_Grayscale
    {
        return new GrayScaleFilter();
    }

    public final static DLImageFilter CreateSepiaFilter()		//kFilter_Sepia
    {
        return new ToneFilter( 1.25f, 0.92f, 0.83f);
    }

    public final static DLImageFilter CreateVanDyckFilter()		//kFilter_VanDyck
    {
        return new ToneFilter( 1.1f, 0.85f, 0.65f);
    }

    public final static DLImageFilter CreateKalliTypeFilter()	//kFilter_Kallitype
    {
        return new ToneFilter( 1.12f, 0.95f, 0.85f);
    }

    public final static DLImageFilter CreateSilverGelatinFilter()	//kFilter_Silver_gelatin
    {
        return new ToneFilter( 1.2f, 0.9f, 0.55f);
    }

    public final static DLImageFilter CreatePalladiumFilter()	//kFilter_Palladium
    {
        return new ToneFilter( 1.18f, 0.93f, 0.7f);
    }

    public final static DLImageFilter CreateSilverFilter()		//kFilter_Silver
    {
        return new ToneFilter( 0.95f, 1.05f, 1.05f);
    }

    public final static DLImageFilter CreateLightCyanFilter()		//kFilter_Lightcyan
    {
        return new ToneFilter( 0.80f, 1.3f, 1.80f);
    }

    public final static DLImageFilter CreateCyanNoTypeFilter()		//kFilter_Cyan_notype
    {
        return new ToneFilter( 0.00f, 1.1f, 1.90f);
    }

    public static class GrayScaleFilter extends DLImageFilter
    {
        public int filterRGB(int x, int y, int rgb)
        {
            int a = ( (rgb & 0xff000000));
            rgb = GetGrayValue(rgb);
            // Writes the same gray level into red, green and blue under the original alpha.
            return a | (rgb << 16 )|( rgb << 8 )|( rgb);
        }
    }

    public static class ToneFilter extends DLImageFilter
    {
        /**
         * Multipliers applied to the gray level for red, green and blue; a weight of 0, as in
         * CreateCyanNoTypeFilter, makes that channel always 0.
         */
        float wr, wg, wb;

        public ToneFilter( float wr, float wg, float wb)
        {
            this.wr = wr;
            this.wg = wg;
            this.wb = wb;
        }

        public int filterRGB(int x, int y, int rgb)
        {
            int a = ( (rgb & 0xff000000));
            rgb = GetGrayValue(rgb);
            // Only the upper end is clamped, which is enough while the weights are not negative.
            // With the sepia weights, gray 124 gives red 155, green 114 and blue 102, while gray
            // 220 pushes red to 275, which is clamped to 255.
            int r = Math.min( 0xFF, (int)((float)rgb * wr));
            int g = Math.min( 0xFF, (int)((float)rgb * wg));
            int b = Math.min( 0xFF, (int)((float)rgb * wb));
            return a | (r << 16) | (g << 8) | b;
        }
    }
}
