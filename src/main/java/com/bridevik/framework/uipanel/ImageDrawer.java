package com.bridevik.framework.uipanel;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.imagemasks.ImageMask;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Draws the image of an image item on screen and in print. Files whose name contains "solid" are
 * solid colour swatches (SolidImageDrawer); all others are drawn as they are (RegularImageDrawer).
 */
public abstract class ImageDrawer implements Cloneable
{
    protected float fScaleBacgroundRatio = 1f;

    public static ImageDrawer factoryMethod(File imageFile, boolean canTile)
    {
        if (imageFile != null && imageFile.getName().toLowerCase().contains("solid"))
            return new SolidImageDrawer(imageFile);
        return new RegularImageDrawer(imageFile);
    }

    /**
     * The natural size of the image in the file, width and height swapped for a quarter turn.
     * A file that cannot be read answers 100x100.
     */
    public static Dimension getImageSize(File file, int rotation)
    {
        Dimension result;
        try
        {
            result = Imaging.getImageSize(file);
        }
        catch (Exception ex)
        {
            Debug.debug(ex);
            result = new Dimension(100, 100);
        }
        if (rotation == 90 || rotation == 270)
            result = new Dimension(result.height, result.width);
        return result;
    }

    public abstract void drawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation,
                                   ImageColorOpsVector ops, ImagEffect effect) throws Exception;

    public abstract void pdfDrawImage(Graphics g, File imageFile, Rectangle location, float transparency, int rotation,
                                      ImageColorOpsVector ops) throws Exception;

    public abstract void pdfDrawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation,
                                      ImageColorOpsVector ops, ImagEffect effect) throws Exception;

    protected abstract int getDPI(Dimension imageSize, Dimension imageLocationSize);

    protected abstract Dimension getMaximalNeededSize(Dimension holderSize);

    protected abstract Rectangle getNormalImageSize(Rectangle imageSize, Dimension imageDrawingSize, boolean isSpreadBackground);

    public void setImageMask(ImageMask mask)
    {
    }

    public ImageMask getImageMask()
    {
        return null;
    }

    public void setScaleBacgroundRatio(float ratio)
    {
        fScaleBacgroundRatio = ratio;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
