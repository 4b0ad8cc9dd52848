package com.bridevik.plugins.labprints.main;

import com.bridevik.platform.ApplicationDescriptor;

/**
 * Describes the lab prints product to the host: its ID, name and message bundle.
 */
public class LabPrintsApplicationDescriptor extends ApplicationDescriptor {
	public static final String kID = "LabPrints";

	public String getName() {
		return "Lab Prints";
	}

	public String getID() {
		return kID;
	}

	public String getBaseMessageBundleName() {
		return "messages";
	}

	public int getProjectType() {
		return LabPrintsPlugin.kPrintsType;
	}
}
