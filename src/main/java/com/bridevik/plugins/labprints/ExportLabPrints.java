/*
 * Builds the export package of one lab order for BaseExportProject: the project name and type come
 * from the constructor's name and plugin, and addPayloads adds up to three payloads. The order
 * payload copies the order file and gets string replacements from each photo folder path to the
 * placeholder; the photos payload copies each distinct photo; the thumbnail payload is added only
 * when its PNG exists. If the order cannot be read, the error is logged and the photo list stays
 * empty, but the order file is still exported.
 */
package com.bridevik.plugins.labprints;

import com.dordefen.shared.util.Debug;
import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.ExportImportPackage;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Exports a lab prints or lab proofs order as a package (.dlp): the order file, its photos and its
 * thumbnail.
 */
public class ExportLabPrints extends BaseExportProject {
	public static final String kOrderPayload = "orderFile";
	public static final String kPicturesPayload = "orderPictures";
	public static final String kThumbnailPayload = "orderThumbnail";
	/** Stands for the photos' folders in an exported order file; the import puts the photos' new folder in its place. */
	public static final String kPicturesFolder = "$USER_PIC$";

	private final LabPrintsPlugin plugin;
	private final String name;

	public ExportLabPrints(LabPrintsPlugin plugin, String name, Component parent) {
		super(parent);
		this.plugin = plugin;
		this.name = name;
	}

	public String getProjectName() {
		return name;
	}

	public int getProjectType() {
		return plugin.getType();
	}

	protected void addPayloads(ExportImportPackage pkg) {
		File orderFile = plugin.getOrderFile(name);
		ExportImportPackage.Payload order = new ExportImportPackage.Payload(kOrderPayload);
		order.setToCopy(orderFile);
		order.setHasProjectFile(true);
		pkg.addPayload(order);
		List<File> pictures = new ArrayList<File>();
		try {
			// The order is parsed only to list its photos; the contains check skips repeats, so
			// two prints of one photo copy it once.
			PrintsOrder printsOrder = PrintsOrder.factoryMethod(orderFile);
			for (PrintOrderItem item : printsOrder.getOrderItems())
				if (!pictures.contains(item.getFile())) pictures.add(item.getFile());
		} catch (Exception e) {
			Debug.debug(e);
		}
		// Keyed by folder path, so many photos from one folder give one replacement entry; a photo
		// with no parent folder gets none.
		HashMap<String, String> folders = new HashMap<String, String>();
		for (File picture : pictures)
			if (picture.getParentFile() != null) folders.put(picture.getParentFile().getPath(), kPicturesFolder);
		order.setToStringProcessing(folders);
		ExportImportPackage.Payload photos = new ExportImportPackage.Payload(kPicturesPayload);
		photos.setToCopy(pictures);
		pkg.addPayload(photos);
		// The thumbnail shares the order's name: order "Beach" uses Beach.png in the plugin's
		// thumbnail folder.
		File tn = new File(plugin.getTnBase(), name + ".png");
		if (tn.exists()) {
			ExportImportPackage.Payload thumbnail = new ExportImportPackage.Payload(kThumbnailPayload);
			thumbnail.setToCopy(tn);
			pkg.addPayload(thumbnail);
		}
	}
}
