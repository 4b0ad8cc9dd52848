package com.bridevik.swing.glassPanes;

import com.bridevik.framework.uipanel.DropShadow;

import java.awt.image.BufferedImage;

/**
 * Helpers of the glass panes.
 */
public class Utils
{
    /** The soft shadow of an image (as large as the image grown by the shadow size). */
    public static BufferedImage createShadow(BufferedImage image)
    {
        return new DropShadow().getShadowImage(image, false);
    }
}
