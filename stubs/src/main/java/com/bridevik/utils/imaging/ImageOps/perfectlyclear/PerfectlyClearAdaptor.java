package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the bridge to the PerfectlyClear enhancement engine (a commercial native library,
 * not on this machine): its parameter values, and PerfectlyClearComprehensive, which throws, so
 * callers keep the image as it is.
 */
public class PerfectlyClearAdaptor
{
    /** A PerfectlyClear enumeration value. */
    public static class Value
    {
        private final int fValue;

        public Value(int value)
        {
            fValue = value;
        }

        public Value(Integer value)
        {
            this(value == null ? 0 : value.intValue());
        }

        public int getValue()
        {
            return fValue;
        }
    }

    public static class Tintcorrection extends Value
    {
        public static final Tintcorrection TINTCORRECT_DEFAULT = new Tintcorrection(0);

        public Tintcorrection(int value)
        {
            super(value);
        }

        public Tintcorrection(Integer value)
        {
            super(value);
        }
    }

    public static class Aggressiveness extends Value
    {
        public static final Aggressiveness AGGRESSIVENESS_B = new Aggressiveness(1);

        public Aggressiveness(int value)
        {
            super(value);
        }

        public Aggressiveness(Integer value)
        {
            super(value);
        }
    }

    public static class Dcfmode extends Value
    {
        public static final Dcfmode DCF_STANDARD = new Dcfmode(0);

        public Dcfmode(int value)
        {
            super(value);
        }

        public Dcfmode(Integer value)
        {
            super(value);
        }
    }

    private static PerfectlyClearAdaptor fAdaptor = null;

    public static synchronized PerfectlyClearAdaptor getPerfectlyClearAdaptor()
    {
        if (fAdaptor == null)
            fAdaptor = new PerfectlyClearAdaptor();
        return fAdaptor;
    }

    /** The image enhanced by the library with the parameters. */
    public BufferedImage PerfectlyClearComprehensive(BufferedImage image, PerfectlyClearParamBlock params) throws Exception
    {
        throw new Exception("the PerfectlyClear engine is not installed");
    }
}
