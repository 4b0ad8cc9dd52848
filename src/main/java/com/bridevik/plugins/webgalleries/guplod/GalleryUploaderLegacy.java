package com.bridevik.plugins.webgalleries.guplod;

import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

/**
 * Uploads an old-style gallery: each photo as a small image and a zoom image (named
 * "index_name" and "index_320_name") in one "images" folder, plus the cover, at the sizes the
 * user chose in the wizard. The rest of the upload is that of the new style.
 */
public class GalleryUploaderLegacy extends GalleryUploaderNew {

	public GalleryUploaderLegacy(WebUploadInfo info, Component parent) {
		super(info, parent);
	}

	protected void processFiles() {
		Gallery g = info.getGallery();
		UploadedFile coverImage = new UploadedFile(info.getCoverFile() != null ? info.getCoverFile() : g.getCoverImageFile(), info.getCoverImageSize(), null,
				info.isAutoEnhanceImages(), info.isAutoSharpenImages(), info.getAutoSharpenLevel(), false);
		coverImage.setImageType(UploadedFile.kCoverImage);
		uploadList.setCover(coverImage);
		List l = g.getAllGalleryFiles();
		boolean zoomWatermark = (info.getWatermarkType() == 2 || info.getWatermarkType() == 3);
		boolean tnWatermark = (info.getWatermarkType() == 3);
		for (Iterator<RotatedFile> it = (l == null) ? null : l.iterator(); it != null && it.hasNext();) {
			RotatedFile f = it.next();
			UploadedFile small = new UploadedFile(f, info.getSmallImageSize(), tnWatermark ? new WaterMark(info.getWateMark()) : null, info.isAutoEnhanceImages(),
					info.isAutoSharpenImages(), info.getAutoSharpenLevel(), false);
			small.setImageType(UploadedFile.kTNImage);
			UploadedFile zoom = new UploadedFile(f, info.getZoomImageSize(), zoomWatermark ? new WaterMark(info.getWateMark()) : null, info.isAutoEnhanceImages(),
					info.isAutoSharpenImages(), info.getAutoSharpenLevel(), false);
			zoom.setImageType(UploadedFile.kZoomImage);
			uploadList.add(new UploadedFileSet(f, new UploadedFile[] { small, zoom }));
		}
		uploadList.processFileList(info);
	}
}
