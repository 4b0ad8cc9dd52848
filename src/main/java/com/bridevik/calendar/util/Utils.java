package com.bridevik.calendar.util;

import com.dordefen.shared.util.Debug;

/**
 * Small helpers shared by the calendar code.
 */
public class Utils
{
    public static double Degree2Radian(int degree)
    {
        return Math.toRadians(degree);
    }

    public static String Num2String(int n)
    {
        return Integer.toString(n);
    }

    /** Lets pending events run after a dialog closes. */
    public static void brief_pause()
    {
        Debug.brief_pause();
    }
}
