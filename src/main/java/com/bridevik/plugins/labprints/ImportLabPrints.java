package com.bridevik.plugins.labprints;

import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.ExportImportPackage;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

/**
 * Imports a lab prints or lab proofs order package (.dlp): the order goes into the orders folder
 * of its type under the name chosen in the wizard, its photos into the chosen folder, and the
 * order's photo paths are changed to point there.
 */
public class ImportLabPrints extends BaseImportProject {
	private final int type;

	public ImportLabPrints(Component parent) {
		this(parent, LabPrintsPlugin.kPrintsType);
	}

	public ImportLabPrints(Component parent, int type) {
		super(parent);
		this.type = type;
	}

	public int getProjectType() {
		return (wizard != null && wizard.getProjectType() >= 0) ? wizard.getProjectType() : type;
	}

	public void processPackage(ExportImportPackage pkg) {
		String name = wizard.getProjectName();
		File folder = LabPrintsPlugin.getOrdersFolder(getProjectType());
		ExportImportPackage.Payload order = pkg.getPayload(ExportLabPrints.kOrderPayload);
		order.setDestinationDir(folder);
		order.setTargetFileName(name + "." + getProjectFileExtension());
		ExportImportPackage.Payload pictures = pkg.getPayload(ExportLabPrints.kPicturesPayload);
		if (pictures != null && pictures.getFiles() != null) {
			File dst = wizard.getImagesDestination();
			pictures.setDestinationDir(dst);
			HashMap<String, String> paths = new HashMap<String, String>();
			paths.put(ExportLabPrints.kPicturesFolder, dst.getPath());
			order.setToStringProcessing(paths);
		}
		ExportImportPackage.Payload thumbnail = pkg.getPayload(ExportLabPrints.kThumbnailPayload);
		if (thumbnail != null) {
			thumbnail.setDestinationDir(getProjectType() == LabPrintsPlugin.kWrapsType ? folder : new File(folder, "tn"));
			thumbnail.setTargetFileName(name + ".png");
		}
		pkg.setProjectName(name);
	}

	public boolean projectExists(String projectName) {
		return new File(LabPrintsPlugin.getOrdersFolder(getProjectType()), projectName + "." + getProjectFileExtension()).exists();
	}

	public String getProjectFileExtension() {
		return "xml";
	}
}
