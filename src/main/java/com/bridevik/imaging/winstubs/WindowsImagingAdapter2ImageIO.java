/*
 * Narrows the inherited imaging adapter to the jpg and jpeg file types through its getFiletypes
 * override.
 */
package com.bridevik.imaging.winstubs;

import com.bridevik.imaging.adapter2.ImagingAdapter2ImageIO;

public class WindowsImagingAdapter2ImageIO extends ImagingAdapter2ImageIO
{
    private final String[] filetypes = new String[]{"jpg","jpeg"};
    protected final String[] getFiletypes(){return filetypes;}    
}
