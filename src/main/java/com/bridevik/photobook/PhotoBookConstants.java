/*
 * Cover page numbers and editor event property names shared by the photo book commands.
 */
package com.bridevik.photobook;

public abstract class PhotoBookConstants
{
	public static final int FRONT_COVER = 0;
	public static final int BACK_COVER = 1000;
	
	public static final String SELECTION_EVENT = "PAGE_SELECTION";
	public static final String PAGE_LOADED_EVENT = "PAGE_LOADED";

}
