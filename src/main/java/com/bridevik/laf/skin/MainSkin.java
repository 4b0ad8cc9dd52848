package com.bridevik.laf.skin;

import org.jvnet.substance.skin.BusinessSkin;

/**
 * The Substance skin of the main look and feel.
 */
public class MainSkin extends BusinessSkin
{
    public String getDisplayName()
    {
        return "Main";
    }
}
