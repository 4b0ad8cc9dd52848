package com.bridevik.framework.uipanel;

import com.bridevik.framework.uipanel.feedback.ImagEffect;

import java.awt.image.BufferedImage;

/**
 * An item that shows an animated image effect over its screen image.
 */
public interface SupportsImageEffects
{
    public BufferedImage getScreenImage();

    public void repaintFromTop();

    public void setEffect(ImagEffect effect);
}
