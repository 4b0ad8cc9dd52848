/*
 * Upload settings for one gallery, filled by initlizeFromPrefs after the superclass constructor.
 * Compatible mode is on whenever the nozipgalleriesdropfolder preference resolves to a file.
 */
package com.bridevik.plugins.webgalleries.autouploder.create;

import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.guplod.WebUploadInfo;

public class AutoCreateWebUploadInfo extends WebUploadInfo {

	public AutoCreateWebUploadInfo(Gallery gallery) {
		super(gallery);
		initlizeFromPrefs();
	}

	@Override
	public boolean getCompatibaleMode() {
		return AutoGaleryCreation.getprefrences().getFile("nozipgalleriesdropfolder") !=null;
	}
}
