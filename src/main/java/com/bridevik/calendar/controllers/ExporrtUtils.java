package com.bridevik.calendar.controllers;

import com.dordefen.shared.storage.MySettings;

import java.awt.Rectangle;
import java.util.Map;

/**
 * State of the template image export (a developer tool): while the special PNG export is on,
 * pictures and placeholder texts are left out of the page images and their places are written to
 * the export map instead.
 */
public class ExporrtUtils
{
    static boolean sSpecialPNGExport = false;
    static double sScale = 1.0;
    static MySettings sExportMap = null;

    public static void SetSpecialPNGExport(boolean on)
    {
        sSpecialPNGExport = on;
    }

    public static boolean isSpecialPNGExport()
    {
        return sSpecialPNGExport;
    }

    public static void SetScale(double scale)
    {
        sScale = scale;
    }

    public static void setExportMap(MySettings map)
    {
        sExportMap = map;
    }

    public static Map getExportMap()
    {
        return sExportMap;
    }

    /** A page rectangle at the export scale. */
    public static Rectangle getRect(Rectangle r)
    {
        return new Rectangle((int) Math.round(r.x * sScale), (int) Math.round(r.y * sScale), (int) Math.round(r.width * sScale),
            (int) Math.round(r.height * sScale));
    }
}
