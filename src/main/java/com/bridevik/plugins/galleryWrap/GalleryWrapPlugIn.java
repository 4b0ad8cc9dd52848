package com.bridevik.plugins.galleryWrap;

import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.plugins.labprints.main.LabPrintsPlugin;

/**
 * The gallery wrap product (type 13): photos printed on canvas and wrapped around a frame. A wrap
 * project is a lab order of the lab's canvas products, made, saved, opened and ordered as lab
 * prints are; its projects are kept in the user's "wraps" folder.
 */
public class GalleryWrapPlugIn extends LabPrintsPlugin {
	public static final int kWrapType = 13;

	public GalleryWrapPlugIn() {
		super(kWrapType);
	}

	@Override
	public ApplicationDescriptor getDescriptor() {
		return new GalleryWrapApplicationDescriptor();
	}
}
