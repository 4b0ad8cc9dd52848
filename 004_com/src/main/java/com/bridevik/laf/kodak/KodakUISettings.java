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
    public static Color _projectSelectColor = Color.decode("#ffcc00");
    public static Color _wizardCurrentStepTop = Color.decode("#ff3333");
    public static Color _wizardCurrentStepBottom = Color.decode("#000000");
    public static Color _wizardNotCurrentStepTop = Color.decode("#808080");

    public Color getPanelFGColor()
    {
        return getColor("PanelFGColor", _fontColor);
    }

    public Color getPanelBGColor()
    {
        return getColor("PanelBGColor", _bgColor);
    }

    public boolean bUseDefaultWizard()
    {
        return false;
    }
}
