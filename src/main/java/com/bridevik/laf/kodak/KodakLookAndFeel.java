package com.bridevik.laf.kodak;

import com.bridevik.laf.MainLookAndFeel;

import java.awt.Color;

/**
 * The Kodak-style variant of the main look and feel: Kodak button and combo box delegates and the
 * Kodak UI settings.
 */
public class KodakLookAndFeel extends MainLookAndFeel
{
    public static Color _bgColor = KodakUISettings._bgColor;
    public static Color _fontColor = KodakUISettings._fontColor;
}
