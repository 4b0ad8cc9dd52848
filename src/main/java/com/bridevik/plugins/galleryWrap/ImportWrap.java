package com.bridevik.plugins.galleryWrap;

import com.bridevik.plugins.labprints.ImportLabPrints;

import java.awt.Component;

/**
 * Imports a gallery wrap project package (.dlp) into the wraps folder.
 */
public class ImportWrap extends ImportLabPrints {
	public ImportWrap(Component parent) {
		super(parent, GalleryWrapPlugIn.kWrapType);
	}
}
