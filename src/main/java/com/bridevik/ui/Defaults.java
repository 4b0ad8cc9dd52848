package com.bridevik.ui;

import com.bridevik.utils.BridevikUtils;

import java.awt.Color;

/**
 * Default looks shared by the editors.
 */
public class Defaults
{
    /** The colour of the frame around a selected element (as the UI settings give it). */
    public static Color getDefaultElementBorderColor()
    {
        return BridevikUtils.getUISettings().getDefaultElementBorderColor();
    }
}
