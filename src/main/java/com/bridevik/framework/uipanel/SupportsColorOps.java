/*
 * Gives access to an item's colour operations, which the image-ops commands read as originals and
 * replace, and to its enhancement state and parameters.
 */
package com.bridevik.framework.uipanel;

import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

/**
 * An item whose image takes colour operations.
 */
public interface SupportsColorOps
{
    public ImageColorOpsVector getColorOps();

    public void setColorOps(ImageColorOpsVector ops);

    public boolean hasImageEnhancment();

    public PerfectlyClearParamBlock getEnhancmentParams();
}
