package com.bridevik.framework.uipanel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * The soft shadow of an item: the alpha of the subject image filled with the shadow colour and
 * blurred. The shadow image is larger than the subject by getShadowSize() on every side and is
 * drawn offset by getShadowDistance().
 */
public class DropShadow
{
    private int fShadowSize = 5;
    private float fShadowOpacity = 0.5f;
    private Color fShadowColor = Color.BLACK;
    private Point fShadowDistance = new Point(4, 4);
    private BufferedImage fShadow = null;

    public DropShadow()
    {
    }

    public int getShadowSize()
    {
        return fShadowSize;
    }

    public Point getShadowDistance()
    {
        return new Point(fShadowDistance);
    }

    /** True once a shadow was made from a subject (cleared by setSubject(null)). */
    public boolean hasDropShadow()
    {
        return fShadow != null;
    }

    public void setSubject(BufferedImage subject)
    {
        fShadow = (subject == null) ? null : getShadowImage(subject, false);
    }

    public BufferedImage getShadow()
    {
        return fShadow;
    }

    /**
     * The blurred shadow of the subject; with includeSubject the subject is drawn over its shadow.
     */
    public BufferedImage getShadowImage(BufferedImage subject, boolean includeSubject)
    {
        int size = fShadowSize * 2;
        BufferedImage shadow = new BufferedImage(subject.getWidth() + size, subject.getHeight() + size,
                                                 BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = shadow.createGraphics();
        g2.drawImage(subject, fShadowSize, fShadowSize, null);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, fShadowOpacity));
        g2.setColor(fShadowColor);
        g2.fillRect(0, 0, shadow.getWidth(), shadow.getHeight());
        g2.dispose();

        shadow = blur(shadow);
        if (includeSubject)
        {
            g2 = shadow.createGraphics();
            g2.drawImage(subject, fShadowSize, fShadowSize, null);
            g2.dispose();
        }
        return shadow;
    }

    private BufferedImage blur(BufferedImage image)
    {
        int n = fShadowSize;
        float[] data = new float[n * n];
        java.util.Arrays.fill(data, 1f / (n * n));
        ConvolveOp op = new ConvolveOp(new Kernel(n, n, data), ConvolveOp.EDGE_NO_OP, null);
        return op.filter(image, null);
    }
}
