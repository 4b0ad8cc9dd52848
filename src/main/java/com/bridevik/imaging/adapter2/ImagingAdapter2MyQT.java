/*
 * Abstract adapter that names itself "MyQT" and reports no file types; decoding and encoding are
 * left to ImagingAdapter2 and its subclasses.
 */
package com.bridevik.imaging.adapter2;

import com.bridevik.imaging.ImagingAdapter2;

public abstract class ImagingAdapter2MyQT extends ImagingAdapter2 {
	//	===============================================================
	//	===== Override	=====	Protected Methods	=======
	//	===============================================================
	private static final String[] filetypes = new String[] {};
	protected final String[] getFiletypes() {
		return filetypes;
	}
	//	===============================================================
	//	===== SubClass Methods
	//	===============================================================
    public final String getName() { return "MyQT"; }
}
