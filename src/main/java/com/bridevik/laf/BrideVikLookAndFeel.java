package com.bridevik.laf;

import java.awt.image.BufferedImage;

/**
 * The program's look and feel: its UI settings (colours, control preparation) and its thumbnail
 * shadow style.
 */
public interface BrideVikLookAndFeel
{
    public UISettings getUISettings();

    /**
     * A thumbnail of tnOrig whose longer side is resizeToMaxBoudingBoxSize (0: unchanged), with a
     * soft shadow and margins.
     */
    public BufferedImage getShadowedImage(int resizeToMaxBoudingBoxSize, BufferedImage tnOrig, int leaveLeftMargins,
                                          int leaveTopMargins, int shadowSize, float shadowDarkPartOpacity) throws Exception;
}
