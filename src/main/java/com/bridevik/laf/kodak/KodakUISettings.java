package com.bridevik.laf.kodak;

import com.bridevik.laf.UISettings;

import java.awt.Color;

/**
 * UI settings of the Kodak-style look: dark background, light text, its own wizard.
 */
public class KodakUISettings extends UISettings
{
    public static Color _bgColor = Color.decode("#333333");
    public static Color _fontColor = Color.decode("#eeeeee");
}
