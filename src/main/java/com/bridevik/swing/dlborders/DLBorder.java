package com.bridevik.swing.dlborders;

import com.bridevik.utils.imaging.imagemasks.ImageMask;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.border.Border;

/**
 * A border that also shapes the photo it frames: the photo is clipped to getCrop (and masked by
 * getMask), and the border is painted on screen and printed.
 */
public interface DLBorder extends Border
{
    public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height);

    public ImageMask getMask();

    public void printBorder(Component c, Graphics g, int x, int y, int width, int height);
}
