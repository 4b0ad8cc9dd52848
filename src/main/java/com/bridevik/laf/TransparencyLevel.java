package com.bridevik.laf;

/**
 * How much of what is behind a panel shows through its background colour.
 */
public enum TransparencyLevel
{
    NO_TRANSPARENCY(255), LEAST_TRANSPARENT(192), MEDIUM_TRANSPARENCY(128), FULL_TRANSPARENCY(0);

    private final int fAlpha;

    private TransparencyLevel(int alpha)
    {
        fAlpha = alpha;
    }

    /** The alpha (0..255) a colour gets at this level. */
    public int getAlpha()
    {
        return fAlpha;
    }
}
