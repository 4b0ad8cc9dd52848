/*
 * The Mac subclass of ImagingAdapter2Jimi, which reports jpg, jpeg, tif, tiff and bmp as its file
 * types.
 */
package com.bridevik.imaging.macstubs;

import com.bridevik.imaging.adapter2.ImagingAdapter2Jimi;

public class MacImagingAdapter2Jimi extends ImagingAdapter2Jimi
{
    private final String[] filetypes = new String[]{"jpg","jpeg","tif","tiff","bmp"};
    protected final String[] getFiletypes(){return filetypes;}
}
