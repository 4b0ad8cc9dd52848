/*
 * Declares what an image item's data must supply: the image file path, an image for a requested
 * size, transparency, a color-operation vector, a user rotation and a DPI figure for a given size.
 * getImage may throw any Exception, so callers must handle failures while loading.
 */
package com.bridevik.framework.uipanel;

import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

public interface ImageDataContainer extends DataContainer
    {
    public ImageDataContainer getImageDataContainer();
    public BufferedImage getImage(Dimension scale) throws Exception;
    public Object clone();
    public void setImagePath(File file);
    public File getImagePath();
    public void setTransparency(float trans);
    public float getTransparency();
    public int getDPI(Dimension sz);
    public void setColorOps(ImageColorOpsVector colorOps);
    public ImageColorOpsVector getColorOps();
    public int getUserFileFotation();
    public void setUserFileRotation(int rotation);
    }
