package com.bridevik.plugins.galleryWrap;

import com.bridevik.platform.ApplicationDescriptor;

/**
 * Describes the gallery wrap (canvas print) product to the host: its ID, name and message bundle.
 */
public class GalleryWrapApplicationDescriptor extends ApplicationDescriptor {
	public static final String kID = "GalleryWrap";

	public String getName() {
		return "Gallery Wraps";
	}

	public String getID() {
		return kID;
	}

	public String getBaseMessageBundleName() {
		return "messages";
	}

	public int getProjectType() {
		return GalleryWrapPlugIn.kWrapType;
	}
}
