package com.bridevik.utils.imaging.imagemasks;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * A grey mask over an item: white shows the photo, black hides it. The mask covers the item's
 * area, stretched to it (scale) or fitted inside it keeping its proportions. normalizeMask tells it
 * where the photo lies in the item and how the photo is turned, so that mask values can be asked
 * in the photo's own coordinates.
 */
public class ImageMask implements Cloneable
{
    /** Mask pixels per point of the photo in print. */
    private static final float kPDFResolution = 2f;

    private File fMaskFile;
    private boolean fScale;
    private BufferedImage fMask = null;
    private Rectangle fImageLocation = new Rectangle(0, 0, 1, 1);
    private Dimension fItemSize = new Dimension(1, 1);
    private int fRotation = 0;

    public ImageMask(File maskFile, boolean scale)
    {
        fMaskFile = maskFile;
        fScale = scale;
    }

    private BufferedImage getMaskImage()
    {
        if (fMask == null && fMaskFile != null)
        {
            try
            {
                fMask = Imaging.getBufferedImage(fMaskFile);
            }
            catch (Exception ex)
            {
                Debug.debug(ex);
                fMaskFile = null;
            }
        }
        return fMask;
    }

    /**
     * @param imageLocation where the (turned) photo is drawn, in item coordinates
     * @param itemSize the size of the item the mask covers
     * @param rotation the turn of the photo (0, 90, 180, 270 clockwise)
     */
    public void normalizeMask(Rectangle imageLocation, Dimension itemSize, int rotation)
    {
        fImageLocation = new Rectangle(imageLocation);
        fItemSize = new Dimension(itemSize);
        fRotation = (360 + rotation) % 360;
    }

    /**
     * The mask value (0 hidden .. 255 shown) at a point of the photo given as fractions (u, v) of
     * its own, unturned width and height.
     */
    public int getValue(float u, float v)
    {
        BufferedImage mask = getMaskImage();
        if (mask == null)
            return 255;
        float du = u, dv = v;
        if (fRotation == 90)
        {
            du = 1 - v;
            dv = u;
        }
        else if (fRotation == 180)
        {
            du = 1 - u;
            dv = 1 - v;
        }
        else if (fRotation == 270)
        {
            du = v;
            dv = 1 - u;
        }
        float x = fImageLocation.x + du * fImageLocation.width;
        float y = fImageLocation.y + dv * fImageLocation.height;

        Rectangle area = new Rectangle(fItemSize);
        if (!fScale)
        {
            float s = Math.min((float) fItemSize.width / mask.getWidth(), (float) fItemSize.height / mask.getHeight());
            int w = Math.round(mask.getWidth() * s), h = Math.round(mask.getHeight() * s);
            area = new Rectangle((fItemSize.width - w) / 2, (fItemSize.height - h) / 2, w, h);
        }
        if (area.width <= 0 || area.height <= 0 || x < area.x || y < area.y || x >= area.x + area.width || y >= area.y + area.height)
            return 0;
        int mx = Math.min(mask.getWidth() - 1, (int) ((x - area.x) * mask.getWidth() / area.width));
        int my = Math.min(mask.getHeight() - 1, (int) ((y - area.y) * mask.getHeight() / area.height));
        int rgb = mask.getRGB(mx, my);
        int alpha = (rgb >>> 24);
        int grey = (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
        return grey * alpha / 255;
    }

    /** The size of the print mask of the photo at this scale. */
    public Dimension getPDFImageMaskSize(float scale)
    {
        boolean turned = (fRotation == 90 || fRotation == 270);
        int w = turned ? fImageLocation.height : fImageLocation.width;
        int h = turned ? fImageLocation.width : fImageLocation.height;
        return new Dimension(Math.max(1, Math.round(w * kPDFResolution * scale)),
                             Math.max(1, Math.round(h * kPDFResolution * scale)));
    }

    /** The print mask of the photo: one byte (0..255) a pixel, row by row. */
    public byte[] getPDFImageMask(float scale)
    {
        Dimension d = getPDFImageMaskSize(scale);
        byte[] result = new byte[d.width * d.height];
        for (int y = 0; y < d.height; y++)
            for (int x = 0; x < d.width; x++)
                result[y * d.width + x] = (byte) getValue((x + 0.5f) / d.width, (y + 0.5f) / d.height);
        return result;
    }

    public Object clone()
    {
        try
        {
            ImageMask result = (ImageMask) super.clone();
            result.fImageLocation = new Rectangle(fImageLocation);
            result.fItemSize = new Dimension(fItemSize);
            return result;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
