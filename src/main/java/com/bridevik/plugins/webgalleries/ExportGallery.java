/*
 * Builds the export package of one gallery, found by the name taken when the object is made. The
 * package gets up to three payloads: the gallery file, the gallery's photos and the thumbnail. In
 * the gallery file's text, every photo folder and the base folder are replaced by kPicturesFolder,
 * and ImportGallery puts the chosen destination folder in its place.
 */
package com.bridevik.plugins.webgalleries;

import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.ExportImportPackage;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

/**
 * Exports a web gallery as a package (.dlp): the gallery file, its photos and its thumbnail.
 */
public class ExportGallery extends BaseExportProject {
	/**
	 * ImportGallery looks the payloads up by these keys, so they must match on both sides.
	 */
	public static final String kGalleryPayload = "galleryFile";
	public static final String kPicturesPayload = "galleryPictures";
	public static final String kThumbnailPayload = "galleryThumbnail";
	/** Stands for the photos' folders in an exported gallery file; the import puts the photos' new folder in its place. */
	public static final String kPicturesFolder = "$USER_PIC$";

	private final String name;

	public ExportGallery(ProjectItem item, Component parent) {
		super(parent);
		this.name = item.getName();
	}

	public String getProjectName() {
		return name;
	}

	public int getProjectType() {
		// The same project type that GalleryApplicationDescriptor and ImportGallery return.
		return 10;
	}

	protected void addPayloads(ExportImportPackage pkg) {
		ExportImportPackage.Payload galleryFile = new ExportImportPackage.Payload(kGalleryPayload);
		galleryFile.setToCopy(GalleriesPlugIn.getGalleryFile(name));
		galleryFile.setHasProjectFile(true);
		pkg.addPayload(galleryFile);
		// When the gallery cannot be loaded, the package has no photos and the folder names are
		// not replaced.
		Gallery gallery = Gallery.getGalery(name);
		if (gallery != null) {
			HashMap<String, String> folders = new HashMap<String, String>();
			// Each distinct parent folder becomes one map key. For example, photos in /a and /a/b
			// give two keys, both mapped to the placeholder.
			for (File picture : gallery.getAllGalleryFiles())
				if (picture.getParentFile() != null) folders.put(picture.getParentFile().getPath(), kPicturesFolder);
			if (gallery.getBaseFolder() != null) folders.put(gallery.getBaseFolder().getPath(), kPicturesFolder);
			galleryFile.setToStringProcessing(folders);
			ExportImportPackage.Payload photos = new ExportImportPackage.Payload(kPicturesPayload);
			photos.setToCopy(gallery.getAllGalleryFiles());
			pkg.addPayload(photos);
		}
		File tn = GalleriesPlugIn.getGaleryTNFile(name);
		// The thumbnail payload is added only when the thumbnail file exists.
		if (tn.exists()) {
			ExportImportPackage.Payload thumbnail = new ExportImportPackage.Payload(kThumbnailPayload);
			thumbnail.setToCopy(tn);
			pkg.addPayload(thumbnail);
		}
	}
}
