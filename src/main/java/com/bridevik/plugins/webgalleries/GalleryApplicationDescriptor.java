package com.bridevik.plugins.webgalleries;

import com.bridevik.platform.ApplicationDescriptor;

/**
 * Describes the web galleries product to the host: its ID, name and message bundle.
 */
public class GalleryApplicationDescriptor extends ApplicationDescriptor {
	public static final String kID = "WebGalleries";

	public String getName() {
		return "Web Galleries";
	}

	public String getID() {
		return kID;
	}

	public String getBaseMessageBundleName() {
		return "messages";
	}

	public int getProjectType() {
		return 10;
	}
}
