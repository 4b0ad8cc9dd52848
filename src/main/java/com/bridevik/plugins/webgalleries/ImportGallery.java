package com.bridevik.plugins.webgalleries;

import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.ExportImportPackage;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

/**
 * Imports a web gallery package (.dlp): the gallery file goes into the galleries folder under the
 * name chosen in the wizard, its photos into the chosen folder, and the gallery's photo paths are
 * changed to point there.
 */
public class ImportGallery extends BaseImportProject {

	public ImportGallery(Component parent) {
		super(parent);
	}

	public int getProjectType() {
		return 10;
	}

	public void processPackage(ExportImportPackage pkg) {
		String name = wizard.getProjectName();
		ExportImportPackage.Payload galleryFile = pkg.getPayload(ExportGallery.kGalleryPayload);
		galleryFile.setDestinationDir(GalleriesPlugIn.getGaleriesBase());
		galleryFile.setTargetFileName(name + "." + getProjectFileExtension());
		ExportImportPackage.Payload pictures = pkg.getPayload(ExportGallery.kPicturesPayload);
		if (pictures != null && pictures.getFiles() != null) {
			File dst = wizard.getImagesDestination();
			pictures.setDestinationDir(dst);
			HashMap<String, String> paths = new HashMap<String, String>();
			paths.put(ExportGallery.kPicturesFolder, dst.getPath());
			galleryFile.setToStringProcessing(paths);
		}
		ExportImportPackage.Payload thumbnail = pkg.getPayload(ExportGallery.kThumbnailPayload);
		if (thumbnail != null) {
			thumbnail.setDestinationDir(GalleriesPlugIn.getGalleryTNBase());
			thumbnail.setTargetFileName(name + ".png");
		}
		pkg.setProjectName(name);
	}

	public boolean projectExists(String projectName) {
		return GalleriesPlugIn.getGalleryFile(projectName).exists();
	}

	public String getProjectFileExtension() {
		return "xml";
	}
}
