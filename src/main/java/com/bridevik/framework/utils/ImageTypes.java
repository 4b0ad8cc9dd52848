/*
 * Lists the image extensions the program reads and builds a file filter from them.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.storage.MyFileFilter;

import java.io.File;

/**
 * The image files the program reads.
 */
public class ImageTypes
{
	private static final String[] kExtensions = { "jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff", "psd" };

	private ImageTypes()
	{
	}

	public static MyFileFilter GetDefaultImageFileFilter()
	{
		return new MyFileFilter(kExtensions, "Images");
	}

	public static boolean SuportedImageFile(File file)
	{
		// A null, a directory or a missing file is rejected before the filter is asked.
		return file != null && file.isFile() && GetDefaultImageFileFilter().accept(file);
	}
}
