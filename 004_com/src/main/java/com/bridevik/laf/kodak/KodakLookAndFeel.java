package com.bridevik.laf.kodak;

import com.bridevik.laf.MainLookAndFeel;
import com.bridevik.laf.UISettings;

import java.awt.Color;

import javax.swing.UIDefaults;

/**
 * The Kodak-style variant of the main look and feel: Kodak button and combo box delegates and the
 * Kodak UI settings.
 */
public class KodakLookAndFeel extends MainLookAndFeel
{
    public static Color _bgColor = KodakUISettings._bgColor;
    public static Color _fontColor = KodakUISettings._fontColor;

    public String getID()
    {
        return "kodak";
    }

    public String getName()
    {
        return "Kodak";
    }

    protected void initClassDefaults(UIDefaults table)
    {
        super.initClassDefaults(table);
        table.putDefaults(new Object[] {
            "ButtonUI", KodakButtonUI.class.getName(),
            "ComboBoxUI", KodakComboBoxUI.class.getName() });
    }

    public UISettings getUISettings()
    {
        if (!(_colors instanceof KodakUISettings))
            _colors = new KodakUISettings();
        return _colors;
    }
}
